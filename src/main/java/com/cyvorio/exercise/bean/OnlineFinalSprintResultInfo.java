/*
 * Parses a final-sprint result from data: promotion count, section name, this score, best score,
 * correct rate and whether any answers were wrong. Without data, every field keeps its default.
 */
package com.cyvorio.exercise.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;

import org.json.JSONObject;

public class OnlineFinalSprintResultInfo extends BaseObject implements Serializable{
    /**
     * 晋级人数
     */
    public int totalUp;
    /**
     * 学习关卡名字
     */
    public String sectionName;
    /**
     * 本次得分
     */
    public int score;
    /**
     * 历史最高分
     */
    public int lastScore;
    /**
     * 正确率
     */
    public int rightRate;
    /**
     * 是否有错题
     */
    public boolean haveWrong;

    public int wrongCount;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONObject dataJson = jsonObject.optJSONObject("data");
        if(dataJson == null){
            return;
        }
        totalUp = dataJson.optInt("totalUp");
        lastScore = dataJson.optInt("lastScore");
        score = dataJson.optInt("score");
        rightRate = dataJson.optInt("rightRate");
        // haveWrong is true only for an exact 1; any other value or a missing key gives false.
        haveWrong =  (dataJson.optInt("haveWrong") == 1);
        sectionName = dataJson.optString("sectionName");
    }
}
