/*
 * Sets necessity from data.necessity after the base parse; a missing data object or any value
 * other than 1 gives false.
 */
package cn.cyvorio.androidaiclass.login.bean;

import cn.cyvorio.androidaiclass.base.AIBaseObject;

import org.json.JSONObject;

public class OnlineCaptchaNecessityInfo extends AIBaseObject {

    public boolean necessity;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONObject dataObject = jsonObject.optJSONObject("data");
        // 1 必须 0 不必须
        necessity = dataObject != null && dataObject.optInt("necessity") == 1;
    }
}
