package com.cyvorio.base.online;

import com.solsabex.framework.datacache.BaseObject;

import org.json.JSONObject;

/**
 * The newest version the backend offers. A negative code means there is no usable update.
 */
public class Version extends BaseObject {

    private int versionCode = -1;

    private String json = "";

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONObject data = jsonObject.optJSONObject("data");
        if (data == null) {
            data = jsonObject;
        }
        versionCode = data.optInt("versionCode", -1);
        json = data.toString();
    }

    public int getVersionCode() {
        return versionCode;
    }

    /**
     * The version as the backend sent it, so that it can be stored and read again.
     */
    @Override
    public String toString() {
        return json;
    }
}
