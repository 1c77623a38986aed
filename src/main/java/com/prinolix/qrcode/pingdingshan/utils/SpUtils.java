/*
 * Reads and writes boolean flags by key in the private "config" file. A key that was never saved
 * reads as defValue, and saves use apply(), so the disk write happens in the background.
 */
package com.prinolix.qrcode.pingdingshan.utils;

import android.content.Context;

/**
 * Flags kept in the "config" preferences.
 */
public class SpUtils {

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return context.getSharedPreferences("config", Context.MODE_PRIVATE).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        context.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
