/*
 * Score update read from an org.json object; a null object leaves the fields untouched, and absent
 * keys become 0 through optInt.
 */
package com.solsabex.live.bean.aiclass.info;

import org.json.JSONObject;

public class AddScoreInfo {
    public int incScore;
    public int rightCombo;
    public int totalScore;

    public void parse(JSONObject json) {
        if (json == null) {
            return;
        }

        incScore = json.optInt("incScore");
        rightCombo = json.optInt("rightCombo");
        totalScore = json.optInt("totalScore");
    }
}
