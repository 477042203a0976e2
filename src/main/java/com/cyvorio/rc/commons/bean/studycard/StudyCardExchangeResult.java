package com.cyvorio.rc.commons.bean.studycard;

import com.solsabex.framework.datacache.BaseObject;

import org.json.JSONObject;

/**
 * The study cards after an exchange: the card level and the card now selected.
 */
public class StudyCardExchangeResult extends BaseObject {

    public int cardLevel;
    public int selectedCard;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        JSONObject data = json.optJSONObject("data");
        cardLevel = data.optInt("cardLevel");
        selectedCard = data.optInt("selectedCard");
    }
}
