/*
 * Checks an ID number and a mobile number by pattern, and also checks the ID's last character
 * against a weighted sum taken mod 11.
 */
package com.prinolix.qrcode.pingdingshan.utils;

public class IdCardValidator {

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CODES = "10X98765432";

    /**
     * An 18-character resident ID: 17 digits and the check character they give.
     */
    public static boolean isValid(String idNo) {
        // matches needs the whole string to fit, so spaces or a 15-digit ID fail, while a
        // lower-case x is accepted.
        if (idNo == null || !idNo.matches("\\d{17}[0-9Xx]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idNo.charAt(i) - '0') * WEIGHTS[i];
        }
        // The sum mod 11 picks the expected character from CHECK_CODES: remainder 0 wants '1', 2
        // wants 'X' and 10 wants '2'.
        return CHECK_CODES.charAt(sum % 11) == Character.toUpperCase(idNo.charAt(17));
    }

    /**
     * An 11-digit mainland mobile number.
     */
    public static boolean isMobileNumber(String phone) {
        // A 1, then one digit from 3 to 9, then nine digits, 11 in all; a +86 prefix or any spaces
        // fail.
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }
}
