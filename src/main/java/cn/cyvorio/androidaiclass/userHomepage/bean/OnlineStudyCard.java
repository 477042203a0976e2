/*
 * Copies the coupon and rainbow-ball counts from the response's "data" object into string fields;
 * optString gives an empty string for absent keys, and nothing changes when "data" is missing or
 * not an object.
 */
package cn.cyvorio.androidaiclass.userHomepage.bean;

import cn.cyvorio.androidaiclass.base.AIBaseObject;

import org.json.JSONObject;

/**
 * 在线学习卡相关信息
 */

public class OnlineStudyCard extends AIBaseObject{
    public String couponCount ;//优惠券
    public String rainbowBallCount ;//彩虹球

    @Override
    public void parse(JSONObject json) {
        if (json != null && json.has("data")) {
            JSONObject data = json.optJSONObject("data");
            if (data == null) {
                return;
            }
            couponCount = data.optString("couponCount");
            rainbowBallCount = data.optString("rainbowBallCount");
        }
    }
}
