/*
 * Reads the "data" object of a submit response into reward amounts, the right and total question
 * counts and three status flags. The flags are kept as raw integers, and any missing key gives 0.
 */
package com.cyvorio.exercise.correctnotebook.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;

import org.json.JSONObject;

public class OnlineCorrectNotebookSubmitResult extends BaseObject implements Serializable {
    public int coin;
    public int score;
    public int vipScore; //vip额外得到
    public int vipCoin; //vip额外得到
    public int rightCnt; //正确题目数
    public int allCnt; //总题目数
    public int isAccompany;//是否有课后练习伴学礼包
    public int isAllowed;//课后练习是否收费
    public int payStatus;//付款状态 1未付款 2已付款

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONObject data = jsonObject.optJSONObject("data");
        // Without "data", every field keeps its previous value, which is zero on a fresh instance.
        if (data != null) {
            coin = data.optInt("coin");
            score = data.optInt("score");
            vipCoin = data.optInt("vipCoin");
            vipScore = data.optInt("vipScore");
            rightCnt = data.optInt("rightCnt");
            allCnt = data.optInt("allCnt");
            // These flags stay ints, so callers must compare them against the numeric codes
            // themselves.
            isAccompany = data.optInt("isAccompany");
            isAllowed = data.optInt("isAllowed");
            payStatus = data.optInt("payStatus");
        }
    }
}
