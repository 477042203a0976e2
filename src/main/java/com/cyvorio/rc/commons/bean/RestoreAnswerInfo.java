/*
 * Holds one saved answer to a question and converts it to and from a JSON object with the same
 * keys in both directions. The JSON constructor reads each key with a default and builds
 * `subAnswers` by running the same constructor on every element of "subAnswerInfoList", so nesting
 * of any depth is read. `toJson` writes the sub-answers through `toJsonItem`, which leaves out
 * their own sub-answers, so only one level of nesting survives a write. `copyFrom` overwrites
 * every field from another instance in place, which lets a holder update an existing entry without
 * replacing the object.
 */
package com.cyvorio.rc.commons.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RestoreAnswerInfo {

    /**
     * Stored in JSON as the integer 1 or 0 rather than a boolean.
     */
    public boolean isRight = false;
    public int correctScore;

    public int questionType, audioScore;
    public boolean isDone;
    public int questionState;
    public String questionId, parentQuestionId,redoAnswerId, answer, voiceAnswer, shortQuestion;
    /**
     * Starts at 0 and also serves as the fallback when "cost" is absent from the JSON.
     */
    public long cost = 0L;//耗时
    /**
     * Stays null unless the JSON carries "subAnswerInfoList" or `copyFrom` assigns it; `toJson`
     * writes the key only when this is non-null.
     */
    public List<RestoreAnswerInfo> subAnswers;

    public RestoreAnswerInfo() {
    }

    public RestoreAnswerInfo(JSONObject json) {
        questionId = json.optString("questionId");
        answer = json.optString("answer");
        redoAnswerId = json.optString("redoAnswerId");
        cost = json.optLong("cost", cost);
        // Only the integer 1 counts as right; a missing key reads as 0 and gives false.
        isRight = json.optInt("isRight") == 1;
        correctScore = json.optInt("correctScore", 0);
        // Without the key the list is left null, so a parsed answer with no sub-answers also
        // writes none back.
        if(json.has("subAnswerInfoList")) {
            parseSubAnswers(json);
        }
        questionState = json.optInt("questionState", 0);
        isDone = json.optBoolean("isDone", false);
        voiceAnswer = json.optString("voiceAnswer");
        questionType = json.optInt("questionType");
        shortQuestion = json.optString("shortQuestion");
        audioScore = json.optInt("audioScore");
        parentQuestionId = json.optString("parentQuestionId");
    }

    /**
     * The sub-answer list reference is shared, not copied, so later changes to that list are seen
     * through both instances.
     */
    public void copyFrom(RestoreAnswerInfo answerInfo) {
        questionId = answerInfo.questionId;
        answer = answerInfo.answer;
        redoAnswerId = answerInfo.redoAnswerId;
        cost = answerInfo.cost;
        isRight = answerInfo.isRight;
        subAnswers = answerInfo.subAnswers;
        correctScore = answerInfo.correctScore;
        questionState = answerInfo.questionState;
        isDone = answerInfo.isDone;
        voiceAnswer = answerInfo.voiceAnswer;
        questionType = answerInfo.questionType;
        shortQuestion = answerInfo.shortQuestion;
        audioScore = answerInfo.audioScore;
        parentQuestionId = answerInfo.parentQuestionId;
    }


    /**
     * Any exception while building the object is printed and the method returns null, so callers
     * must handle a null result.
     */
    public JSONObject toJson() {
        try {
            JSONObject item = new JSONObject();
            item.put("questionId", questionId);
            item.put("answer", answer);
            item.put("redoAnswerId", redoAnswerId);
            item.put("cost", cost);
            item.put("isRight", isRight ? 1 : 0);
            item.put("correctScore", correctScore);
            item.put("voiceAnswer", voiceAnswer);
            if(subAnswers != null) {
                putSubAnswers(item, subAnswers);
            }
            item.put("questionState", questionState);
            item.put("isDone", isDone);
            item.put("questionType", questionType);
            item.put("shortQuestion", shortQuestion);
            item.put("audioScore", audioScore);
            item.put("parentQuestionId", parentQuestionId);
            return item;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Serializes one sub-answer with the same keys as `toJson` but without "subAnswerInfoList",
     * which flattens deeper nesting away.
     */
    private JSONObject toJsonItem(RestoreAnswerInfo answerInfo) {
        try {
            JSONObject item = new JSONObject();
            item.put("questionId", answerInfo.questionId);
            item.put("answer", answerInfo.answer);
            item.put("redoAnswerId", answerInfo.redoAnswerId);
            item.put("cost", answerInfo.cost);
            item.put("isRight", answerInfo.isRight ? 1 : 0);
            item.put("correctScore", answerInfo.correctScore);
            item.put("questionState", answerInfo.questionState);
            item.put("isDone", answerInfo.isDone);
            item.put("voiceAnswer", answerInfo.voiceAnswer);
            item.put("questionType", answerInfo.questionType);
            item.put("shortQuestion", answerInfo.shortQuestion);
            item.put("audioScore", answerInfo.audioScore);
            item.put("parentQuestionId", answerInfo.parentQuestionId);
            return item;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Each sub-answer becomes one array element, in list order, under "subAnswerInfoList"; a
     * failure is printed and the key may be left unset.
     */
    private void putSubAnswers(JSONObject json, List<RestoreAnswerInfo> answerInfos) {
        try {
             JSONArray array = new JSONArray();
             for(RestoreAnswerInfo answerInfo : answerInfos) {
                 array.put(toJsonItem(answerInfo));
             }
             json.put("subAnswerInfoList", array);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If reading the array fails, the exception is printed and `subAnswers` stays null; if a later
     * element fails, the entries parsed before it are kept.
     */
    private void parseSubAnswers(JSONObject json) {
        try {
            JSONArray array = json.getJSONArray("subAnswerInfoList");
            if (array != null) {
                subAnswers = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    // Goes through the public constructor, so an element with its own
                    // "subAnswerInfoList" is parsed recursively.
                    RestoreAnswerInfo info = new RestoreAnswerInfo(object);
                    subAnswers.add(info);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
