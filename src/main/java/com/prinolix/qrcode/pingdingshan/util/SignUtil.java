/*
 * Appends a key to the content and hashes the combined text with HashUtil.
 */
package com.prinolix.qrcode.pingdingshan.util;

public class SignUtil {

    /**
     * The hash of "<content>&key=<key>", the sign text format of MD5Util's sample.
     */
    public static String sign(String content, String key) {
        // For content "a=1" and key K, the hashed text is "a=1&key=K".
        return HashUtil.hash(content + "&key=" + key);
    }
}
