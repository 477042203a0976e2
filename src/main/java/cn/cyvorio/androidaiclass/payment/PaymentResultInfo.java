/*
 * Decrypts an AES-encrypted, Base64 encoded resp field and reads the order id, status and gift
 * section id from the plain JSON.
 */
package cn.cyvorio.androidaiclass.payment;

import com.solsabex.framework.security.Base64;
import com.solsabex.live.bean.AIBaseObject;
import com.cyvorio.rc.commons.xutils.AESUtils;

import org.json.JSONObject;

public class PaymentResultInfo extends AIBaseObject {

    public String decryptedBody;
    public String aesKey;
    public String aesIv;
    public String orderId;
    public String status;
    public String sectionId;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        try {
            // aesKey and aesIv must be set before parse runs. A null one, or any decode, decrypt
            // or JSON error, is caught and printed, leaving the later fields unset.
            decryptedBody = AESUtils.decrypt(aesKey.getBytes(), aesIv.getBytes(), Base64.decode(jsonObject.optString("resp")));
            JSONObject respObject = new JSONObject(decryptedBody);
            orderId = respObject.optString("id");
            status = respObject.optString("status");
            JSONObject gift = respObject.optJSONObject("gift");
            if (gift != null) {
                sectionId = gift.optString("sectionID");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
