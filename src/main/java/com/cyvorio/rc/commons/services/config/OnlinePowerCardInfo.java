package com.cyvorio.rc.commons.services.config;

import com.solsabex.framework.datacache.BaseObject;

import org.json.JSONObject;

/**
 * The answer to using a power card: the cards left and the power (manual) count after it.
 */
public class OnlinePowerCardInfo extends BaseObject {

    public int cardStatus;
    public int manualCount;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        JSONObject data = json.optJSONObject("data");
        cardStatus = data.optInt("cardStatus");
        manualCount = data.optInt("manualCount");
    }
}
