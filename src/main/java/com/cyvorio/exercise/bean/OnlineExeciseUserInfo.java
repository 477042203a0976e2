/*
 * Reads the user's pinned-task and PK status from the response's "data" object into flat fields;
 * without "data" none of them is set.
 */
package com.cyvorio.exercise.bean;

import com.solsabex.framework.datacache.BaseObject;

import org.json.JSONObject;

public class OnlineExeciseUserInfo extends BaseObject {
    public boolean isGet; //是否领取置顶任务
    public int getCnt; //今日领取次数
    public int day; //领取设置置顶任务 有效期天数
    public int finishCnt; //置顶任务完成天数
    public int payStatus; //是否是vip
    public int levelMaxCnt; //pk最大等级连胜次数
    public int userType; //用户类型
    public String groupPay;//pk 分组

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        // The object passed in must not be null, since it is read before any check.
        JSONObject data = jsonObject.optJSONObject("data");
        if (data == null) {
            return;
        }
        userType = data.optInt("userType");
        // True only when "isGet" reads as 1; 0, a missing key or any other number gives false.
        isGet = data.optInt("isGet") == 1;
        getCnt = data.optInt("getCnt");
        day = data.optInt("day");
        finishCnt = data.optInt("finishCnt");
        payStatus = data.optInt("payStatus");
        levelMaxCnt = data.optInt("levelMaxCnt");
        groupPay = data.optString("groupPay");
    }
}
