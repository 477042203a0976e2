package com.example.rapid.arena.bean;

import com.solsabex.framework.datacache.BaseObject;

import org.json.JSONObject;

/**
 * 获取是否加成弹窗
 */
public class OnlineHelpInfo extends BaseObject {
    public int manualValue;
    public int shieldNum;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        // Both values come from the nested "data" object, and a missing key reads as 0.
        JSONObject data = json.optJSONObject("data");
        if (data == null) {
            return;
        }
        manualValue = data.optInt("manualValue");
        shieldNum = data.optInt("shieldNum");

    }
}
