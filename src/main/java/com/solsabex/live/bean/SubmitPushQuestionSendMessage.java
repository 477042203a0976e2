/*
 * Builds the submission of a pushed question's answer under fixed action 1110, with the same nine
 * result fields and JSON keys as the exam and AI class submissions. Values come from the full
 * constructor or setters on an empty instance, and getData rebuilds its JSON object from them on
 * every call.
 */
package com.solsabex.live.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class SubmitPushQuestionSendMessage extends BaseSendMessage {

    private int questionId;
    private int difficulty;
    /** 1代表是正确 */
    private int isRight;
    private String answer;
    /**
     * Passed through unchanged as a long; no unit is fixed here.
     */
    private long timeUsed;
    private int isTimeout;
    private int showType;
    private int blankTotal;
    private int blankRight;
    public SubmitPushQuestionSendMessage(int questionId, int difficulty, int isRight,
                                         String answer, long timeUsed, int isTimeout, int showType, int blankTotal, int blankRight) {
        this.questionId = questionId;
        this.difficulty = difficulty;
        this.isRight = isRight;
        this.answer = answer;
        this.timeUsed = timeUsed;
        this.isTimeout = isTimeout;
        this.showType = showType;
        this.blankTotal = blankTotal;
        this.blankRight = blankRight;
    }

    /**
     * Leaves every field at 0 or null until the setters run.
     */
    public SubmitPushQuestionSendMessage() {

    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public void setDifficulty(int difficulty) {
        this.difficulty = difficulty;
    }

    public void setIsRight(int isRight) {
        this.isRight = isRight;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setTimeUsed(long timeUsed) {
        this.timeUsed = timeUsed;
    }

    public void setIsTimeout(int isTimeout) {
        this.isTimeout = isTimeout;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public void setBlankTotal(int blankTotal) {
        this.blankTotal = blankTotal;
    }

    public void setBlankRight(int blankRight) {
        this.blankRight = blankRight;
    }


    @Override
    public JSONObject getData() {
        // On a JSONException the stack trace is printed and the partly filled object is still
        // returned.
        JSONObject object = new JSONObject();
        try {
            object.put("questionId", questionId);
            object.put("difficulty", difficulty);
            object.put("isRight", isRight);
            object.put("answer", answer);
            object.put("timeUsed", timeUsed);
            object.put("isTimeout", isTimeout);
            // showType is sent as set; nothing here checks it against QuestionShowType.
            object.put("showType", showType);
            object.put("blankTotal", blankTotal);
            object.put("blankRight", blankRight);
        } catch (JSONException exp) {
            exp.printStackTrace();
        }
        return object;
    }

    @Override
    public int getAction() {
        return 1110;
    }
}
