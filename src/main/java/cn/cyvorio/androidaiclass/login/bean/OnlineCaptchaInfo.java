/*
 * Parses a response whose data object carries a captcha string, after the base class parse;
 * captcha stays null when data is absent.
 */
package cn.cyvorio.androidaiclass.login.bean;

import cn.cyvorio.androidaiclass.base.AIBaseObject;

import org.json.JSONObject;

public class OnlineCaptchaInfo extends AIBaseObject {

    public String captcha;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONObject dataObject = jsonObject.optJSONObject("data");
        if (dataObject != null) {
            captcha = dataObject.optString("captcha");
        }
    }


}
