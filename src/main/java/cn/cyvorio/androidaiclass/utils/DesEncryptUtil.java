/*
 * Encrypts a string with DES in ECB mode and PKCS7 padding, keyed from desKey; any failure is
 * caught and the method returns null.
 */
package cn.cyvorio.androidaiclass.utils;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES加密(ECB 模式)
 */

public class DesEncryptUtil {
    public static String desKey = "YOUR_DES_KEY";
    private static String backupKey = "YOUR_KEY_PART_B";
    private static String reserveKey = "YOUR_KEY_PART_C";

    /**
     * DES加密
     */
    public static byte[] encryptDes(String data) {
        byte[] byteFina = null;
        try {
            // Holds the plaintext, in the platform default charset, despite the variable name.
            byte[] key = data.getBytes();
            //创建一个密匙工厂，然后用它把DESKeySpec转换成
            DESKeySpec dks = new DESKeySpec(desKey.getBytes());
            // The DESKeySpec above reads the first 8 bytes of desKey; a shorter key throws, and
            // the method then returns null.
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(
                    "DES");
            SecretKey secretKey = keyFactory.generateSecret(dks);

            //用密匙初始化Cipher，
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS7Padding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);

            // Output is padded to whole 8-byte blocks: 5 bytes of input give 8 bytes, and exactly
            // 8 give 16.
            byteFina = cipher.doFinal(key);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return byteFina;
    }

}
