/*
 * Reads and writes boolean flags in the app's private selbeza_h5 preferences file.
 */
package com.selbeza.h5.utils;

import android.content.Context;

/**
 * App 自己的偏好设置
 */
public class SpUtils {
    private static final String SP_NAME = "selbeza_h5";

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // apply writes to disk in the background but updates memory at once, so a getBoolean right
        // after sees the new value.
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
