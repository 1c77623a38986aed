/*
 * Writes messages to the Android log at error level under one fixed tag.
 */
package com.prinolix.qrcode.pingdingshan.utils;

import android.util.Log;

public class LogUtil {
    public static void logError(String msg) {
        Log.e("HK", msg);
    }
}
