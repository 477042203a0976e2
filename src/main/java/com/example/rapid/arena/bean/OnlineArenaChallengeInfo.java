/*
 * Reads an arena challenge reply. parse lets the base class read the envelope first, then fills in
 * the ids, the time limit, both players and the question list from the "data" object. The initial
 * values keep selfInfo, opponentInfo and questionList non-null before parse runs.
 */
package com.example.rapid.arena.bean;

import com.solsabex.framework.datacache.BaseObject;
import com.cyvorio.rc.commons.bean.QuestionInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A PK found by /arena/challenge/search: the two players and the questions, each with the
 * opponent's recorded answer ("isOpponentRight" Y or N) and time ("opponentSpendTime", ms).
 */
public class OnlineArenaChallengeInfo extends BaseObject implements Serializable {

    public String homeworkId;
    public String pkHomeworkId;
    /** Seconds the game may last; 0 or less means the default. */
    public int timeLimit;
    public PlayerInfo selfInfo = new PlayerInfo();
    public PlayerInfo opponentInfo = new PlayerInfo();
    public List<QuestionInfo> questionList = new ArrayList<>();

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        // Without a "data" object parse stops here and every field keeps its initial value, so the
        // players and the question list stay empty rather than null.
        JSONObject data = json.optJSONObject("data");
        if (data == null) {
            return;
        }
        homeworkId = data.optString("homeworkID");
        pkHomeworkId = data.optString("pkHomeworkID");
        timeLimit = data.optInt("timeLimit");
        selfInfo = new PlayerInfo(data.optJSONObject("self"));
        opponentInfo = new PlayerInfo(data.optJSONObject("opponent"));
        JSONArray questions = data.optJSONArray("questionList");
        if (questions != null) {
            for (int i = 0; i < questions.length(); i++) {
                // Each question is given its position in the array as its index. optJSONObject
                // returns null for an entry that is not an object, and that null is passed on as
                // is.
                questionList.add(new QuestionInfo(questions.optJSONObject(i), i));
            }
        }
    }

    public static class PlayerInfo implements Serializable {
        public String userName;
        public String headPhoto;
        public boolean isVip;

        PlayerInfo() {
        }

        /**
         * A null object leaves all three fields at their defaults: null texts and false.
         */
        PlayerInfo(JSONObject json) {
            if (json != null) {
                userName = json.optString("userName");
                headPhoto = json.optString("headPhoto");
                // isVip is true only when the field is the number 1; a missing field reads as 0
                // and so as false.
                isVip = json.optInt("isVip") == 1;
            }
        }
    }
}
