package com.cyvorio.rc.commons.services.card;

import com.solsabex.framework.datacache.BaseObject;

import org.json.JSONObject;

/**
 * The pupil's study cards: those given, those in use and those bought.
 */
public class CardInfo extends BaseObject {

    public int studyCard;
    public int studyCardBuy;
    public int studyCardGiven;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        JSONObject data = json.optJSONObject("data");
        studyCard = data.optInt("studyCard");
        studyCardBuy = data.optInt("studyCardBuy");
        studyCardGiven = data.optInt("studyCardGiven");
    }
}
