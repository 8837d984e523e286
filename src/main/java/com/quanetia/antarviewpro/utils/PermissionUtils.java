/*
 * Checks the two external storage permissions and either reports success to the PermissionGrant at
 * once or asks the system for only the missing ones. The answer to that request reaches the
 * activity's onRequestPermissionsResult, not the grant callback.
 */
package com.quanetia.antarviewpro.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {

    public static final int CODE_MULTI_PERMISSION = 100 ;

    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public interface PermissionGrant {
        void onPermissionGranted(int requestCode);
    }

    /* true when the storage permissions are granted; else asks for the missing ones */
    public static boolean requestMultiPermissions(Activity activity, PermissionGrant grant) {
        List<String> denied = new ArrayList<>();
        for (String permission : PERMISSIONS) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            // Runs synchronously, before true is returned.
            grant.onPermissionGranted(CODE_MULTI_PERMISSION);
            return true;
        }
        // Code 100 lets the activity match the answer to this request.
        activity.requestPermissions(denied.toArray(new String[0]), CODE_MULTI_PERMISSION);
        return false;
    }
}
