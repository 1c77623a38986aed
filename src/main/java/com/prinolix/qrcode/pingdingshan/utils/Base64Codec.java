/*
 * Converts between bytes and standard Base64 text using two lookup tables built once in the static
 * initializer. Bytes are regrouped from three 8-bit values into four 6-bit indices, and back
 * again. decode drops spaces, tabs, CR and LF and returns null for malformed input, while encode
 * always pads its output with '='.
 */
package com.prinolix.qrcode.pingdingshan.utils;

/**
 * Base64 encoder/decoder backed by lookup tables.
 */
public class Base64Codec {
    /**
     * Indexed by character code below 128; it holds the 6-bit value of each alphabet character and
     * -1 for every other code, so lookups must be guarded by isBase64Char.
     */
    private static final byte[] DECODE_TABLE = new byte[128];
    private static final char[] ENCODE_TABLE = new char[64];

    public static byte[] decode(String str) {
        if (str == null) {
            return null;
        }
        char[] chars = str.toCharArray();
        // Compacts a copy made by toCharArray, so str is unchanged; only the first length chars
        // are read afterwards.
        int length = stripWhitespace(chars);
        if (length % 4 != 0) {
            return null;
        }
        int quadCount = length / 4;
        if (quadCount == 0) {
            return new byte[0];
        }
        // Sized as if there were no padding; shorter results are copied into a smaller array
        // below.
        byte[] decoded = new byte[(quadCount * 3)];
        int quad = 0;
        int charIndex = 0;
        int byteIndex = 0;
        // Every quad but the last must be four alphabet characters, so an '=' anywhere before the
        // final quad returns null.
        for (; quad < quadCount - 1; quad++) {
            char c1 = chars[charIndex++];
            if (!isBase64Char(c1)) {
                return null;
            }
            char c2 = chars[charIndex++];
            if (!isBase64Char(c2)) {
                return null;
            }
            char c3 = chars[charIndex++];
            if (!isBase64Char(c3)) {
                return null;
            }
            char c4 = chars[charIndex++];
            if (!isBase64Char(c4)) {
                return null;
            }
            byte b1 = DECODE_TABLE[c1];
            byte b2 = DECODE_TABLE[c2];
            byte b3 = DECODE_TABLE[c3];
            byte b4 = DECODE_TABLE[c4];
            // For "TWFu" the values are 19, 22, 5 and 46: 19<<2|22>>4 gives 77, (22&15)<<4|5>>2
            // gives 97, and 46|5<<6 gives 366, which the byte cast cuts to 110, so the result is
            // "Man".
            decoded[byteIndex++] = (byte) ((b1 << 2) | (b2 >> 4));
            decoded[byteIndex++] = (byte) (((b2 & 15) << 4) | ((b3 >> 2) & 15));
            decoded[byteIndex++] = (byte) (b4 | (b3 << 6));
        }
        // The last quad may carry '=' padding
        char c1 = chars[charIndex++];
        // The first two characters of the final quad can never be padding; if either is outside
        // the alphabet, the method falls through to the null return.
        if (isBase64Char(c1)) {
            char c2 = chars[charIndex++];
            if (isBase64Char(c2)) {
                byte b1 = DECODE_TABLE[c1];
                byte b2 = DECODE_TABLE[c2];
                char c3 = chars[charIndex];
                char c4 = chars[charIndex + 1];
                if (isBase64Char(c3) && isBase64Char(c4)) {
                    byte b3 = DECODE_TABLE[c3];
                    byte b4 = DECODE_TABLE[c4];
                    decoded[byteIndex] = (byte) ((b1 << 2) | (b2 >> 4));
                    decoded[byteIndex + 1] = (byte) (((b2 & 15) << 4) | ((b3 >> 2) & 15));
                    decoded[byteIndex + 2] = (byte) (b4 | (b3 << 6));
                    return decoded;
                } else if (isPadding(c3) && isPadding(c4)) {
                    // With "xx==" only one byte is produced, so b2's low four bits must be zero;
                    // for "TQ==", 16&15 is 0 and the byte is 19<<2|16>>4 = 77.
                    if ((b2 & 15) != 0) {
                        return null;
                    }
                    byte[] result = new byte[((quad * 3) + 1)];
                    System.arraycopy(decoded, 0, result, 0, quad * 3);
                    result[byteIndex] = (byte) ((b1 << 2) | (b2 >> 4));
                    return result;
                } else if (isPadding(c3) || !isPadding(c4)) {
                    return null;
                } else {
                    byte b3 = DECODE_TABLE[c3];
                    // With "xxx=" two bytes are produced, so b3's low two bits must be zero;
                    // "TWE=" gives 19, 22 and 4, and since 4&3 is 0 the bytes are 77 and 97.
                    if ((b3 & 3) != 0) {
                        return null;
                    }
                    byte[] result = new byte[((quad * 3) + 2)];
                    System.arraycopy(decoded, 0, result, 0, quad * 3);
                    result[byteIndex] = (byte) ((b1 << 2) | (b2 >> 4));
                    result[byteIndex + 1] = (byte) (((b2 & 15) << 4) | ((b3 >> 2) & 15));
                    return result;
                }
            }
        }
        return null;
    }

    public static String encode(byte[] data) {
        if (data == null) {
            return null;
        }
        int bitLength = data.length * 8;
        if (bitLength == 0) {
            return "";
        }
        int remainderBits = bitLength % 24;
        int groupCount = bitLength / 24;
        // Rounds up to whole four-character groups; 4 bytes are 32 bits, which is one full group
        // plus 8 bits, so 8 chars.
        char[] encoded = new char[((remainderBits != 0 ? groupCount + 1 : groupCount) * 4)];
        int byteIndex = 0;
        int charIndex = 0;
        for (int group = 0; group < groupCount; group++) {
            byte b1 = data[byteIndex++];
            byte b2 = data[byteIndex++];
            byte b3 = data[byteIndex++];
            byte lowNibble = (byte) (b2 & 15);
            byte lowBits = (byte) (b1 & 3);
            // Shifts of negative bytes must not carry the sign bits
            byte high1 = (byte) ((b1 & Byte.MIN_VALUE) == 0 ? b1 >> 2 : (b1 >> 2) ^ 192);
            // For b2 = -1, b2 >> 4 is still -1; XOR with 240 clears the copied sign bits in the
            // low byte, leaving 15, a valid index.
            byte high2 = (byte) ((b2 & Byte.MIN_VALUE) == 0 ? b2 >> 4 : (b2 >> 4) ^ 240);
            byte high3 = (byte) ((b3 & Byte.MIN_VALUE) == 0 ? b3 >> 6 : (b3 >> 6) ^ 252);
            encoded[charIndex++] = ENCODE_TABLE[high1];
            encoded[charIndex++] = ENCODE_TABLE[(lowBits << 4) | high2];
            encoded[charIndex++] = ENCODE_TABLE[(lowNibble << 2) | high3];
            encoded[charIndex++] = ENCODE_TABLE[b3 & 63];
        }
        // One trailing byte yields two characters and two '='; its low two bits become the high
        // bits of the second character's index.
        if (remainderBits == 8) {
            byte b1 = data[byteIndex];
            byte lowBits = (byte) (b1 & 3);
            byte high1 = (byte) ((b1 & Byte.MIN_VALUE) != 0 ? (b1 >> 2) ^ 192 : b1 >> 2);
            encoded[charIndex++] = ENCODE_TABLE[high1];
            encoded[charIndex++] = ENCODE_TABLE[(lowBits << 4)];
            encoded[charIndex] = '=';
            encoded[charIndex + 1] = '=';
        } else if (remainderBits == 16) {
            byte b1 = data[byteIndex];
            byte b2 = data[byteIndex + 1];
            byte lowNibble = (byte) (b2 & 15);
            byte lowBits = (byte) (b1 & 3);
            byte high1 = (byte) ((b1 & Byte.MIN_VALUE) != 0 ? (b1 >> 2) ^ 192 : b1 >> 2);
            byte high2 = (byte) ((b2 & Byte.MIN_VALUE) != 0 ? (b2 >> 4) ^ 240 : b2 >> 4);
            encoded[charIndex++] = ENCODE_TABLE[high1];
            encoded[charIndex++] = ENCODE_TABLE[(high2 | (lowBits << 4))];
            encoded[charIndex] = ENCODE_TABLE[(lowNibble << 2)];
            encoded[charIndex + 1] = '=';
        }
        return new String(encoded);
    }

    static {
        // Runs at class initialisation before any method, despite its position; every code first
        // gets -1 to mark it as outside the alphabet, then letters, digits, '+' and '/' get 0 to
        // 63.
        for (int i = 0; i < 128; i++) {
            DECODE_TABLE[i] = -1;
        }
        for (int i = 'Z'; i >= 'A'; i--) {
            DECODE_TABLE[i] = (byte) (i - 'A');
        }
        for (int i = 'z'; i >= 'a'; i--) {
            DECODE_TABLE[i] = (byte) ((i - 'a') + 26);
        }
        for (int i = '9'; i >= '0'; i--) {
            DECODE_TABLE[i] = (byte) ((i - '0') + 52);
        }
        DECODE_TABLE['+'] = 62;
        DECODE_TABLE['/'] = 63;
        for (int i = 0; i <= 25; i++) {
            ENCODE_TABLE[i] = (char) (i + 'A');
        }
        for (int i = 26, j = 0; i <= 51; i++, j++) {
            ENCODE_TABLE[i] = (char) (j + 'a');
        }
        for (int i = 52, j = 0; i <= 61; i++, j++) {
            ENCODE_TABLE[i] = (char) (j + '0');
        }
        ENCODE_TABLE[62] = '+';
        ENCODE_TABLE[63] = '/';
    }

    private static boolean isBase64Char(char c) {
        // Checks c < 128 first, so the table lookup cannot go past its 128 entries.
        return c < 128 && DECODE_TABLE[c] != -1;
    }

    private static int stripWhitespace(char[] chars) {
        if (chars == null) {
            return 0;
        }
        int length = chars.length;
        int count = 0;
        for (int i = 0; i < length; i++) {
            if (!isWhitespace(chars[i])) {
                // Slides each kept character left; positions from count onward keep stale
                // characters and must not be read.
                chars[count] = chars[i];
                count++;
            }
        }
        return count;
    }

    private static boolean isPadding(char c) {
        return c == '=';
    }

    private static boolean isWhitespace(char c) {
        // Only these four count as whitespace; any other control character stays in and makes
        // decode return null.
        return c == ' ' || c == '\r' || c == '\n' || c == '\t';
    }
}
