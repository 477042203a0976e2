/*
 * Reads the token from the "data" object of a response, leaving it null when "data" is absent.
 */
package cn.cyvorio.androidaiclass.login.bean;

import com.solsabex.framework.datacache.BaseObject;

import org.json.JSONObject;

public class OnlineTokenInfo extends BaseObject {
    public String token;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        JSONObject data = json.optJSONObject("data");
        if (data != null) {
            token = data.optString("token");
        }
    }
}
