/*
 * Holds one preview entry of a section: title, jump url, status, button look and text, and finish
 * tag, all filled from a JSON object by parse.
 */
package cn.cyvorio.androidaiclass.bean.section;

import com.solsabex.live.bean.AIBaseObject;

import org.json.JSONObject;

public class PreviewInfo extends AIBaseObject{
    public int status;//0:不显示，1:待完成，2：待观看
    public String name;//标题
    public String url;//跳转url
    public int buttonStyle;//0:不显示按钮，1：浅色背景按钮；2：深色背景按钮
    public String buttonText;//按钮上得文字提示
    public int finishTag;//0:未做完标；1：完成标

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        // A null object leaves every field at its earlier value; missing keys read as 0 or an
        // empty string.
        if(jsonObject == null){
            return;
        }
        name = jsonObject.optString("name");
        url = jsonObject.optString("url");
        status = jsonObject.optInt("status");
        buttonStyle = jsonObject.optInt("buttonStyle");
        buttonText = jsonObject.optString("buttonText");
        finishTag = jsonObject.optInt("finishTag");
    }
}
