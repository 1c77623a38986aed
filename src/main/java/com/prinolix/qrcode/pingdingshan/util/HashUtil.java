/*
 * Turns MD5Util's checked NoSuchAlgorithmException into an unchecked IllegalStateException, so
 * callers need no try block.
 */
package com.prinolix.qrcode.pingdingshan.util;

import com.valteren.whpe.qrcode.utils.MD5Util;

import java.security.NoSuchAlgorithmException;

public class HashUtil {

    /**
     * The MD5 of the text's UTF-8 bytes as 32 uppercase hex characters.
     */
    public static String hash(String text) {
        try {
            return new MD5Util().md5Digest(text);
        } catch (NoSuchAlgorithmException e) {
            // The caught exception is kept as the cause.
            throw new IllegalStateException(e);
        }
    }
}
