/*
 * Outgoing message carrying the selected choice and a right flag as data, always under action code
 * 1116.
 */
package com.solsabex.live.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class SubmitChoiceSendMessage extends BaseSendMessage {
    private String choice;
    private int isRight;

    public SubmitChoiceSendMessage(String choice, int isRight) {
        this.choice = choice;
        this.isRight = isRight;
    }

    @Override
    public JSONObject getData() {
        JSONObject object = new JSONObject();
        try {

            // A null choice leaves the "choice" key out; a JSONException is swallowed and the
            // object returned as built so far.
            object.put("choice", choice);
            object.put("isRight", isRight);
        } catch (JSONException exp) {
        }
        return object;
    }

    @Override
    public int getAction() {
        return 1116;
    }
}
