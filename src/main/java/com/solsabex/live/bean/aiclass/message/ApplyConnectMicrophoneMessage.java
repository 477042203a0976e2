/*
 * Requests a mic link for a seat and a uid under action 1220, always asking to send both video and
 * audio.
 */
package com.solsabex.live.bean.aiclass.message;

import com.solsabex.live.bean.BaseSendMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplyConnectMicrophoneMessage extends BaseSendMessage {

    /** 教室连麦位置描述：
     *  00-学生1连麦
     *  01-学生2连麦
     *  02-学生3连麦
    */
    private final int micId;

    /**
     * 发起连麦的 uid
     */
    private final int mLiveUid;

    public ApplyConnectMicrophoneMessage(int micId, int liveUid) {
        this.micId = micId;
        this.mLiveUid = liveUid;
    }

    /**
     * Fills getData, not getParams as the other messages here do. micId and the uid come from the
     * constructor and cannot change afterwards, since both are final.
     */
    @Override
    public JSONObject getData() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("micId", micId);
            jsonObject.put("liveUid", mLiveUid);
            // 1-发送，0-不发送
            jsonObject.put("video", 1);
            jsonObject.put("audio", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public int getAction() {
        return 1220;
    }
}
