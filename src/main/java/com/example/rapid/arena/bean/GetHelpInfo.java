/*
 * Reads data.helpPopWindow.type after the base parse, with 1 meaning on and 0 off; if data or
 * helpPopWindow is missing, type keeps its prior value.
 */
package com.example.rapid.arena.bean;

import com.solsabex.framework.datacache.BaseObject;

import org.json.JSONObject;

/**
 * 应援弹框接口
 */

public class GetHelpInfo extends BaseObject {
    public int type; // 1开 ，0关

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        JSONObject dataObj = json.optJSONObject("data");
        JSONObject helpObj = dataObj == null ? null : dataObj.optJSONObject("helpPopWindow");
        if (helpObj != null) {
            type = helpObj.optInt("type");
        }
    }
}
