/*
 * Turns a payment result response into the agreement id, status and raw agreement JSON, the bill
 * id and the gift's section id. Two response shapes are accepted. Parse errors are caught and
 * printed, so fields read before the failure stay set and later ones keep their old values.
 */
package com.cyvorio.rc.commons.bean.payment;

import com.solsabex.framework.datacache.BaseObject;

import org.json.JSONObject;

public class LivingPaymentResultInfo extends BaseObject {
    public String agreementId;
    public String agreementJson;
    public String agreementStatus;
    public String sectionId;
    public String billId;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        try {
            JSONObject data = jsonObject.optJSONObject("data");
            // Shape one: "data" is an object with "billId", plus an "agreementObj" field whose
            // text is parsed as the agreement.
            if (data != null && data.has("billId")) {
                billId = data.optString("billId");
                agreementJson = data.optString("agreementObj");
                JSONObject agreementObj = new JSONObject(agreementJson);
                agreementId = agreementObj.optString("id");
                agreementStatus = agreementObj.optString("status");
                JSONObject giftObj = agreementObj.optJSONObject("gift");
                if (giftObj != null) {
                    sectionId = giftObj.optString("sectionID");
                }
            } else {
                // Shape two: "data" itself is the agreement text and carries the bill id inside
                // it; when "data" is absent, the empty string fails to parse and the error is
                // caught below.
                agreementJson = jsonObject.optString("data");
                JSONObject agreementObj = new JSONObject(agreementJson);
                agreementId = agreementObj.optString("id");
                agreementStatus = agreementObj.optString("status");
                billId = agreementObj.optString("billId");
                JSONObject giftObj = agreementObj.optJSONObject("gift");
                if (giftObj != null) {
                    sectionId = giftObj.optString("sectionID");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
