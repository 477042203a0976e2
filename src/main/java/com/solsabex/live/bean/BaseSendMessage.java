/*
 * Base for outgoing messages: buildSendJsonString assembles action, uuid, params and data from
 * getters that subclasses override. The defaults give action 0, an empty uuid and empty objects.
 */
package com.solsabex.live.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseSendMessage {

    public String buildSendJsonString() {
        JSONObject json = new JSONObject();

        try {
            json.put("action", getAction());
            json.put("uuid", getUuid());
            json.put("params", getParams());
            json.put("data", getData());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json.toString();
    }

    public JSONObject getParams() {
        return new JSONObject();
    }

    public JSONObject getData() {
        return new JSONObject();
    }

    public int getAction() {
        return 0;
    }

    public String getUuid() {
        return "";
    }

}
