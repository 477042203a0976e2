/*
 * Reads a finished PK's outcome from the response's "data" object: result, score, membership
 * status, weekly score and national ranking, each as an int.
 */
package com.cyvorio.exercise.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;

import org.json.JSONObject;

public class OnlineExercisePkSubmitResult extends BaseObject implements Serializable {
    public int pkResult;//PK结果
    public int score;//个人分数
    public int payStatus;//是否是会员
    public int weekScore;
    public int nationalWideRanking;//全国排名
    public int extraValue;


    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONObject data = jsonObject.optJSONObject("data");
        if (data == null) {
            return;
        }
        // Each value is copied with optInt, so a missing or non-numeric key gives 0; without
        // "data" the fields keep their earlier values.
        this.pkResult = data.optInt("pkResult");
        this.score = data.optInt("score");
        this.payStatus = data.optInt("payStatus");
        this.weekScore = data.optInt("weekScore");
        this.nationalWideRanking = data.optInt("nationalWideRanking");

    }
}
