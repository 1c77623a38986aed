/*
 * Wraps the private "login" preference file with one getter and one setter per key. Saves use
 * apply(), so a read right after a save already sees the new value, while the disk write happens
 * in the background. Nothing here clears the file; a logout has to save false and empty values.
 */
package com.prinolix.qrcode.pingdingshan.sharedpreference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The login state: status, phone, uid and token. Unset values read as false or "".
 */
public class SharePreferenceLogin {

    private final SharedPreferences preferences;

    public SharePreferenceLogin(Context context) {
        // getSharedPreferences returns the same file for the same name, so a value saved through
        // one instance is read through any other.
        preferences = context.getSharedPreferences("login", Context.MODE_PRIVATE);
    }

    public boolean getLoginStatus() {
        // Reads false until a status has been saved.
        return preferences.getBoolean("loginStatus", false);
    }

    public void saveLoginStatus(boolean status) {
        preferences.edit().putBoolean("loginStatus", status).apply();
    }

    public String getLoginPhone() {
        return preferences.getString("loginPhone", "");
    }

    public void saveLoginPhone(String phone) {
        preferences.edit().putString("loginPhone", phone).apply();
    }

    public String getUid() {
        return preferences.getString("uid", "");
    }

    /**
     * A null uid is stored as null. Reading it back then returns null rather than the "" default,
     * because the key exists.
     */
    public void saveUid(String uid) {
        preferences.edit().putString("uid", uid).apply();
    }

    public String getToken() {
        return preferences.getString("token", "");
    }

    public void saveToken(String token) {
        preferences.edit().putString("token", token).apply();
    }
}
