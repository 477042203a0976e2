/*
 * Decrypts DES data in ECB mode with PKCS7 padding, given either raw bytes or Base64 text;
 * decryptBase64 decodes the text and then hands off to decryptBytes.
 */
package com.solsabex.live.utils;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.apache.commons.codec.binary.Base64;

public class DesUtil {

    /**
     * 字节数组解密成字符串
     */
    public static String decryptBytes(String deskey, byte[] data) {
        try {
            // DESKeySpec uses the first 8 key bytes and throws if there are fewer, which ends in
            // an empty result.
            DESKeySpec desKeySpec = new DESKeySpec(deskey.getBytes());
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS7Padding");
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            // The decrypted bytes become text in the platform default charset.
            return new String(cipher.doFinal(data));
        } catch (Exception e) {
        }
        // Any failure returns an empty string, which looks the same as an empty plaintext.
        return "";
    }

    /**
     * base64 解密
     */
    public static String decryptBase64(String decryptKey, String data) {
        return decryptBytes(decryptKey, Base64.decodeBase64(data.getBytes()));
    }

}
