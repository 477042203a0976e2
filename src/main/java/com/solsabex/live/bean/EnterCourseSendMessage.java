/*
 * Sends the course-entry request. getParams packs the course, AI course and class ids, and
 * getAction returns 1012 unless setAction has replaced it.
 */
package com.solsabex.live.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class EnterCourseSendMessage extends BaseSendMessage {

    private String courseId;

    private String aiCourseId;

    private String classId;

    private int mAction = 1012;

    public EnterCourseSendMessage(String courseId, String aiCourseId, String classId) {
        this.courseId = courseId;
        this.aiCourseId = aiCourseId;
        this.classId = classId;
    }

    @Override
    public JSONObject getParams() {
        JSONObject params = new JSONObject();
        try {
            // org.json's put with a null value removes the key, so a null id is left out rather
            // than sent as null. The empty catch ignores any JSONException.
            params.put("courseId", courseId);
            params.put("aiCourseId", aiCourseId);
            params.put("classId", classId);

        } catch (JSONException e) {

        }
        return params;
    }

    @Override
    public int getAction() {
        return mAction;
    }

    public void setAction(int action) {
        this.mAction = action;
    }
}
