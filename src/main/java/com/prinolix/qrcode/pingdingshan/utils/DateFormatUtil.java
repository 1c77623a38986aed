/*
 * Converts between the server's compact time text and a display form, and gives the current time
 * both in that text and in milliseconds. Each call builds its own SimpleDateFormat, so no
 * formatter instance is ever shared between threads. Locale.CHINA fixes the locale, so the output
 * does not depend on the device's locale.
 */
package com.prinolix.qrcode.pingdingshan.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatUtil {

    /**
     * The time format of the server: the head's currentTime and the times in its replies.
     */
    private static final String SERVER_FORMAT = "yyyyMMddHHmmss";

    public static String getCurrentTime() {
        // Uses the device clock in the default time zone.
        return new SimpleDateFormat(SERVER_FORMAT, Locale.CHINA).format(new Date());
    }

    /**
     * A server time shown as yyyy-MM-dd HH:mm:ss; a text in another format is shown as it is.
     */
    public static String formatDate(String serverTime) {
        try {
            // parse reads from the start of the text and ignores anything trailing, and the format
            // is lenient by default, so some malformed texts still parse. A null serverTime throws
            // NullPointerException, which is not caught here.
            Date date = new SimpleDateFormat(SERVER_FORMAT, Locale.CHINA).parse(serverTime);
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(date);
        } catch (ParseException e) {
            return serverTime;
        }
    }

    /**
     * Milliseconds since the epoch, usable in a file name.
     */
    public static String getTimestamp() {
        return String.valueOf(System.currentTimeMillis());
    }
}
