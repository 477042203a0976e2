/*
 * Outgoing message with action 1052 that carries courseId in params and leaves data as the empty
 * default. A JSON put error is swallowed and the params built so far are sent.
 */
package com.solsabex.live.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class DivisionSummarySendMessage extends BaseSendMessage {

    private String courseId;


    public DivisionSummarySendMessage(String courseId) {
        this.courseId = courseId;
    }

    @Override
    public JSONObject getParams() {
        JSONObject params = new JSONObject();
        try {
            params.put("courseId", courseId);
        } catch (JSONException e) {
        }

        return params;
    }

    @Override
    public int getAction() {
        return 1052;
    }
}
