/*
 * Keeps the token found in the response's "data" object. Without "data" the token stays null, and
 * a missing key gives an empty string.
 */
package cn.cyvorio.androidaiclass.login.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;

import org.json.JSONObject;

public class OnlineForgetPasswordInfo extends BaseObject implements Serializable {

    public String token;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        JSONObject jsonObject = json.optJSONObject("data");
        if (jsonObject != null) {
            token = jsonObject.optString("token");
        }
    }
}
