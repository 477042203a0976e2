/*
 * Tracks one microphone seat, merged in place from a message's data. parseMessage turns data into
 * a string and passes it to parseData, which copies only the keys present and keeps earlier or
 * default values for the rest. The nested MicInfo holds op and token, and isConnectMic reads op
 * rather than the isConnMic flag.
 */
package com.solsabex.live.bean;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

// 某个麦位的学生信息
public class ConnectMicrophoneInfo {
    /**
     * -1 means no seat is assigned, and isValid tests against it.
     */
    public int micId = -1;// 麦位编号
    public boolean isHandUp = false;// 是否我举手（指自己主动）
    public boolean isConnMic = false;// 是否上麦
    public String studentId;// 自己的id
    public String micStudentId;// 麦位上的id
    public String micStudentName;// 麦位上的姓名
    public int micLiveUid; // 上麦的人的流uid
    public MicInfo micInfo = new MicInfo();
    public int video = 1;// 是否禁止视频 0-没有权限 1-有权限
    public int audio = 1; // 是否禁止音频 0-没有权限 1-有权限
	public int time = 3;

    public boolean isForbidVideo() {
        return this.video == 0;
    }

    public boolean isForbidAudio() {
        return this.audio == 0;
    }

    public boolean isValid() {
        return this.micId != -1;
    }

    public boolean isConnectMic() {
        return this.micInfo.op == 1;
    }

    public void parseMessage(BaseReceiveMessage msg) {
        // Missing data leaves every field unchanged.
        if (msg.data == null || TextUtils.isEmpty(msg.data.toString())) {
            return;
        }

        String data = msg.data.toString();
        parseData(data);
    }

    /**
     * Because each key is checked with has, repeated calls accumulate state: a payload with only
     * micId updates just micId.
     */
    public void parseData(String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }

        // getInt and getBoolean throw on a wrong type, e.g. isHandUp sent as a string. The catch
        // then ends the parse, so fields before the bad key are already set and the ones after it
        // stay unchanged.
        try {
            JSONObject j = new JSONObject(data);
            if (j.has("micId")) {
                this.micId = j.getInt("micId");
            }
            if (j.has("isHandUp")) {
                this.isHandUp = j.getBoolean("isHandUp");
            }

            if (j.has("isConnMic")) {
                this.isConnMic = j.getBoolean("isConnMic");
            }

            if (j.has("studentId")) {
                this.studentId = j.getString("studentId");
            }

            if (j.has("micStudentId")) {
                this.micStudentId = j.getString("micStudentId");
            }

            if (j.has("micStudentName")) {
                this.micStudentName = j.getString("micStudentName");
            }

            if (j.has("micLiveUid")) {
                this.micLiveUid = j.getInt("micLiveUid");
            }

            if (j.has("micInfo")) {
                // Merges into the existing MicInfo instead of replacing it, so op and token
                // survive when they are absent.
                this.micInfo.parseData(j.getJSONObject("micInfo"));
            }

            if (j.has("video")) {
                this.video = j.getInt("video");
            }

            if (j.has("audio")) {
                this.audio = j.getInt("audio");
            }

			if (j.has("time")) {
				this.time = j.getInt("time");
			}
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * op 1 counts as connected in isConnectMic, and the default is 0.
     */
    public static class MicInfo {
        public int op = 0;
        public String token;

        public void parseData(JSONObject j) {

            try {
                if (j.has("op")) {
                    this.op = j.getInt("op");
                }

                if (j.has("token")) {
                    this.token = j.getString("token");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
