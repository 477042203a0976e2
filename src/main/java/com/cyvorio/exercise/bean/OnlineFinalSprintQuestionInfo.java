/*
 * Extends the inherited question parsing with final-sprint context read from data: subject and
 * stage as ints, and card, chapter and course-section ids as strings. If data is absent, these
 * fields keep their defaults.
 */
package com.cyvorio.exercise.bean;

import com.cyvorio.rc.commons.bean.OnlineQuestionInfo;

import org.json.JSONObject;

public class OnlineFinalSprintQuestionInfo extends OnlineQuestionInfo {
    public int subject;
    public int stage;
    public String cardId;
    public String chapterId;
    public String courseSectionId;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONObject obj = jsonObject.optJSONObject("data");
        if (obj == null) {
            return;
        }
        subject = obj.optInt("subject");
        stage = obj.optInt("stage");
        cardId = obj.optString("cardId");
        chapterId = obj.optString("chapterId");
        courseSectionId = obj.optString("courseSectionId");

    }
}
