/*
 * Parses one incoming JSON message in the constructor into status, action, time, uuid, params and
 * data, then offers typed fastjson views of params and data and helpers that classify the action
 * code. mStatusCode ends up 200 when the raw "status" is 200, and 0 when the text is empty or not
 * a JSON object. Any other raw status is kept as it was read, and a "message" field, if present,
 * becomes the error description.
 */
package com.solsabex.live.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class BaseReceiveMessage {

    public String mUuid;

    public int mStatusCode;
    public int mActionCode;

    public JSONObject params;
    public JSONObject data;
    public JSONArray dataArray;

    public boolean mHaveHandled = false;

    public long time;

    public String mErrorDescription;

    public void setStatusCode(int code) {
        mStatusCode = code;
    }

    public BaseReceiveMessage(String msg) {
        parse(msg);
    }

    /**
     * parse leaves params null when the message has no "params" object, so callers must be sure it
     * was sent.
     */
    public <T> T parseParams(Class<T> cls) {
        return JSON.parseObject(params.toString(), cls);
    }
    /**
     * Replaces missing data with an empty object, also in the field itself, so fastjson returns an
     * instance with default values instead of failing.
     */
    public <T> T parseData(Class<T> cls) {
        if(data == null) {
            data = new JSONObject();
        }
        return JSON.parseObject(data.toString(), cls);
    }
    public <T> T parseData(String dataStr, Class<T> cls) {
        return JSON.parseObject(dataStr, cls);
    }

    /**
     * Only usable when data arrived as an array; dataArray stays null when data was an object.
     */
    public <T> List<T> parseArrayData(Class<T> cls) {
        return JSON.parseArray(dataArray.toString(), cls);
    }

    private void parse(String msg) {
        if (TextUtils.isEmpty(msg)) {
            setStatusCode(0);
            return;
        }

        try {
            JSONObject output = new JSONObject(msg);

            mStatusCode = output.optInt("status");
            mActionCode = output.optInt("action");
            time = output.optLong("time");
            mUuid = output.optString("uuid");
            params = output.optJSONObject("params");
            data = output.optJSONObject("data");
            if(data == null) {
                // data may also come as an array
                dataArray = output.optJSONArray("data");
            }
            if (isDataValid(output)) {
                setStatusCode(200);
            } else {
                // On failure mStatusCode keeps the raw status read above, e.g. a message with
                // status 500 stays 500.
                parseErrorMsg(output);
            }
        } catch (Exception e) {
            // Text that is not a JSON object gives status 0, the same result as empty input.
            setStatusCode(0);
        }
    }

    protected void parseErrorMsg(JSONObject data) {
        if (data.has("message")) {
            mErrorDescription = data.optString("message");
        }
    }

    public boolean isDataValid(JSONObject output) {
        return output.optInt("status") == 200;
    }

    @Override
    public String toString() {
        return "BaseMessage{" +
                "mUuid='" + mUuid + '\'' +
                ", mStatusCode=" + mStatusCode +
                ", mActionCode=" + mActionCode +
                ", params=" + String.valueOf(params) +
                ", data=" + String.valueOf(data) +
                ", mErrorDescription='" + mErrorDescription + '\'' +
                '}';
    }

    public boolean isChatMessage() {
        return mActionCode == 5000;
    }

    public boolean isKeyPointMessage() {
        // 2110 and 2116 are also counted by isQuestionMessage.
        return mActionCode == 2116 ||
                mActionCode == 2110;
    }

    //判断是不是老师推的各种题目消息，方便处理
    public boolean isQuestionMessage() {
        return mActionCode == 2110 ||
                mActionCode == 2113 ||
                mActionCode == 2116 ||
                mActionCode == 2117 ||
                mActionCode == 2120 ||
                mActionCode == 2901;
    }

    //判断是不是老师给学生推东西的消息，方便处理
    public boolean isTeacherPushMessage() {
        return mActionCode == 2901;
    }
}
