/*
 * Builds the submission of one exam question answer under fixed action 1601. Its nine result
 * fields come from the full constructor or from setters on an empty instance and go into a fresh
 * JSON object on each getData call. getParams is not overridden here.
 */
package com.solsabex.live.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class SubmitExamQuestionSendMessage extends BaseSendMessage {
    private int questionId;
    private int difficulty;
    /** 1代表是正确 */
    private int isRight;
    private String answer;
    /**
     * Passed through as a long; no unit is fixed by this class.
     */
    private long timeUsed;
    private int isTimeout;
    private int showType;
    private int blankTotal;
    private int blankRight;
    public SubmitExamQuestionSendMessage(int questionId, int difficulty, int isRight,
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
     * Fields start at 0 or null; set each one before sending.
     */
    public SubmitExamQuestionSendMessage() {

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
        // A JSONException from put is swallowed without a trace, so the method returns the object
        // with whatever keys were added before it.
        JSONObject object = new JSONObject();
        try {
            object.put("questionId", questionId);
            object.put("difficulty", difficulty);
            object.put("isRight", isRight);
            // A null answer leaves the "answer" key out of the object.
            object.put("answer", answer);
            object.put("timeUsed", timeUsed);
            object.put("isTimeout", isTimeout);
            object.put("showType", showType);
            object.put("blankTotal", blankTotal);
            object.put("blankRight", blankRight);
        } catch (JSONException exp) {
        }
        return object;
    }

    @Override
    public int getAction() {
        return 1601;
    }

}
