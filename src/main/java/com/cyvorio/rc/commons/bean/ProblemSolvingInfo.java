package com.cyvorio.rc.commons.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The sub-questions of a problem-solving question, by question id, in their order.
 */
public class ProblemSolvingInfo implements Serializable {

    public Map<String, SubQuestion> questionMap = new LinkedHashMap<>();

    public ProblemSolvingInfo(JSONObject object) {
        JSONArray array = object == null ? null : object.optJSONArray("subQuestions");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    SubQuestion question = new SubQuestion(item);
                    questionMap.put(question.questionId, question);
                }
            }
        }
    }

    public JSONObject toJSONObject() {
        JSONObject object = new JSONObject();
        JSONArray array = new JSONArray();
        try {
            for (SubQuestion question : questionMap.values()) {
                array.put(new JSONObject(question.json).put("questionAnswer", question.questionAnswer));
            }
            object.put("subQuestions", array);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    public static class SubQuestion implements Serializable {
        public String questionId;
        /** Whether the sub-question shows its right answer. */
        public boolean questionAnswer;
        String json;

        public SubQuestion(JSONObject json) {
            this.json = json.toString();
            questionId = json.optString("questionId");
            questionAnswer = json.optBoolean("questionAnswer");
        }
    }
}
