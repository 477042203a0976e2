/*
 * Checks two ways of reading AES data. EncryptUtils.decrypt decodes Base64 text with the key and
 * iv from string resources. PaymentResultInfo.parse decrypts its resp field with the key and iv
 * set on the object beforehand. Text that is not ciphertext, or ciphertext under another key,
 * makes decrypt return an empty string instead of throwing.
 */
package com.cyvorio.rc.commons.xutils;

import static org.junit.Assert.assertEquals;

import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.payment.PaymentResultInfo;
import com.solsabex.framework.security.Base64;
import com.solsabex.framework.utils.BaseApp;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class EncryptUtilsTest {

    @Test
    public void dataEncryptedUnderTheSettingsKeyReadsBackAndOtherTextGivesEmpty() throws Exception {
        // Key and iv are the UTF-8 bytes of the resources, so the ciphertext built here is what
        // decrypt is able to read back.
        byte[] key = BaseApp.getAppContext().getString(R.string.data_encrypt_key).getBytes("UTF-8");
        byte[] iv = BaseApp.getAppContext().getString(R.string.data_encrypt_iv).getBytes("UTF-8");
        String json = "{\"taskId\":7,\"points\":[]}";
        String data = Base64.encode(AESUtils.encrypt(key, iv, json));

        assertEquals(json, EncryptUtils.decrypt(data));
        assertEquals("", EncryptUtils.decrypt("{\"taskId\":7}"));
        // A random key with the right iv also gives "", so a wrong key is reported the same way as
        // bad input.
        assertEquals("", EncryptUtils.decrypt(Base64.encode(AESUtils.encrypt(
                AESUtils.generateRandomString(16), iv, json))));
    }

    @Test
    public void aPaymentResultIsReadFromItsResponseUnderTheRequestsKey() throws Exception {
        // The random bytes are wrapped in strings because PaymentResultInfo keeps key and iv as
        // String fields. getBytes() turns them back for encrypt.
        String key = new String(AESUtils.generateRandomString(32), "UTF-8");
        String iv = new String(AESUtils.generateRandomString(16), "UTF-8");
        String resp = Base64.encode(AESUtils.encrypt(key.getBytes(), iv.getBytes(),
                "{\"id\":\"b1\",\"status\":\"paid\",\"gift\":{\"sectionID\":\"s9\"}}"));
        PaymentResultInfo info = new PaymentResultInfo();
        // key and iv must be set before parse, which needs them to decrypt resp.
        info.key = key;
        info.iv = iv;
        // The reply holds code 0 and the Base64 ciphertext under resp. The decrypted JSON fills id
        // and status, and the gift's sectionID fills sectionId.
        info.parse(new JSONObject().put("code", 0).put("resp", resp));

        assertEquals("b1", info.id);
        assertEquals("paid", info.status);
        assertEquals("s9", info.sectionId);
    }
}
