/*
 * Holds one shared key constant used for signing.
 */
package com.prinolix.qrcode.pingdingshan.util;

public class SignConstants {

    public static final String SIGN_KEY = "YOUR_SIGN_KEY";
}
