/*
 * Email login screen. The login button checks both fields, then posts the account, the Base64 of
 * the password and a language code as JSON. The reply's result code, or 135 on a network failure,
 * goes as message 108 to a handler on the main thread. On code 0 the handler stores the email,
 * password and self_login flag in the preferences, sets the app-wide login model to 1 and opens
 * MainActivity2; any other code becomes a toast. The forget link opens the reset screen.
 */
package com.quanetia.antarviewpro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;
import com.quanetia.antarviewpro.BaseActivity;
import com.quanetia.antarviewpro.R;
import com.quanetia.antarviewpro.activity2.MainActivity2;
import com.quanetia.antarviewpro.application.CloudEyeAPP;
import com.quanetia.antarviewpro.model.PhoneResult;
import com.quanetia.antarviewpro.utils.AppUtil;
import com.quanetia.antarviewpro.utils.SharedPreferencesUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Response;

public class MailLoginActivity extends BaseActivity implements View.OnClickListener {

    EditText mMailEditText ;
    EditText mPSWEditText ;

    /**
     * Built with the activity on the main thread, so messages sent from the network callbacks are
     * handled there, where views may be read and activities started.
     */
    MailLoginHandler mMailLoginHandler = new MailLoginHandler() ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mail_login);
        mMailEditText = findViewById(R.id.mail_login_mail) ;
        mPSWEditText = findViewById(R.id.mail_login_psw) ;
        findViewById(R.id.mail_login_login).setOnClickListener(this) ;
        findViewById(R.id.mail_login_forget).setOnClickListener(this) ;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mail_login_forget :
                startActivity(new Intent(this, MailResetPasswordActivity.class));
                break;
            case R.id.mail_login_login :
                // An empty field stops here with a toast and no request is sent; a field of spaces
                // passes, as TextUtils.isEmpty only tests for null or length 0.
                if(TextUtils.isEmpty(mMailEditText.getText().toString())){
                    AppUtil.showToast(getString(R.string.mail_string_mail_cannot_null));
                    return;
                }
                if(TextUtils.isEmpty(mPSWEditText.getText().toString())){
                    AppUtil.showToast(getString(R.string.mail_string_psw_cannot_null));
                    return;
                }

                Map<String, Object> map = new HashMap<>();
                map.put("vendor", 1);
                // isoCode is CN when the language code contains zh, else EN, so e.g. de or fr also
                // send EN.
                map.put("isoCode", AppUtil.getSysLanguage().contains("zh") ? "CN" : "EN");
                map.put("account", mMailEditText.getText().toString());
                // UTF-8 Base64 without line breaks, e.g. abc is sent as YWJj.
                map.put("password", AppUtil.Base64Encode(mPSWEditText.getText().toString()));
                OkHttpUtils.postString().url("http://m2.example:8000/api/v1/loginUser")
                        .mediaType(MediaType.parse("application/json; charset=utf-8"))
                        .content(new Gson().toJson(map))
                        .build().connTimeOut(30000)
                        .execute(new Callback() {
                            @Override
                            public Object parseNetworkResponse(Response response, int id) throws Exception {
                                PhoneResult result = CloudEyeAPP.gson.fromJson(response.body().string(), PhoneResult.class);
                                // The code travels in arg1 so the handler alone decides; returning
                                // null leaves onResponse nothing to do.
                                mMailLoginHandler.obtainMessage(108, result.getResultcode(), 0).sendToTarget();
                                return null;
                            }

                            @Override
                            public void onError(Call call, Exception e, int id) {
                                // Network failures and connect timeouts past 30 seconds post 135,
                                // which phoneResultToast shows as no answer from the server.
                                mMailLoginHandler.obtainMessage(108, 135, 0).sendToTarget();
                            }

                            @Override
                            public void onResponse(Object o, int id) {
                            }
                        });
                break;
        }
    }

    private class MailLoginHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            if (msg.arg1 == 0) {
                // The fields are read again at this point, so what is stored is their text when
                // the reply arrives.
                SharedPreferencesUtil.put(CloudEyeAPP.getInstance(), "email", mMailEditText.getText().toString());
                SharedPreferencesUtil.put(CloudEyeAPP.getInstance(), "password", mPSWEditText.getText().toString());
                SharedPreferencesUtil.put(CloudEyeAPP.getInstance(), "self_login", "1");
                CloudEyeAPP.mLoginModel = 1 ;
                startActivity(new Intent(MailLoginActivity.this, MainActivity2.class));
                // finish takes the login screen off the back stack, so Back from MainActivity2
                // does not return here.
                finish();
            } else {
                AppUtil.phoneResultToast(msg.arg1);
            }
        }
    }
}
