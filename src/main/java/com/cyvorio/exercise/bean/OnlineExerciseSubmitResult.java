/*
 * Parses the result returned after submitting an exercise: star totals, coin and score rewards
 * split into base, paid and VIP parts, course-section ids for what comes next, per-knowledge star
 * results, tool awards and an optional new medal. parse reads the flat fields from data, then
 * fills knowledgeList and toolAwards in array order. It builds medalInfo only when that object
 * exists. Both lists are created with the object and only appended to, so parsing twice into the
 * same instance accumulates entries.
 */
package com.cyvorio.exercise.bean;

import android.text.TextUtils;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineExerciseSubmitResult extends BaseObject implements Serializable {
    public int payStatus;
    public int exerciseStatus;
    public boolean hasGetAllCoins;
    public int totalStar;
    public int totalKnowledgeStar;
    public int myStar;
    public int baseRewardCoin;
    public int payRewardCoin;
    public int vipCoin;
    public int baseRewardScore;
    public int payRewardScore;
    public int vipScore;
    public int extraCount = 0;
    public String thisCourseSectionId;
    public String nextCourseSectionId;
    public int canBeginNextCourseSection;
    public boolean canBeginNewLevel;
    public boolean newMedal;
    public ExerciseSecondaryHomePageInfo.MedalInfo medalInfo;
    public List<KnowledgeListBean> knowledgeList = new ArrayList<KnowledgeListBean>();
    public List<ToolReward> toolAwards = new ArrayList<ToolReward>();

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        // Without data the fields keep their defaults; with it, its knowledgeList array is
        // expected. toolAward and medalInfo are optional.
        JSONObject dataJson = jsonObject.optJSONObject("data");
        if (dataJson == null) {
            return;
        }
        payStatus = dataJson.optInt("payStatus");
        exerciseStatus = dataJson.optInt("exerciseStatus");
        // Any nonzero value counts as true here, unlike canBeginNewLevel below, which needs
        // exactly 1. For example, 2 makes hasGetAllCoins true but canBeginNewLevel false.
        hasGetAllCoins = dataJson.optInt("hasGetAllCoins") != 0;
        totalStar = dataJson.optInt("totalStar");
        totalKnowledgeStar = dataJson.optInt("totalKnowledgeStar");
        myStar = dataJson.optInt("myStar");
        baseRewardCoin = dataJson.optInt("baseRewardCoin");
        payRewardCoin = dataJson.optInt("payRewardCoin");
        baseRewardScore = dataJson.optInt("baseRewardScore");
        payRewardScore = dataJson.optInt("payRewardScore");
        vipCoin = dataJson.optInt("vipCoin");
        vipScore = dataJson.optInt("vipScore");
        thisCourseSectionId = dataJson.optString("thisCourseSectionId");
        nextCourseSectionId = dataJson.optString("nextCourseSectionId");
        // Kept as the raw int rather than a boolean, so callers compare the value themselves.
        canBeginNextCourseSection = dataJson.optInt("canBeginNextCourseSection");
        canBeginNewLevel = dataJson.optInt("canBeginNewLevel") == 1;
        JSONArray jsonArray = dataJson.optJSONArray("knowledgeList");
        for(int i=0;i<jsonArray.length();i++){
            JSONObject jsonObject1 = jsonArray.optJSONObject(i);
            KnowledgeListBean knowledgeListBean = new KnowledgeListBean(jsonObject1);
            knowledgeList.add(knowledgeListBean);
        }

        JSONArray array = dataJson.optJSONArray("toolAward");
        if(array!=null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject1 = array.optJSONObject(i);
                ToolReward tool = new ToolReward(jsonObject1);
                toolAwards.add(tool);
            }
        }

        // newMedal is read as a string and is true only for exactly "1". optString also coerces a
        // numeric 1 to "1", so either JSON form works.
        newMedal = TextUtils.equals(dataJson.optString("newMedal"), "1");
        // medalInfo stays null when the object is absent, so callers should check it before use.
        if(dataJson.optJSONObject("medalInfo") != null) {
            medalInfo = new ExerciseSecondaryHomePageInfo.MedalInfo(dataJson.optJSONObject("medalInfo"));
        }
    }

    /**
     * One per-knowledge star result, filled from knowledgeName and knowledgeStar.
     */
    public static class KnowledgeListBean implements  Serializable {
        public String knowledgeName;
        public int knowledgeStar;

        public KnowledgeListBean(JSONObject jsonObject) {
            knowledgeName = jsonObject.optString("knowledgeName");
            knowledgeStar = jsonObject.optInt("knowledgeStar");
        }
    }

    public static class ToolReward implements Serializable {
        public String toolId;
        public String toolName;
        public String toolIcon;
        public int toolCount;

        /**
         * The tool id comes from the JSON key id and the count from num, not from keys matching
         * the field names.
         */
        public ToolReward(JSONObject obj) {
            toolId = obj.optString("id");
            toolName = obj.optString("toolName");
            toolCount = obj.optInt("num");
            toolIcon = obj.optString("toolIcon");
        }
    }
}
