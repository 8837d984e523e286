/*
 * Drives a password reset by email: the user enters an address, asks for a verification code, then
 * submits that code with a new password typed twice. Typing an address that ends in '@' opens a
 * popup of domains taken from a string array, and a picked domain comes back through the handler
 * and is appended to the field. Both requests post JSON built from one shared map. Their callbacks
 * never touch views directly: they post message codes to MailResetPasswordHandler, which shows
 * toasts, resets the countdown or, on success, stores the new password and closes the screen. A
 * 90-second TimeCount keeps the get-code button disabled between requests.
 */
package com.quanetia.antarviewpro.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.quanetia.antarviewpro.BaseActivity;
import com.quanetia.antarviewpro.R;
import com.quanetia.antarviewpro.application.CloudEyeAPP;
import com.quanetia.antarviewpro.model.PhoneResult;
import com.quanetia.antarviewpro.utils.AppUtil;
import com.quanetia.antarviewpro.utils.Popup4PortraitUtil;
import com.quanetia.antarviewpro.utils.ScreenUtil;
import com.quanetia.antarviewpro.utils.SharedPreferencesUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Response;

public class MailResetPasswordActivity extends BaseActivity implements View.OnClickListener {

    EditText mMailEditText ;
    EditText mYZMEditText ;
    EditText mPSWEditText ;
    EditText mRePSWEditText ;

    ImageView mBackImageView ;

    Button mGetYZMButton ;

    RelativeLayout mNextRelativeLayout ;

    TimeCount mTimeCount ;

    /**
     * Set by the handler just before it appends a picked domain, so the text watcher skips that
     * one programmatic change and does not reopen the popup; the watcher clears it again.
     */
    boolean mSelectMail = false ;
    /**
     * True while the reset request is in flight; it blocks a second submit until the callback
     * clears it in parseNetworkResponse or onError.
     */
    boolean mLoginMail = false ;

    /**
     * Created as a field on the main thread, so network callbacks can post their results back
     * there as message codes.
     */
    MailResetPasswordHandler mMailResetPasswordHandler = new MailResetPasswordHandler(this) ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mail_resetpsw);

        init();

    }

    @Override
    protected void onResume() {

        super.onResume();

    }

    @Override
    protected void onPause() {

        super.onPause();

    }

    @Override
    protected void onStop() {

        super.onStop();

    }

    @Override
    protected void onDestroy() {

        // Stops the countdown so no further ticks update the button after the activity is gone;
        // mTimeCount exists only once init has run.
        mTimeCount.cancel();
        super.onDestroy();

    }

    public void init() {

        mMailEditText = findViewById(R.id.mail_modifypsw_mail) ;
        mYZMEditText = findViewById(R.id.mail_modifypsw_yzm) ;
        mPSWEditText = findViewById(R.id.mail_modifypsw_psw) ;
        mRePSWEditText = findViewById(R.id.mail_modifypsw_qrpsw) ;

        mBackImageView = findViewById(R.id.mail_modifypsw_back) ;
        mGetYZMButton = findViewById(R.id.mail_modifypsw_getyzm) ;
        mNextRelativeLayout = findViewById(R.id.mail_modifypsw_next) ;

        mBackImageView.setOnClickListener(this) ;
        mGetYZMButton.setOnClickListener(this) ;
        mNextRelativeLayout.setOnClickListener(this) ;

        // Takes 90 000 ms in 1 000 ms steps, so the button shows a countdown of seconds for about
        // a minute and a half.
        mTimeCount = new TimeCount(90000, 1000);

        mMailEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The change made by the handler's domain pick arrives here once; the flag is
                // consumed and that change is skipped.
                if(mSelectMail){
                    mSelectMail = false ;
                    return;
                }

                // Only a trailing '@' opens the list; typing past it, e.g. 'a@g', goes to the else
                // branch and closes the popup.
                if(s.toString().endsWith("@")){

                    List<String> typeDatas = new ArrayList<>() ;

                    String[] mailArr = getResources().getStringArray(R.array.mail);
                    if (mailArr != null) {
                        for (int i = 0; i < mailArr.length; i++) {
                            typeDatas.add(mailArr[i]) ;
                        }
                    }

                    // The popup is half the screen wide and a fifth as tall, e.g. 540 by 384
                    // pixels on a 1080 by 1920 screen.
                    int width = ScreenUtil.getSrceenWidth(MailResetPasswordActivity.this) / 2 ;
                    int height = ScreenUtil.getSrceenHeight(MailResetPasswordActivity.this)/5 ;

                    // Passes the same 'mail' key and 880 code that the handler's 880 case reads
                    // back.
                    Popup4PortraitUtil.initMailWindow(MailResetPasswordActivity.this, mMailResetPasswordHandler, typeDatas,
                            width, height, "mail", 880);

                    // Works as a toggle: if the popup is already open when another change ends in
                    // '@', it is closed instead of being shown again.
                    if(!Popup4PortraitUtil.mMailWindow.isShowing()){
                        Popup4PortraitUtil.showMailWindow(mMailEditText);
                    }else{
                        Popup4PortraitUtil.mMailWindow.dismiss();
                    }

                }else{
                    if(Popup4PortraitUtil.mMailWindow != null){
                        Popup4PortraitUtil.mMailWindow.dismiss();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    public void onClick(View v) {

        // One map serves both requests; each branch clears it before filling it so no key carries
        // over.
        Map<Object, Object> postParams = new HashMap<Object, Object>();

        switch (v.getId()) {

            case R.id.mail_modifypsw_back :
                finish();
                break;
            case R.id.mail_modifypsw_getyzm :
                // These are the same two address checks as in the submit branch, non-empty and
                // containing '@'; no other format check is made.
                if(TextUtils.isEmpty(mMailEditText.getText().toString())){
                    AppUtil.showToast(getString(R.string.mail_string_mail_cannot_null));
                    return;
                }

                if(!mMailEditText.getText().toString().contains("@")){
                    AppUtil.showToast(getString(R.string.mail_upload_failed));
                    return;
                }

                // The countdown starts before the request is sent, which disables the button at
                // once. Only a network error (code 135) re-enables it early; a rejection from the
                // server leaves it running.
                mTimeCount.start();

                String language ;

                // Any system language containing 'zh' gets CN, and every other language gets EN.
                if(AppUtil.getSysLanguage().contains("zh")){
                    language = "CN" ;
                }else{
                    language = "EN" ;
                }

                postParams.clear();
                postParams.put("vendor", "1");
                postParams.put("email", mMailEditText.getText().toString());
                postParams.put("language", language);

                OkHttpUtils
                        .postString().url("http://m1.vendor.example:8000/resetpwd_security_code_email.php")
                        .mediaType(MediaType.parse("application/json; charset=utf-8"))
                        .content(new Gson().toJson(postParams))
                        .build()
                        .connTimeOut(30000L)
                        .readTimeOut(30000L)
                        .writeTimeOut(30000L)
                        .execute(new com.zhy.http.okhttp.callback.Callback() {

                            @Override
                            public Object parseNetworkResponse(Response response, int id) throws Exception {

                                String jsonString = response.body().string() ;
                                PhoneResult phoneResult = CloudEyeAPP.gson.fromJson(jsonString, PhoneResult.class);

                                // A result code of 0 posts 131. Any other code goes in arg1 with
                                // 108 so the handler can toast it. A null code posts nothing, so
                                // the user sees no message at all.
                                if(phoneResult.getResultcode() != null) {
                                    /*获取验证码成功*/
                                    if(phoneResult.getResultcode() == 0){
                                        Message message = new Message();
                                        message.what = 131;
                                        mMailResetPasswordHandler.sendMessage(message);
                                    }else {
                                        Message message = new Message();
                                        message.what = 108;
                                        message.arg1 = phoneResult.getResultcode() ;
                                        mMailResetPasswordHandler.sendMessage(message);
                                    }
                                }

                                return null;

                            }

                            @Override
                            public void onError(Call call, Exception e, int id) {

                                // Sends 135 in both what and arg1, so the handler shows the toast
                                // for 135 and also restores the get-code button.
                                Message message = new Message();
                                message.what = 135;
                                message.arg1 = 135;
                                mMailResetPasswordHandler.sendMessage(message);

                            }

                            @Override
                            public void onResponse(Object response, int id) {

                            }
                        });

                break;
            case R.id.mail_modifypsw_next :

                // Checks run in a fixed order and stop at the first failure: address, both
                // passwords present and equal, code present, then a length of 6 to 16 characters
                // inclusive. A matching 5-character pair with a code filled in therefore fails
                // only at the last check.
                if(TextUtils.isEmpty(mMailEditText.getText().toString())){
                    AppUtil.showToast(getString(R.string.mail_string_mail_cannot_null));
                    return;
                }

                if(!mMailEditText.getText().toString().contains("@")){
                    AppUtil.showToast(getString(R.string.mail_upload_failed));
                    return;
                }

                if(TextUtils.isEmpty(mPSWEditText.getText().toString())){
                    AppUtil.showToast(getString(R.string.mail_string_psw_cannot_null));
                    return;
                }

                if(TextUtils.isEmpty(mRePSWEditText.getText().toString())){
                    AppUtil.showToast(getString(R.string.mail_string_psw_cannot_null));
                    return;
                }

                if(!mPSWEditText.getText().toString().equals(mRePSWEditText.getText().toString())){
                    AppUtil.showToast(getString(R.string.mail_string_psw_unlike));
                    return;
                }

                if(TextUtils.isEmpty(mYZMEditText.getText().toString())){
                    AppUtil.showToast(getString(R.string.mail_string_yzm_cannot_null));
                    return;
                }

                if(mPSWEditText.getText().toString().length() < 6 || mPSWEditText.getText().toString().length() > 16){
                    AppUtil.showToast(getString(R.string.mail_string_psw_in_6_to_16));
                    return;
                }

                // The guard is set only after every check has passed, so a failed check never
                // leaves it stuck at true.
                if(mLoginMail){
                    AppUtil.showToast(getString(R.string.please_wait_while_the_last_operation_is_being_performed));
                    return ;
                }else{
                    mLoginMail = true ;
                }

                postParams.clear();
                postParams.put("vendor", "1");
                postParams.put("email", mMailEditText.getText().toString());
                // The password is passed through AppUtil.Base64Encode before it is sent, while the
                // verification code goes as typed.
                postParams.put("password", AppUtil.Base64Encode(mPSWEditText.getText().toString()));
                postParams.put("verificationcode", mYZMEditText.getText().toString());

                // Unlike the code request, this request sets only the connect timeout.
                OkHttpUtils
                        .postString().url("http://m1.vendor.example:8000/resetpwd_member_email.php")
                        .mediaType(MediaType.parse("application/json; charset=utf-8"))
                        .content(new Gson().toJson(postParams))
                        .build()
                        .connTimeOut(30000L).execute(new com.zhy.http.okhttp.callback.Callback() {

                            @Override
                            public Object parseNetworkResponse(Response response, int id) throws Exception {

                                // Cleared first, before the body is read, so a failure while
                                // parsing does not keep further submits blocked.
                                mLoginMail = false ;

                                String jsonString = response.body().string() ;

                                PhoneResult phoneResult = CloudEyeAPP.gson.fromJson(jsonString, PhoneResult.class);

                                // A code of 0 posts 134 (success), other codes post 108 with the
                                // code in arg1, and a null code posts nothing.
                                if(phoneResult.getResultcode() != null) {
                                    /*修改密码成功*/
                                    if(phoneResult.getResultcode() == 0){
                                        Message message = new Message();
                                        message.what = 134;
                                        mMailResetPasswordHandler.sendMessage(message);
                                    }else {
                                        Message message = new Message();
                                        message.what = 108;
                                        message.arg1 = phoneResult.getResultcode() ;
                                        mMailResetPasswordHandler.sendMessage(message);
                                    }
                                }
                                return null;
                            }

                            @Override
                            public void onError(Call call, Exception e, int id) {

                                mLoginMail = false ;

                                // A network failure reuses 108 with 135 in arg1, so the handler
                                // only shows a toast and leaves the countdown alone.
                                Message message = new Message();
                                message.what = 108;
                                message.arg1 = 135 ;
                                mMailResetPasswordHandler.sendMessage(message);

                            }

                            @Override
                            public void onResponse(Object response, int id) {

                            }
                        });

                break;
        }
    }

    /**
     * Countdown for the get-code button. It is created in init on the main thread, so its
     * callbacks can update the outer activity's button directly.
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            mGetYZMButton.setClickable(false);
            // Shows the whole seconds left followed by a suffix string; integer division drops the
            // fraction, so 45 300 ms left shows 45.
            mGetYZMButton.setText(millisUntilFinished / 1000 + getString(R.string.mail_string_time));
        }

        @Override
        public void onFinish() {
            // When time runs out, the button becomes clickable again with its original label.
            mGetYZMButton.setClickable(true);
            mGetYZMButton.setText(getString(R.string.mail_string_get_yzm));
        }
    }



    /**
     * Turns each message code posted by the network callbacks or the domain popup into UI work on
     * the main thread that created it.
     */
    private class MailResetPasswordHandler extends Handler {

        private final WeakReference<MailResetPasswordActivity> mailResetPasswordActivity;

        public MailResetPasswordHandler(MailResetPasswordActivity activity) {
            mailResetPasswordActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);

            switch (msg.what) {

                case 880:
                    // a mail domain was picked from the popup list
                    mSelectMail = true ;
                    // Appends the picked value to what was typed. Setting mSelectMail first keeps
                    // the text change this causes from reopening the popup.
                    String mail = msg.getData().getString("mail") ;
                    mMailEditText.setText(mMailEditText.getText().toString() + mail);
                    // Moves the cursor to the end, because setText would otherwise leave it at the
                    // start of the field.
                    mMailEditText.setSelection(mMailEditText.getText().length());

                    break ;
                case 108:

                    // arg1 holds the server's result code, or 135 for a failed reset request;
                    // AppUtil chooses the toast text from it.
                    AppUtil.phoneResultToast(msg.arg1);

                    break ;
                case 135:

                    AppUtil.phoneResultToast(msg.arg1);
                    // Only the code request posts 135, so this case ends its countdown early and
                    // restores the button so the user can retry.
                    mTimeCount.cancel();
                    mGetYZMButton.setClickable(true);
                    mGetYZMButton.setText(getString(R.string.mail_string_get_yzm));

                    break ;
                case 131:
                    AppUtil.showToast(getString(R.string.mail_string_get_yzm) + getString(R.string.mail_succeed));
                    break ;
                case 134:
                    // Saves the new password as it reads in the field when the message is handled,
                    // then closes the screen.
                    SharedPreferencesUtil.put(CloudEyeAPP.getInstance(), "password",
                            mPSWEditText.getText().toString()) ;
                    AppUtil.showToast(getString(R.string.mail_string_modify_psw) + getString(R.string.mail_succeed));
                    finish();
                    break ;
            }
        }
    }


}
