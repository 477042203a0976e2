/*
 * Reads an activity prompt's content, button name, jump URL and show flag from a reply's data
 * object.
 */
package com.cyvorio.rc.commons.bean;

import com.solsabex.framework.datacache.BaseObject;

import org.json.JSONObject;

public class MemberActInfoBean extends BaseObject {

    public String content;
    public String buttonName;
    public String jumpUrl;
    public boolean isShow;

    @Override
    public void parse(JSONObject responseObj) {
        // responseObj must not be null; a missing data object leaves every field unset, and isShow
        // is true only for the value 1.
        super.parse(responseObj);
        JSONObject dataObj = responseObj.optJSONObject("data");
        if (dataObj != null) {
            content = dataObj.optString("content");
            buttonName = dataObj.optString("buttonName");
            jumpUrl = dataObj.optString("jumpUrl");
            isShow = dataObj.optInt("isShow") == 1;
        }
    }
}
