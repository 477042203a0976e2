/*
 * Parses a payment order reply into agreement, bill and gift fields for PaymentFragment. It
 * accepts two layouts: data as an object with billId and a nested agreementObj string, or data
 * itself as the agreement JSON with billId inside it.
 */
package cn.cyvorio.androidaiclass.payment;

import com.solsabex.framework.datacache.BaseObject;

import org.json.JSONObject;

public class LivingPaymentResultInfo extends BaseObject {

    public String agreementId;//用户签署协议的id
    public String agreementStatus;
    /**
     * Raw agreement JSON text, which PaymentFragment hands unparsed to the payment SDK and to its
     * charge status handling.
     */
    public String agreementJson;
    public String sectionId;
    public String billId;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        // Any failure is caught and printed, for example an empty agreement string making new
        // JSONObject throw. Fields assigned before the failure keep their new values, and the rest
        // keep whatever they held before, which matters because PaymentFragment reuses one
        // instance.
        try {
            JSONObject data = jsonObject.optJSONObject("data");
            if(data != null && data.has("billId")) {
                this.billId = data.optString("billId");
                this.agreementJson = data.optString("agreementObj");
                JSONObject agreementObj = new JSONObject(agreementJson);
                this.agreementId = agreementObj.optString("id");
                this.agreementStatus = agreementObj.optString("status");

                JSONObject gift = agreementObj.optJSONObject("gift");
                if(gift != null) {
                    sectionId = gift.optString("sectionID");
                }

            } else {
                // optString returns the text form of the data object, so the same string can be
                // parsed again on the next line.
                this.agreementJson = jsonObject.optString("data");
                JSONObject agreementObj = new JSONObject(agreementJson);
                this.agreementId = agreementObj.optString("id");
                this.agreementStatus = agreementObj.optString("status");
                this.billId = agreementObj.optString("billId");
                JSONObject gift = agreementObj.optJSONObject("gift");
                if (gift != null) {
                    sectionId = gift.optString("sectionID");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
