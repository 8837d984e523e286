/*
 * Reads and writes the private share_data preferences file, picking the typed call from the
 * runtime type of the value or of the default.
 */
package com.quanetia.antarviewpro.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {

    private static final String FILE_NAME = "share_data" ;

    public static void put(Context context, String key, Object object) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else {
            // Anything else, null included, is stored as a string, e.g. 4L as "4" and null as
            // "null".
            editor.putString(key, String.valueOf(object));
        }
        // apply writes to disk in the background, but a following get already sees the value.
        editor.apply();
    }

    /* the type of the default value tells the type of the stored one */
    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        }
        // Any other default must be a String or null, or the cast throws.
        return sp.getString(key, (String) defaultObject);
    }
}
