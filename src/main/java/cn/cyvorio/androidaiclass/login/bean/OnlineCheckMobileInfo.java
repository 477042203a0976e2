/*
 * Copies the integer "hasParent" from the response's "data" object. It stays 0 when "data" is
 * absent and becomes 0 when the key is missing.
 */
package cn.cyvorio.androidaiclass.login.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;

import org.json.JSONObject;

public class OnlineCheckMobileInfo extends BaseObject implements Serializable {
    public int hasParent = 0;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        JSONObject data = json.optJSONObject("data");
        if (data != null) {
            hasParent = data.optInt("hasParent");
        }
    }
}
