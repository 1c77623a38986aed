/*
 * Keeps one JSON string under "paramInfos" in the private "param" file. Each save replaces the
 * whole string, and apply() writes it to disk in the background.
 */
package com.prinolix.qrcode.pingdingshan.sharedpreference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The city QR param config (LoadQrcodeParamBean) as JSON, "" until it was fetched.
 */
public class SharePreferenceParam {

    private final SharedPreferences preferences;

    public SharePreferenceParam(Context context) {
        preferences = context.getSharedPreferences("param", Context.MODE_PRIVATE);
    }

    /**
     * Callers parse this string with ResponseParser.fromJson; this class does no parsing itself.
     */
    public String getParamInfos() {
        return preferences.getString("paramInfos", "");
    }

    public void saveParamInfos(String paramInfos) {
        preferences.edit().putString("paramInfos", paramInfos).apply();
    }
}
