/*
 * Outgoing chat message with action 1000 that sends the text and a content type in data. type
 * stays 0 when the one-argument constructor is used.
 */
package com.solsabex.live.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatSendMessage extends BaseSendMessage {

    private String msg;
    private int type = 0;


    public ChatSendMessage(String msg) {
        this.msg = msg;
    }

    public ChatSendMessage(String msg, int type) {
        this.msg = msg;
        this.type = type;
    }

    @Override
    public JSONObject getData() {
        JSONObject data = new JSONObject();
        try {
            data.put("text", msg);
            data.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return data;
    }

    @Override
    public int getAction() {
        return 1000;
    }
}
