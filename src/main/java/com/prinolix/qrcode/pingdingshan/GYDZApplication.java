/*
 * Keeps the Application object, stored in onCreate so getInstance returns null before then, and a
 * static flag through which payment screens report success.
 */
package com.prinolix.qrcode.pingdingshan;

import android.app.Application;

public class GYDZApplication extends Application {

    /**
     * Set once a payment reports success; the screen that started it reads and resets it.
     */
    public static boolean paySucceeded;

    private static GYDZApplication instance;

    public static GYDZApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
