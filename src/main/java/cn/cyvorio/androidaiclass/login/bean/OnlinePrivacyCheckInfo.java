/*
 * Sets privacyAgreed to true only when "data.state" is 1. Without a "data" key the field is left
 * untouched, and a "data" that is not an object gives false.
 */
package cn.cyvorio.androidaiclass.login.bean;

import com.solsabex.framework.datacache.BaseObject;

import org.json.JSONObject;

public class OnlinePrivacyCheckInfo extends BaseObject {
    public boolean privacyAgreed;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        if (json.has("data")) {
            JSONObject data = json.optJSONObject("data");
            privacyAgreed = data != null && data.optInt("state") == 1 ? true : false;
        }
    }
}
