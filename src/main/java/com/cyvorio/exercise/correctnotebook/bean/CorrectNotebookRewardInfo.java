/*
 * Reads the "data" object into the coin and score reward and the extra VIP coin and score. A
 * missing key gives 0, and a missing "data" leaves all four fields at their previous values.
 */
package com.cyvorio.exercise.correctnotebook.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;

import org.json.JSONObject;

public class CorrectNotebookRewardInfo extends BaseObject implements Serializable {
    public int coin;
    public int score;
    public int vipScore; //vip额外得到
    public int vipCoin; //vip额外得到

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONObject data = jsonObject.optJSONObject("data");
        if (data != null) {
            coin = data.optInt("coin");
            score = data.optInt("score");
            vipScore = data.optInt("vipScore");
            vipCoin = data.optInt("vipCoin");
        }
    }
}
