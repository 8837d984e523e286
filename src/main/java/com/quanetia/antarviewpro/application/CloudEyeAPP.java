/*
 * Holds the app-wide static state: the instance, storage root, init flags, device login map, a
 * shared Gson and the device database. onCreate records the instance and root, and calls init,
 * which builds the DeviceDB, only once privacy_show2 holds 1. So getDeviceDB returns null on a
 * first start until init is called after consent.
 */
package com.quanetia.antarviewpro.application;

import android.app.Application;
import android.os.Environment;

import com.google.gson.Gson;
import com.quanetia.antarviewpro.db.DeviceDB;
import com.quanetia.antarviewpro.model.DeviceLoginInfo;
import com.quanetia.antarviewpro.utils.SharedPreferencesUtil;

import java.util.HashMap;
import java.util.Map;

public class CloudEyeAPP extends Application {

    public static boolean mCloudClientInitFlag = false ;
    public static boolean mVideoRecordInitFlag = false ;
    public static String mRoot ;
    public static final Map<String, DeviceLoginInfo> mLoginMap = new HashMap<>() ;
    public static int mLoginModel = 0 ;
    public static Gson gson = new Gson() ;

    private static CloudEyeAPP mInstance ;
    private static DeviceDB mDeviceDB ;

    boolean mSettingLock = false ;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, since the helpers reach the context through getInstance.
        mInstance = this ;
        mRoot = Environment.getExternalStorageDirectory().getAbsolutePath() ;
        if ("1".equals(SharedPreferencesUtil.get(this, "privacy_show2", "0"))) {
            init();
        }
    }

    public static CloudEyeAPP getInstance() {
        return mInstance ;
    }

    /* start-up work that waits for the privacy consent */
    public void init() {
        mDeviceDB = new DeviceDB(this) ;
    }

    public void setSettingLock(boolean settingLock) {
        mSettingLock = settingLock ;
    }

    public static int getSplitScreenNum() {
        // An int preference, 4 when never stored.
        return (Integer) SharedPreferencesUtil.get(mInstance, "split_screen_num", 4) ;
    }

    public static DeviceDB getDeviceDB() {
        return mDeviceDB ;
    }
}
