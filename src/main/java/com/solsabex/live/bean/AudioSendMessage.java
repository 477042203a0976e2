/*
 * Builds an outgoing audio message in two steps: a pre-submit carrying only the voice id, then a
 * final submit that also sends duration and URL. The isPreSubmit flag picks both the action code
 * and the payload.
 */
package com.solsabex.live.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class AudioSendMessage extends BaseSendMessage {

    private int    voiceId;
    private int    seconds;
    private String url;
    private boolean isPreSubmit = true;//是否是预提交


    public AudioSendMessage(int voiceId, int seconds, String url, boolean isPreSubmit) {
        this.voiceId = voiceId;
        this.seconds = seconds;
        this.url = url;
        this.isPreSubmit = isPreSubmit;
    }

    @Override
    public int getAction() {

        // Pre-submit sends action 1141 and the final submit sends 1140.
        return isPreSubmit ? 1141 : 1140;
    }

    @Override
    public JSONObject getData() {
        JSONObject data = new JSONObject();
        try {
            data.put("voiceId", voiceId);
            // Only the final submit carries seconds and url; on a JSON error the partly filled
            // object is still returned.
            if (isPreSubmit == false) {
                data.put("seconds", seconds);
                data.put("url", url);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return data;
    }

}
