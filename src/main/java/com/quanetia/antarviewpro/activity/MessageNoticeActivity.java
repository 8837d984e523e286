/*
 * Shows the data string extra of its launching intent in a single TextView; the start screen opens
 * it for a push message.
 */
package com.quanetia.antarviewpro.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.quanetia.antarviewpro.BaseActivity;
import com.quanetia.antarviewpro.R;

public class MessageNoticeActivity extends BaseActivity {

    TextView mMessageTextView ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_notice);
        mMessageTextView = findViewById(R.id.message_notice_text) ;
        // A missing extra gives null, which setText shows as empty text.
        mMessageTextView.setText(getIntent().getStringExtra("data"));
    }
}
