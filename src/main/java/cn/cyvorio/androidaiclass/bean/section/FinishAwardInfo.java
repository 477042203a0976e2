/*
 * Copies the full-attendance award's name, progress text, status, button style, button text and
 * finish tag from a JSON object, using empty strings or 0 for missing keys.
 */
package cn.cyvorio.androidaiclass.bean.section;

import com.solsabex.live.bean.AIBaseObject;

import org.json.JSONObject;

/**
 * desc: 满勤奖
 */
public class FinishAwardInfo extends AIBaseObject {

    public String name;
    /**
     * progress is kept as text and passed on as given, not as a number.
     */
    public String progress;
    public int status;
    public int buttonStyle;
    public String buttonText;
    public int finishTag;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        if (jsonObject == null) {
            return;
        }
        name = jsonObject.optString("name");
        progress = jsonObject.optString("progress");
        status = jsonObject.optInt("status");
        buttonStyle = jsonObject.optInt("buttonStyle");
        buttonText = jsonObject.optString("buttonText");
        finishTag = jsonObject.optInt("finishTag");
    }
}
