package com.cyvorio.rc.commons.bean;

import com.solsabex.framework.datacache.BaseObject;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A homework's questions as the server hands them out.
 */
public class OnlineQuestionInfo extends BaseObject implements Serializable {

    public String homeworkId;
    public boolean isMatch;
    public boolean isExam;
    public int totalTime;
    public int score;
    public int questionNum;
    public int completedCount;
    public int skipCount;
    public List<QuestionInfo> questionList = new ArrayList<>();
    public List<QuestionTypeInfo> questionTypeList = new ArrayList<>();
    /** An exercise's kind (23: a video lesson with questions), its course and section names, its
     *  time limit in seconds and the video that explains it. */
    public int type;
    public String courseName;
    public String sectionName;
    public int limitTime;
    public String explainVideoUrl;
    /** A day of the correct notebook: its date as shown, how many questions were wrong and how
     *  many of them are corrected, how many it lists, and whether the user pays (0: no). */
    public String dateText;
    public int wrongCount;
    public int correctedCount;
    public int count;
    public int payStatusFlag;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        JSONObject data = json.optJSONObject("data");
        homeworkId = data.optString("homeworkId");
        isMatch = data.optInt("isMatch") == 1;
        isExam = data.optInt("isExam") == 1;
        totalTime = data.optInt("totalTime");
        score = data.optInt("score");
        completedCount = data.optInt("completedCount");
        skipCount = data.optInt("skipCount");
        type = data.optInt("type");
        courseName = data.optString("courseName");
        sectionName = data.optString("sectionName");
        limitTime = data.optInt("limitTime");
        explainVideoUrl = data.optString("explainVideoUrl");
        dateText = data.optString("dateText");
        wrongCount = data.optInt("wrongCount");
        correctedCount = data.optInt("correctedCount");
        count = data.optInt("count");
        payStatusFlag = data.optInt("payStatusFlag");
        JSONArray questions = data.optJSONArray("questionList");
        if (questions != null) {
            for (int i = 0; i < questions.length(); i++) {
                JSONObject item = questions.optJSONObject(i);
                if (item != null) {
                    questionList.add(new QuestionInfo(item, i));
                }
            }
        }
        questionNum = data.optInt("questionNum", questionList.size());
        JSONArray types = data.optJSONArray("questionTypeList");
        if (types != null) {
            for (int i = 0; i < types.length(); i++) {
                JSONObject item = types.optJSONObject(i);
                if (item != null) {
                    questionTypeList.add(new QuestionTypeInfo(item));
                }
            }
        }
    }
}
