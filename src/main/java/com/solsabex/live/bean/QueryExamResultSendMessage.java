/*
 * Sends the exam-result query for a course. getParams packs the course and AI course ids, and
 * getAction returns the fixed code 1604.
 */
package com.solsabex.live.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryExamResultSendMessage extends BaseSendMessage {

    private String courseId;

    private String aiCourseId;

    public QueryExamResultSendMessage(String courseId, String aiCourseId) {
        this.courseId = courseId;
        this.aiCourseId = aiCourseId;
    }

    @Override
    public JSONObject getParams() {
        JSONObject params = new JSONObject();
        try {
            // A null id is removed rather than stored, and any JSONException is silently ignored.
            params.put("courseId", courseId);
            params.put("aiCourseId", aiCourseId);

        } catch (JSONException e) {

        }
        return params;
    }

    @Override
    public int getAction() {
        return 1604;
    }
}
