/*
 * Reads token, npssUserId and loginCode from the "data" object of a response; without "data" all
 * three fields stay null.
 */
package cn.cyvorio.androidaiclass.login.bean;

import com.solsabex.framework.datacache.BaseObject;

import org.json.JSONObject;

public class EduyunLoginInfo extends BaseObject {
    public String token;
    public String npssUserId;
    public String loginCode;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        JSONObject jsonObject = json.optJSONObject("data");
        if (jsonObject != null) {
            // A key missing inside "data" yields an empty string, not null.
            token = jsonObject.optString("token");
            npssUserId = jsonObject.optString("npssUserId");
            loginCode = jsonObject.optString("loginCode");
        }
    }
}
