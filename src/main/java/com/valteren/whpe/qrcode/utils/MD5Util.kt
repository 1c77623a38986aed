/*
 * Computes MD5 digests and renders bytes as uppercase hexadecimal text. The string overload
 * encodes its input as UTF-8 and digests it with MessageDigest. It then turns each byte into two
 * hex characters through byteToHexString, so the string result is always 32 characters. The
 * companion main runs one sample digest and discards the result.
 */
package com.valteren.whpe.qrcode.utils

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

class MD5Util {
    /**
     * Index i holds the uppercase digit for value i, so byteToHexString must only look up values 0
     * to 15.
     */
    private val hexDigits = arrayOf("0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "A", "B", "C", "D", "E", "F")
    // 返回形式为数字跟字符串
    private fun byteToHexString(bByte: Byte): String {
        var iRet: Int = bByte.toInt()
        // Bytes are signed, so adding 256 maps negatives into 0..255; for example, -86 becomes
        // 170, which splits into 10 and 10 and gives "AA".
        if (iRet < 0) {
            iRet += 256
        }
        val iD1 = iRet / 16
        val iD2 = iRet % 16
        return hexDigits[iD1] + hexDigits[iD2]
    }

    /**
     * 转换字节数组为16进制字串
     * @param b 字节数组
     * @return 16进制字串
     */
    fun byteArrayToHexString(b: ByteArray): String {
        // Two characters per byte; an empty array yields an empty string.
        val resultSb = StringBuffer()
        for (bByte in b) {
            resultSb.append(byteToHexString(bByte))
        }
        return resultSb.toString()
    }

    /**
     * MD5编码
     * @param src 原始字节数组
     * @return 经过MD5加密之后的结果
     */
    @Throws(NoSuchAlgorithmException::class)
    fun md5Digest(src: ByteArray): ByteArray {
        return MessageDigest.getInstance("MD5").digest(src)
    }

    /**
     * MD5编码
     * @param src 原始字符串
     * @return 经过MD5加密之后的结果
     */
    @Throws(NoSuchAlgorithmException::class)
    fun md5Digest(src: String): String {
        return byteArrayToHexString(md5Digest(src.toByteArray(Charsets.UTF_8)))
    }

    companion object {
        @JvmStatic
        @Throws(NoSuchAlgorithmException::class)
        fun main(args: Array<String>) {
            val tool = MD5Util()
            tool.md5Digest("body={\"h5_info\":\"{\\\"app_name\\\":\\\"王者荣耀\\\",\\\"package_name\\\":\\\"com.tencent.tmgp.sgame\\\",\\\"type\\\":\\\"Android\\\"}\"}&channelid=YOUR_CHANNEL_ID&merid=YOUR_MERCHANT_ID&notifyurl=http://www.baidu.com&opt=wxPreOrder&termid=YOUR_TERMINAL_ID&tradeamt=1&tradetrace=GW9DE5FCBF80B6330BE531D020780CCD5D&tradetype=H5&key=YOUR_SIGN_KEY")
        }
    }

}
