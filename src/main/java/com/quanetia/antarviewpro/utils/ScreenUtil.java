/*
 * Returns the display size in pixels from the context's resources, so width and height follow the
 * current orientation.
 */
package com.quanetia.antarviewpro.utils;

import android.content.Context;

public class ScreenUtil {

    public static int getSrceenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getSrceenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
