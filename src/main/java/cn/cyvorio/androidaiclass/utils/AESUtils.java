package cn.cyvorio.androidaiclass.utils;

import android.util.Base64;

import cn.cyvorio.androidaiclass.R;

import com.solsabex.framework.utils.BaseApp;

import java.nio.charset.StandardCharsets;

/**
 * The app's AES: the keyed members of the common layer, and the encoding of the values (a mobile
 * number) that requests carry encrypted under the key and iv of the app's settings.
 */
public class AESUtils extends com.cyvorio.rc.commons.xutils.AESUtils {

    /**
     * @return the text encrypted under the settings' key and iv, as URL-safe Base64 so that it
     * goes into a query as it is; "" when it can't be encrypted
     */
    public static String encodeCode(String text) {
        try {
            byte[] key = BaseApp.getAppContext().getString(R.string.data_encrypt_key).getBytes(StandardCharsets.UTF_8);
            byte[] iv = BaseApp.getAppContext().getString(R.string.data_encrypt_iv).getBytes(StandardCharsets.UTF_8);
            return Base64.encodeToString(encrypt(key, iv, text), Base64.URL_SAFE | Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
