/*
 * Builds the submission of one AI class question answer. The nine result fields go into getData
 * while branchId and cellId go into getParams, each built as a fresh JSON object from the current
 * fields on every call. Fields come from the full constructor or from setters on an empty
 * instance. getAction returns 1325 while aiClassType is 0, its default, and 1725 for any other
 * value, and only setAiClassType changes it.
 */
package com.solsabex.live.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class SubmitAIClassQuestionSendMessage extends BaseSendMessage {
    private int branchId;
    private int cellId;
    /**
     * Starts at 0 and no constructor sets it, so the second action code needs an explicit
     * setAiClassType call.
     */
    private int aiClassType = 0;

    private int questionId;
    private int difficulty;
    /** 1代表是正确 */
    private int isRight;
    private String answer;
    private long timeUsed;
    private int isTimeout;
    private int showType;
    private int blankTotal;
    private int blankRight;

    /**
     * All fields start at 0 or null here; the setters must fill them before sending.
     */
    public SubmitAIClassQuestionSendMessage() {

    }

    /**
     * branchId, cellId and aiClassType are not set here and still need their setters.
     */
    public SubmitAIClassQuestionSendMessage(int questionId, int difficulty, int isRight,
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

    public void setBranchId(int branchId) {
        this.branchId = branchId;
    }

    public void setCellId(int cellId) {
        this.cellId = cellId;
    }

    public void setAiClassType(int aiClassType) {
        this.aiClassType = aiClassType;
    }

    /**
     * Only 1 counts as right; 0, 2 or any other value reads false.
     */
    public boolean isRight() {
        return isRight == 1;
    }

    @Override
    public JSONObject getParams() {
        // Carries just the two ids, e.g. branchId 3 and cellId 7 give {"branchId":3,"cellId":7}.
        JSONObject object = new JSONObject();
        try {
            object.put("branchId", branchId);
            object.put("cellId", cellId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    @Override
    public JSONObject getData() {
        JSONObject object = new JSONObject();
        try {
            object.put("questionId", questionId);
            object.put("difficulty", difficulty);
            object.put("isRight", isRight);
            // A null answer leaves the "answer" key out, as org.json's put removes a key given a
            // null value.
            object.put("answer", answer);
            object.put("timeUsed", timeUsed);
            object.put("isTimeout", isTimeout);
            object.put("showType", showType);
            object.put("blankTotal", blankTotal);
            object.put("blankRight", blankRight);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    @Override
    public int getAction() {
        // For example, setAiClassType(2) makes this return 1725.
        if (aiClassType == 0) {
            return 1325;
        }
        return 1725;
    }
}
