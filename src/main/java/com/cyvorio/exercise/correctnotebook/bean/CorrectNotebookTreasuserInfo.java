/*
 * Reads the "data" object of a response into display settings, rewards, question counts and
 * payment state. Two flags become booleans and the other values stay numbers. Without "data",
 * every field keeps its previous value.
 */
package com.cyvorio.exercise.correctnotebook.bean;

import android.text.TextUtils;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;

import org.json.JSONObject;

public class CorrectNotebookTreasuserInfo extends BaseObject implements Serializable {

    public static int TYPE_ONE = 1; //展示全部内容和课后练习的统计
    public static int TYPE_TWO = 2; //仅展示课后练习的统计
    public static int TYPE_THREE = 3; //展示课后练习的统计，仅显示本节课的错题数

    public static int BUY_TYPE_ONE = 1; //显示“开通VIP，查看更多错题”
    public static int BUY_TYPE_TWO = 2; // 显示 “本节课剩余额度：6/10” 和 “开通VIP，查看更多错题”
    public boolean isAllowed;
    public int showType; //是否展示错题本
    public int coin;
    public int score;
    public int vipCoin;
    public int vipScore; //vip额外得到
    public double activeValue;
    public int correctCnt; //正确题目数
    public int totalCnt; //总题目数
    public int exerciseTotalCnt; //课后练习的总题目数
    public int notebookTotalCnt; //错题本的总题目数
    public boolean isExerciseVip;
    public int buyType;
    public int payStatus;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONObject data = jsonObject.optJSONObject("data");
        if (data != null) {
            // True only when the text is "1", and a number 1 also reads as "1". A missing key
            // gives "", so the flag is false.
            isAllowed = TextUtils.equals(data.optString("isAllowed"), "1");
            showType = data.optInt("showType");
            coin = data.optInt("coin");
            score = data.optInt("score");
            vipCoin = data.optInt("vipCoin");
            vipScore = data.optInt("vipScore");
            // optDouble gives NaN, not 0, when the key is missing or not a number.
            activeValue = data.optDouble("activeValue");
            correctCnt = data.optInt("correctCnt");
            totalCnt = data.optInt("totalCnt");
            exerciseTotalCnt = data.optInt("exerciseTotalCnt");
            notebookTotalCnt = data.optInt("notebookTotalCnt");
            // The value is read as an int first, so a number 1 or the text "1" gives true. A
            // missing or unparsable value becomes 0 and gives false.
            isExerciseVip = TextUtils.equals(data.optInt("isExerciseVip") + "", "1");
            buyType = data.optInt("buyType");
            payStatus = data.optInt("payStatus");
        }
    }

}
