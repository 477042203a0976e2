package com.cyvorio.base.online;

import com.solsabex.framework.datacache.BaseObject;

import org.json.JSONObject;

/**
 * Upload token from the app's backend: the token, when it expires, and the domain the uploaded
 * files are served from. Subclasses that get the values in another form set the fields themselves.
 */
public class OnlineUploadInfo extends BaseObject {

    public String mToken;

    public long mExpiredTime;

    public String mDomain;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONObject data = jsonObject.optJSONObject("data");
        if (data == null) {
            data = jsonObject;
        }
        mToken = data.optString("token");
        mExpiredTime = data.optLong("expiredTimeStamp");
        mDomain = data.optString("domainName");
    }
}
