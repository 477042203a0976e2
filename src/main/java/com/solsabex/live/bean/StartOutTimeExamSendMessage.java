/*
 * Outgoing message that carries a course id and an AI course id as params, always under action
 * code 1610.
 */
package com.solsabex.live.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * AI 班课数据流
 */
public class StartOutTimeExamSendMessage extends BaseSendMessage {
    private String courseId;
    private String aiCourseId;

    public StartOutTimeExamSendMessage(String courseId, String aiCourseId) {
        this.courseId = courseId;
        this.aiCourseId = aiCourseId;
    }

    @Override
    public JSONObject getParams() {
        // Both ids go into getParams rather than getData; a null id leaves its key out, as
        // org.json's put removes a key given a null value.
        JSONObject object = new JSONObject();
        try {
            object.put("courseId", courseId);
            object.put("aiCourseId", aiCourseId);
        } catch (JSONException ignore) {
        }
        return object;
    }

    @Override
    public int getAction() {
        return 1610;
    }
}
