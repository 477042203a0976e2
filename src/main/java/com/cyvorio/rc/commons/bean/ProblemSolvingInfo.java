package com.cyvorio.rc.commons.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The sub-questions of a problem-solving question, by question id, in their order.
 */
public class ProblemSolvingInfo implements Serializable {

    public Map<String, SubQuestion> questionMap = new LinkedHashMap<>();

    /**
     * The same sub-questions as steps: in their order, by step number (questionNo, which a
     * step's answer map points on to) and their ids in order.
     */
    public List<StepQuestionInfo> stepList = new ArrayList<>();
    public Map<Integer, StepQuestionInfo> stepMap = new LinkedHashMap<>();
    public List<String> stepIds = new ArrayList<>();
    /** The stage reached (from 1), the step shown first (the first step unless given), the score and the explanation. */
    public int currentStage;
    public int startIndex;
    public int score;
    public String analysis;

    public ProblemSolvingInfo(JSONObject object) {
        JSONArray array = object == null ? null : object.optJSONArray("subQuestions");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    SubQuestion question = new SubQuestion(item);
                    questionMap.put(question.questionId, question);
                    StepQuestionInfo step = new StepQuestionInfo(item);
                    stepList.add(step);
                    stepMap.put(step.questionNo, step);
                    stepIds.add(step.questionId);
                }
            }
        }
        if (object != null) {
            currentStage = object.optInt("currentStage", 1);
            startIndex = object.optInt("startIndex", stepList.isEmpty() ? 0 : stepList.get(0).questionNo);
            score = object.optInt("score");
            analysis = object.optString("analysis");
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
