/*
 * Reads addCoin from the response's data object after the base parse; a missing json or data
 * leaves addCoin unchanged, which is 0 on a fresh instance.
 */
package com.example.rapid.arena.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 获取金饼的弹框
 */
public class ArenaGoldBoxInfo extends BaseObject implements Serializable {
    public int addCoin;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        if (json != null) {
            JSONObject data = json.optJSONObject("data");
            if (data != null) {
                addCoin = data.optInt("addCoin");
            }
        }
    }
}
