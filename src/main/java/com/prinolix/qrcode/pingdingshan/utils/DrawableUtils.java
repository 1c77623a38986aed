/*
 * Forwards to ContextCompat, which uses the theme-aware framework call where it exists and a
 * fallback on older Android.
 */
package com.prinolix.qrcode.pingdingshan.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

public class DrawableUtils {

    public static Drawable getDrawable(Context context, int id) {
        // An unknown resource id throws Resources.NotFoundException.
        return ContextCompat.getDrawable(context, id);
    }

    public static int getColor(Context context, int id) {
        return ContextCompat.getColor(context, id);
    }
}
