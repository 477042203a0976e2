/*
 * Outgoing message that puts a red packet id into its data and always reports action code 1080.
 */
package com.solsabex.live.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class RedPacketSendMessage extends BaseSendMessage {
    /** 红包ID */
    private int packetId;

    public RedPacketSendMessage(int packetId) {
        this.packetId = packetId;
    }

    @Override
    public JSONObject getData() {
        JSONObject object = new JSONObject();
        try {
            object.put("packetId", packetId);
        } catch (JSONException exp) {
        }
        return object;
    }

    @Override
    public int getAction() {
        return 1080;
    }
}
