/*
 * Encrypts and decrypts strings with DES in CBC mode with PKCS5 padding, passing ciphertext
 * through Base64Codec so it travels as text. Both methods build the key from the platform-default
 * bytes of key and use the same IV, which lets decrypt reverse encrypt. Any exception, including
 * one from a null key or a key shorter than eight bytes, is printed and swallowed.
 */
package com.prinolix.qrcode.pingdingshan.utils;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Description:des加密
 */

public class DesCipher {

    /**
     * @param data 需要加密的字符串
     * @param key  密钥
     * @return 加密后的字符串
     */
    public static String encrypt(String data, String key) {
        if (data == null) return null;

        try {
            DESKeySpec dks = new DESKeySpec(key.getBytes());

            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey securekey = keyFactory.generateSecret(dks);

            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");

            IvParameterSpec iv = new IvParameterSpec("12345678".getBytes());
            cipher.init(Cipher.ENCRYPT_MODE, securekey, iv);

            // Plaintext is encoded as UTF-8, matching the UTF-8 decoding in decrypt.
            byte[] bytes = cipher.doFinal(data.getBytes("UTF-8"));

            return Base64Codec.encode(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * @param data 需要解密的字符串
     * @param key  密钥
     * @return 解密后的字符串
     */
    public static String decrypt(String data, String key) {
        if (data == null) return null;

        try {
            DESKeySpec dks = new DESKeySpec(key.getBytes());

            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey securekey = keyFactory.generateSecret(dks);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            IvParameterSpec iv = new IvParameterSpec("12345678".getBytes());
            cipher.init(Cipher.DECRYPT_MODE, securekey, iv);
            // Malformed Base64 makes decode return null; doFinal then throws, and control ends in
            // the catch.
            byte[] bytes = cipher.doFinal(Base64Codec.decode(data));

            return new String(bytes, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On failure decrypt returns the input unchanged, whereas encrypt returns null.
        return data;
    }

}
