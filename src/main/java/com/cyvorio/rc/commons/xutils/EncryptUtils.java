package com.cyvorio.rc.commons.xutils;

import com.cyvorio.rc.commons.R;
import com.solsabex.framework.security.Base64;
import com.solsabex.framework.utils.BaseApp;

/**
 * Answers whose "data" the server sends encrypted: Base64 of AES/CBC/PKCS5Padding under the key and
 * iv of the app's settings (strings "data_encrypt_key" and "data_encrypt_iv", 16 characters each).
 */
public class EncryptUtils {

    /**
     * @return the plain text of the data; "" when it is not such a text
     */
    public static String decrypt(String data) {
        try {
            byte[] key = BaseApp.getAppContext().getString(R.string.data_encrypt_key).getBytes("UTF-8");
            byte[] iv = BaseApp.getAppContext().getString(R.string.data_encrypt_iv).getBytes("UTF-8");
            return AESUtils.decrypt(key, iv, Base64.decode(data));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
