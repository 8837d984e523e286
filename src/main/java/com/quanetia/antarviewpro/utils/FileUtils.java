/*
 * Builds the app's storage folder path: the app's external files folder from Android Q on, the
 * external storage root before, followed by NetCamera.
 */
package com.quanetia.antarviewpro.utils;

import android.os.Build;
import android.os.Environment;

import com.quanetia.antarviewpro.application.CloudEyeAPP;

public class FileUtils {

    /* the app's folder under external storage, as used before Android Q */
    public static final String LOCAL_FILE_ADDRESS = "NetCamera" ;

    /* from Android Q on, the app's own external folder; ends in "/" */
    public static String getFileStoragePath() {
        String root = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                ? CloudEyeAPP.getInstance().getExternalFilesDir(null).getAbsolutePath()
                : Environment.getExternalStorageDirectory().getAbsolutePath();
        // A root of /sdcard would give /sdcard/NetCamera/.
        return root + "/" + LOCAL_FILE_ADDRESS + "/";
    }
}
