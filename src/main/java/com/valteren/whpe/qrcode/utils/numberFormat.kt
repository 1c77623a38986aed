/*
 * Converts hex text to bytes and right-pads strings to a fixed width; in decoding, the byte count
 * is length / 2, so an odd last digit is never read.
 */
package com.valteren.whpe.qrcode.utils

object numberFormat {

    /**
     * hex string (two digits a byte, either case) --> bytes
     */
    fun HexToByteArr(hex: String): ByteArray =
            ByteArray(hex.length / 2) { Integer.parseInt(hex.substring(it * 2, it * 2 + 2), 16).toByte() }

    /**
     * source right-padded with pad up to length; a longer source is returned as it is
     */
    fun toWantLengthR(source: String, length: Int, pad: String): String {
        if (source.length >= length) return source
        val builder = StringBuilder(source)
        while (builder.length < length) builder.append(pad)
        // Cuts the overshoot when pad is longer than one character: "ab", 5, "xy" builds "abxyxy"
        // and returns "abxyx".
        return builder.substring(0, length)
    }
}
