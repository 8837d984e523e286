/*
 * Static helpers for preference and language lookups, Base64 and toasts. They reach the context
 * through CloudEyeAPP.getInstance, so they need the application's onCreate to have run.
 */
package com.quanetia.antarviewpro.utils;

import android.util.Base64;
import android.widget.Toast;

import com.quanetia.antarviewpro.R;
import com.quanetia.antarviewpro.application.CloudEyeAPP;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

public class AppUtil {

    /* whether the user turned the gesture (pattern) lock on */
    public static boolean getGestureSettings() {
        return (Boolean) SharedPreferencesUtil.get(CloudEyeAPP.getInstance(), "gesture_lock", false);
    }

    /* the caller's class, method and line, for the log */
    public static String getTopStackInfo() {
        // Index 1 skips this method's own frame and gives its caller's.
        return new Throwable().getStackTrace()[1].toString();
    }

    public static String getSysLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String Base64Encode(String text) {
        // NO_WRAP keeps the output on one line, so it fits inside a JSON string.
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static void showToast(String text) {
        Toast.makeText(CloudEyeAPP.getInstance(), text, Toast.LENGTH_SHORT).show();
    }

    /* a toast for a result code of the account server; 135: no answer from it */
    public static void phoneResultToast(int resultCode) {
        CloudEyeAPP app = CloudEyeAPP.getInstance();
        // Code 135 picks the no-answer text; any other code, e.g. the server's wrong-password
        // code, is formatted into the failure text.
        showToast(resultCode == 135 ? app.getString(R.string.server_no_answer)
                : app.getString(R.string.server_result_failed, resultCode));
    }
}
