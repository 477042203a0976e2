/*
 * Sends whatever action code the caller passes, with the course id and the AI course id as
 * parameters, so the caller decides which event it reports.
 */
package com.solsabex.live.bean.playback;

import com.solsabex.live.bean.BaseSendMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayBackEnterAndExitMessage extends BaseSendMessage {

    private int mAction;
    private String aiCourseId;
    private String courseId;

    public PlayBackEnterAndExitMessage(String courseId, String aiCourseId, int action) {
        this.courseId = courseId;
        this.aiCourseId = aiCourseId;
        mAction = action;
    }

    @Override
    public int getAction() {
        return mAction;
    }

    @Override
    public JSONObject getParams() {
        // A null id leaves its key out, since org.json put drops null values. A JSONException is
        // only printed.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("courseId", courseId);
            jsonObject.put("aiCourseId", aiCourseId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
