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
