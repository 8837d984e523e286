/*
 * Activity base that holds one protected flag, set by disablePatternLock, for subclasses to check.
 */
package com.quanetia.antarviewpro;

import android.app.Activity;

public class BaseActivity extends Activity {

    protected boolean mDisablePatternLock = false ;

    public void disablePatternLock(boolean disable) {
        mDisablePatternLock = disable ;
    }
}
