/*
 * Parses the PK home screen: PK count, pay status, first-entry flag, teaching-assist id, textbook
 * name and grade, plus the owner's profile. Owner values are written into the OwnerInfo created
 * with the object, so ownerInfo is non-null after construction. Its strings stay null when data or
 * data.ownerInfo is absent.
 */
package com.cyvorio.exercise.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;

import org.json.JSONObject;

public class OnlinePkHomeInfo extends BaseObject implements Serializable{

    public int pkNum;
    public int payStatus;
    /**
     * 是否第一次进入 1 是 其他不是
     */
    public int isFirstComeIn;
    public String teachingAssistId;
    public String textbookName;
    public String grade;
    public OwnerInfo ownerInfo = new OwnerInfo();

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        // If data or data.ownerInfo is absent, the default values are kept.
        JSONObject dataJson = jsonObject.optJSONObject("data");
        if (dataJson == null) {
            return;
        }
        pkNum = dataJson.optInt("pkNum");
        payStatus = dataJson.optInt("payStatus");
        isFirstComeIn = dataJson.optInt("isFirstComeIn");
        teachingAssistId=dataJson.optString("teachingAssistId");
        textbookName=dataJson.optString("textbookName");
        grade =dataJson.optString("grade");
        JSONObject qwnerObject=dataJson.optJSONObject("ownerInfo");
        if (qwnerObject == null) {
            return;
        }
        // All owner fields, including score and rank, are stored as the strings received.
        ownerInfo.headPhoto = qwnerObject.optString("headPhoto");
        ownerInfo.headFrameUrl = qwnerObject.optString("headFrameUrl");
        ownerInfo.nickName= qwnerObject.optString("nickName");
        ownerInfo.rank = qwnerObject.optString("rank");
        ownerInfo.school = qwnerObject.optString("school");
        ownerInfo.score = qwnerObject.optString("score");


    }

    /**
     * Non-static inner class, so each OwnerInfo is tied to its enclosing OnlinePkHomeInfo, and
     * serializing it also serializes that enclosing instance.
     */
    public class OwnerInfo implements Serializable{
        /**
         * 或绘画得分
         */
        public String score;
        /**
         * 或绘画排名
         */
        public String rank;
        public String headPhoto;
        public String headFrameUrl;
        public String nickName;
        public String school;

    }

}
