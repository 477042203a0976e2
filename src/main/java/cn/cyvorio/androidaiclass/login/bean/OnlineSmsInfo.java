/*
 * Reads two code strings from a response's data object after the base class parse has run.
 */
package cn.cyvorio.androidaiclass.login.bean;

import cn.cyvorio.androidaiclass.base.AIBaseObject;

import org.json.JSONObject;

public class OnlineSmsInfo extends AIBaseObject {

    public String encryptedCode1;
    public String encryptedCode2;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONObject dataObject = jsonObject.optJSONObject("data");
        // Using an empty object here means a missing data object leaves both fields as empty
        // strings, since optString defaults to "".
        if (dataObject == null) {
            dataObject = new JSONObject();
        }
        encryptedCode1 = dataObject.optString("codeEncrip1");
        encryptedCode2 = dataObject.optString("codeEncrip2");

    }
}
