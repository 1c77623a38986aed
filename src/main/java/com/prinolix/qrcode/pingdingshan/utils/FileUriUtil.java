/*
 * Groups three small helpers: text with two links, reading the stored param config, and turning a
 * File into a file Uri. LinkSpan colours its range, drops the underline and forwards each tap to
 * its listener. The links respond to taps only when the TextView has a movement method such as
 * LinkMovementMethod, and nothing in this class sets one.
 */
package com.prinolix.qrcode.pingdingshan.utils;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.prinolix.qrcode.pingdingshan.GYDZApplication;
import com.prinolix.qrcode.pingdingshan.net.getbean.LoadQrcodeParamBean;
import com.prinolix.qrcode.pingdingshan.remote.ResponseParser;
import com.prinolix.qrcode.pingdingshan.sharedpreference.SharePreferenceParam;

import java.io.File;

public class FileUriUtil {

    /**
     * The text with two coloured links; the end offsets are exclusive.
     */
    public static CharSequence createClickableText(String text, int color, int start1, int end1, View.OnClickListener listener1,
                                                   int start2, int end2, View.OnClickListener listener2) {
        SpannableString spannable = new SpannableString(text);
        // setSpan throws IndexOutOfBoundsException when a range lies outside the text. For "Read A
        // and B", the ranges 5..6 and 11..12 turn "A" and "B" into links.
        spannable.setSpan(new LinkSpan(color, listener1), start1, end1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new LinkSpan(color, listener2), start2, end2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * As createClickableText, with both ranges before both listeners.
     */
    public static CharSequence createOrderedClickableText(String text, int color, int start1, int end1, int start2, int end2,
                                                          View.OnClickListener listener1, View.OnClickListener listener2) {
        // Only the parameter order differs; the result is identical.
        return createClickableText(text, color, start1, end1, listener1, start2, end2, listener2);
    }

    /**
     * The stored param config, or null when none is stored.
     */
    public static LoadQrcodeParamBean getQrcodeParamBean() {
        // Reads the preferences through the application instance, so no Activity is needed. Each
        // call parses the JSON again, so a config saved since the last call shows up at once.
        return (LoadQrcodeParamBean) ResponseParser.fromJson(new SharePreferenceParam(GYDZApplication.getInstance()).getParamInfos(),
                new LoadQrcodeParamBean());
    }

    public static Uri fileToUri(File file) {
        // The result has the file scheme, and on newer Android, passing such a uri to another app
        // through an Intent throws FileUriExposedException.
        return Uri.fromFile(file);
    }

    /**
     * Static, so it holds no reference to a FileUriUtil instance; only the listener it stores is
     * kept alive with the text.
     */
    private static class LinkSpan extends ClickableSpan {
        private final int color;
        private final View.OnClickListener listener;

        LinkSpan(int color, View.OnClickListener listener) {
            this.color = color;
            this.listener = listener;
        }

        @Override
        public void onClick(@NonNull View widget) {
            // The listener must be non-null, or a tap throws NullPointerException here.
            listener.onClick(widget);
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            ds.setColor(color);
            // Removes the default link underline; the colour set above replaces the TextView's
            // link colour.
            ds.setUnderlineText(false);
        }
    }
}
