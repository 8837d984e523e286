/*
 * Screen opened after a successful login or stored-login check; here it only sets its layout.
 */
package com.quanetia.antarviewpro.activity2;

import android.os.Bundle;

import com.quanetia.antarviewpro.BaseActivity;
import com.quanetia.antarviewpro.R;

public class MainActivity2 extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
    }
}
