/*
 * Decrypts an encrypted payment result and reads the id, the status and the gift's section id from
 * the decrypted JSON. The key and iv fields must be assigned before parse, which turns their
 * strings into the byte arrays used for AES.
 */
package com.cyvorio.rc.commons.bean.payment;

import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.security.Base64;
import com.cyvorio.rc.commons.xutils.AESUtils;

import org.json.JSONObject;

public class PaymentResultInfo extends BaseObject {
    public String decryptedResult;
    public String key;
    public String iv;
    public String id;
    public String status;
    public String sectionId;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        // Any failure here, such as an unset key or iv, bad ciphertext or non-JSON plaintext, is
        // caught and printed, leaving the later fields unchanged.
        try {
            // the "resp" field is Base64-encoded AES ciphertext
            decryptedResult = AESUtils.decrypt(key.getBytes(), iv.getBytes(), Base64.decode(jsonObject.optString("resp")));
            JSONObject respObj = new JSONObject(decryptedResult);
            id = respObj.optString("id");
            status = respObj.optString("status");
            JSONObject giftObj = respObj.optJSONObject("gift");
            if (giftObj != null) {
                sectionId = giftObj.optString("sectionID");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
