/*
 * Launch screen that makes startup wait on a stored privacy-consent flag, then asks for runtime
 * permissions. It then sets up log-to-file output, the storage directory and the native cloud and
 * video-record libraries, and after a one-second delay sends the user onward. A notification
 * payload carried by the launching intent always wins and opens the message screen. Otherwise a
 * stored self-login flag chooses between the login screen and an automatic server login, whose
 * result picks the main or login screen. init() sets privacyFlag, and onResume needs both that
 * flag and authorizationIsCheck before it retries the permission check.
 */
package com.quanetia.antarviewpro;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.apkfuns.log2file.LogFileEngineFactory;
import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;
import com.p2p.cloudclientsdk.CloudEyeAPI;
import com.p2p.cloudclientsdk.VideoRecordAPI;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;
import com.quanetia.antarviewpro.activity.MailLoginActivity;
import com.quanetia.antarviewpro.activity.MessageNoticeActivity;
import com.quanetia.antarviewpro.activity2.MainActivity2;
import com.quanetia.antarviewpro.application.CloudEyeAPP;
import com.quanetia.antarviewpro.model.DeviceLoginInfo;
import com.quanetia.antarviewpro.model.DeviceRecord;
import com.quanetia.antarviewpro.model.PhoneResult;
import com.quanetia.antarviewpro.utils.AppUtil;
import com.quanetia.antarviewpro.utils.FileAndroidQUtil;
import com.quanetia.antarviewpro.utils.FileUtils;
import com.quanetia.antarviewpro.utils.PermissionUtils;
import com.quanetia.antarviewpro.utils.SharedPreferencesUtil;
import com.quanetia.antarviewpro.utils.ShowLoadWindowUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Response;

public class BeautyBootActivity extends BaseActivity implements PermissionUtils.PermissionGrant  {
    /**
     * Created with no looper argument, so it binds to the thread that builds the activity, the
     * main thread, and the delayed routing and retry runnables run on the UI thread.
     */
    Handler mHandler = new Handler();

    /**
     * Set from outside through the setter; onResume consumes it by resetting it to false, so each
     * setting causes at most one permission retry.
     */
    boolean authorizationIsCheck = false;

    public void setAuthorizationIsCheck(boolean authorizationIsCheck) {
        this.authorizationIsCheck = authorizationIsCheck;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.beautyboot);
        // Stored as a string whose default is "0", so a fresh install always shows the consent
        // dialog; only the agree button writes "1".
        String showPrivacy = (String)SharedPreferencesUtil.get(CloudEyeAPP.getInstance(),"privacy_show2","0");
        if ("0".equals(showPrivacy)){
            ShowLoadWindowUtil.showDialogInfoProtectionGuidelines(this, false,
            getResources().getString(R.string.string_privary_note1),
            getResources().getString(R.string.string_privary_note2),
            getResources().getString(R.string.string_privary_note3),
            new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //隐私政策
                    Uri uri = Uri.parse("http://m1.example:8001/static/html/privacy_en.htm");
                    // The privacy policy opens in whatever external app handles ACTION_VIEW for
                    // that address; this screen stays where it is.
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(it);

                }
            }, getResources().getString(R.string.mail_login_text_refuse),
            new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Refusing consent ends the whole process rather than finishing only this
                    // activity.
                    privacyCancle();
                }
            }, getResources().getString(R.string.mail_login_text_agree),
            new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    /*进行有关初始化操作*/
                    CloudEyeAPP.getInstance().init();

                    ShowLoadWindowUtil.dismiss();

                    SharedPreferencesUtil.put(CloudEyeAPP.getInstance(),"privacy_show2","1");

                    init();
                }
            });
        } else {
            init();
        }
    }
    /**
     * Stays false until init() runs, which keeps onResume from checking permissions while the
     * consent dialog is still unanswered.
     */
    private boolean privacyFlag;
    void init(){
        privacyFlag = true;
        disablePatternLock(true);
        // Gesture settings from AppUtil are copied into the application object on every launch.
        CloudEyeAPP.getInstance().setSettingLock(AppUtil.getGestureSettings());
        // Before Android M, permissions are granted at install time, so startup continues at once.
        // Later versions continue here only when checkPermissions returns true; otherwise
        // onRequestPermissionsResult or the onResume retry continues it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            authorizationSuccess2();
        } else {
            if (checkPermissions()) {
                authorizationSuccess2();
            }
        }
    }

    public void privacyCancle() {
        System.exit(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (authorizationIsCheck && privacyFlag) {
            authorizationIsCheck = false;
            // The recheck is posted 500 ms later instead of running directly inside onResume.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (checkPermissions()) {
                        authorizationSuccess2();
                    }
                }
            },500);
        }
    }


    private boolean checkPermissions() {
        // This activity is passed as the PermissionGrant callback; a true result means startup can
        // go on now.
        if (PermissionUtils.requestMultiPermissions(BeautyBootActivity.this, this)) {
            return true;
        }
        return false;
    }

    /**
     * Variant of the startup work that also fills the shared login map from stored device records,
     * and that routes by device count instead of by a stored login.
     */
    private void authorizationSuccess() {
        SharedPreferencesUtil.put(CloudEyeAPP.getInstance(), "opensmartrule", false);
        SharedPreferencesUtil.put(CloudEyeAPP.getInstance(), "opensmartresult", false);
        LogUtils.getLog2FileConfig()
                .configLog2FileEnable(true)
                .configLog2FilePath(FileUtils.getFileStoragePath())
                .configLog2FileNameFormat("%d{yyyyMMdd}.txt")//日志文件以yyyyMMdd.txt命名
                .configLog2FileLevel(6)
                .configLogFileEngine(new LogFileEngineFactory(this));
        // Static flags on CloudEyeAPP stop a second native init within the same process.
        // CloudEyeAPI counts a return of 1 as success, while VideoRecordAPI counts 0. On failure
        // the flag stays false, so the next pass tries again.
        if (!CloudEyeAPP.mCloudClientInitFlag) {
            boolean bInit = CloudEyeAPI.Init(16, FileUtils.getFileStoragePath()) == 1;
            if (bInit) {
                CloudEyeAPP.mCloudClientInitFlag = true;
            }
        }
        if (!CloudEyeAPP.mVideoRecordInitFlag) {
            int init = VideoRecordAPI.Init(CloudEyeAPP.mRoot, FileUtils.getFileStoragePath() + "filemanager/");
            if (init == 0) {
                CloudEyeAPP.mVideoRecordInitFlag = true;
            }
        }
        try {
            // A failure here is printed and ignored so the device list is still read.
            CloudEyeAPP.getDeviceDB().updateDeviceRecordState();
        } catch (Exception e) {
            e.printStackTrace();
        }
        final ArrayList<DeviceRecord> list = CloudEyeAPP.getDeviceDB().getDeviceRecords();
        final int count = list.size();
        if (count != 0){
            // Locks the map object for the whole fill. Each record becomes a fresh DeviceLoginInfo
            // keyed by uid, with only state, name, username and password copied and every other
            // field reset. A repeated uid overwrites the earlier entry.
            synchronized (CloudEyeAPP.mLoginMap) {
                for (int i = 0; i < count; i++) {
                    DeviceLoginInfo info = new DeviceLoginInfo();
                    info.setHandle(0);
                    info.setState(list.get(i).getDevState());
                    info.setDevname(list.get(i).getDevName());
                    info.setUsername(list.get(i).getUserName());
                    info.setPassword(list.get(i).getPassword());
                    info.setNatType(0);
                    info.setDevType(255);
                    info.setAlarmInNum(0);
                    info.setDiskNum(0);
                    info.setTryCount(0);
                    info.setOnline(false);
                    info.setErrorCode(0);
                    info.setVersion(0);
                    info.setBuildDate(0);
                    info.setUpgrade(0);
                    CloudEyeAPP.mLoginMap.put(list.get(i).getUid() , info);
                }
            }
        }
        LogUtils.e(AppUtil.getTopStackInfo() + "====intent===" + getIntent());
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getIntent() != null) {
                    String value = null;
                    // The payload is looked up in this order: the data URI string, then the
                    // "JMessageExtra" extra, then the "cn.jpush.android.EXTRA" extra. isFromOpen
                    // is true only when the third lookup is reached, for example extras holding
                    // only "cn.jpush.android.EXTRA".
                    if (getIntent().getData() != null){
                        value = getIntent().getData().toString();
                    }
                    if (TextUtils.isEmpty(value) && getIntent().getExtras() != null) {
                        value = getIntent().getExtras().getString("JMessageExtra");
                    }
                    boolean isFromOpen = false;
                    if (TextUtils.isEmpty(value) && getIntent().getExtras() != null) {
                        isFromOpen = true;
                        value = getIntent().getExtras().getString("cn.jpush.android.EXTRA");
                    }

                    // A non-empty payload goes to the message screen under "data", and the return
                    // stops the normal route from also starting.
                    if (!TextUtils.isEmpty(value)) {
                        Intent intent = new Intent(BeautyBootActivity.this, MessageNoticeActivity.class);
                        Bundle b = new Bundle();
                        b.putString("data", value);
                        b.putBoolean("isFromOpen", isFromOpen);
                        intent.putExtras(b);

                        startActivity(intent);
                        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                        finish();
                        return;
                    }
                }
                // count was captured before the delay: zero stored records leads to the login
                // screen, and any other count to the main screen.
                if (count != 0) {
                    Intent intent = new Intent(BeautyBootActivity.this, MainActivity2.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                    finish();
                } else {
                    Intent intent = new Intent(BeautyBootActivity.this, MailLoginActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                    finish();
                }
            }
        }, 1000);

    }

    /**
     * Reached from init(), from the onResume retry and from onRequestPermissionsResult, so it can
     * run more than once. The native inits are flag-guarded, but each run posts its own routing
     * runnable.
     */
    private void authorizationSuccess2() {
        SharedPreferencesUtil.put(CloudEyeAPP.getInstance(), "opensmartrule", false);
        SharedPreferencesUtil.put(CloudEyeAPP.getInstance(), "opensmartresult", false);
        LogUtils.getLog2FileConfig()
                .configLog2FileEnable(true)
                .configLog2FilePath(FileUtils.getFileStoragePath())
                .configLog2FileNameFormat("%d{yyyyMMdd}.txt")//日志文件以yyyyMMdd.txt命名
                .configLog2FileLevel(6)
                .configLogFileEngine(new LogFileEngineFactory(this));
        //初始化目录
        try {
            // The result of mkdirs is ignored, and any exception is printed so startup continues.
            File dir = new File(FileUtils.getFileStoragePath());
            if (!dir.exists()){
                dir.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On Android Q and later, an old folder under the external storage root triggers
        // FileAndroidQUtil.migrationFile. Any exception, including one from the migration, is
        // swallowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                File oldDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                        + "/" + FileUtils.LOCAL_FILE_ADDRESS);

                if (oldDir.exists()) {
                    //需要迁移
                    FileAndroidQUtil.migrationFile();
                }
            } catch (Exception e) {
                //迁移失败时忽略
            }

        }

        if (!CloudEyeAPP.mCloudClientInitFlag) {
            boolean bInit = CloudEyeAPI.Init(16, FileUtils.getFileStoragePath()) == 1;
            if (bInit) {
                CloudEyeAPP.mCloudClientInitFlag = true;
            }
        }
        if (!CloudEyeAPP.mVideoRecordInitFlag) {
            int init = VideoRecordAPI.Init(CloudEyeAPP.mRoot, FileUtils.getFileStoragePath() + "filemanager/");
            if (init == 0) {
                CloudEyeAPP.mVideoRecordInitFlag = true;
            }
        }
        LogUtils.e(AppUtil.getTopStackInfo() + "====intent===" + getIntent());
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getIntent() != null) {
                    String value = null;
                    if (getIntent().getData() != null){
                        value = getIntent().getData().toString();
                    }
                    if (TextUtils.isEmpty(value) && getIntent().getExtras() != null) {
                        value = getIntent().getExtras().getString("JMessageExtra");
                    }
                    boolean isFromOpen = false;
                    if (TextUtils.isEmpty(value) && getIntent().getExtras() != null) {
                        isFromOpen = true;
                        value = getIntent().getExtras().getString("cn.jpush.android.EXTRA");
                    }

                    if (!TextUtils.isEmpty(value)) {
                        Intent intent = new Intent(BeautyBootActivity.this, MessageNoticeActivity.class);
                        Bundle b = new Bundle();
                        b.putString("data", value);
                        b.putBoolean("isFromOpen", isFromOpen);
                        intent.putExtras(b);

                        startActivity(intent);
                        finish();
                        return;
                    }
                }
                // Any value other than empty or "0" starts an automatic login with the stored
                // email and password instead of showing the login screen.
                String stringSelfLogin = (String) SharedPreferencesUtil.get(CloudEyeAPP.getInstance(), "self_login", "");
                if (TextUtils.isEmpty(stringSelfLogin) || stringSelfLogin.equals("0")){
                    Intent intent = new Intent(BeautyBootActivity.this, MailLoginActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                    finish();
                }else {
                    CloudEyeAPP.mLoginModel = 1;

                    //获取语言
                    String language = AppUtil.getSysLanguage();

                    // Any system language value containing "zh" sends "CN"; all others send "EN".
                    String isoCode = "CN";
                    if (!language.contains("zh")) {
                        isoCode = "EN";
                    }
                    //登录
                    Map<String, Object> map = new HashMap<>();
                    map.put("vendor", 1);
                    map.put("isoCode", isoCode);
                    map.put("account", SharedPreferencesUtil.get(CloudEyeAPP.getInstance(), "email", ""));
                    // The stored password goes through AppUtil.Base64Encode before it is placed in
                    // the JSON body.
                    map.put("password", AppUtil.Base64Encode((String) SharedPreferencesUtil.get(CloudEyeAPP.getInstance(), "password", "")));

                    // The map is serialized with Gson and posted as a JSON string, with a 30000 ms
                    // connect timeout.
                    OkHttpUtils
                            .postString()
                            .url("http://m2.example:8000/api/v1/loginUser")
                            .mediaType(MediaType.parse("application/json; charset=utf-8"))
                            .content(new Gson().toJson(map))
                            .build().connTimeOut(30000)
                            .execute(new Callback() {
                                @Override
                                public Object parseNetworkResponse(Response response, int id) throws Exception {
                                    // Routing happens here and onResponse stays empty. Result code
                                    // 0 refreshes the split-screen number and device states, then
                                    // opens the main screen. Any other non-null code opens the
                                    // login screen, and a null code causes no navigation.
                                    String jsonString = response.body().string();
                                    final PhoneResult result = CloudEyeAPP.gson.fromJson(jsonString, PhoneResult.class);
                                    LogUtils.e("==xml====" + (result != null ? result.getResultcode() : null));
                                    if (result.getResultcode() != null) {
                                        if (result.getResultcode() == 0) {
                                            CloudEyeAPP.getSplitScreenNum();
                                            try {
                                                CloudEyeAPP.getDeviceDB().updateDeviceRecordState();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            Intent intent = new Intent(BeautyBootActivity.this, MainActivity2.class);
                                            startActivity(intent);
                                            overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                                            finish();
                                        } else {
                                            Intent intent = new Intent(BeautyBootActivity.this, MailLoginActivity.class);
                                            startActivity(intent);
                                            overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                                            finish();
                                        }
                                    }
                                    return null;
                                }

                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    // A network failure or an exception during parsing falls back
                                    // to the login screen.
                                    Intent intent = new Intent(BeautyBootActivity.this, MailLoginActivity.class);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                                    finish();
                                }

                                @Override
                                public void onResponse(Object o, int id) {

                                }
                            });
                }
            }
        }, 1000);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only CODE_MULTI_PERMISSION is handled, and it continues startup whatever grantResults
        // hold.
        switch (requestCode) {
            case PermissionUtils.CODE_MULTI_PERMISSION:
                //通过
                authorizationSuccess2();
                break;
        }
    }

    @Override
    public void onPermissionGranted(int requestCode) {

    }
}
