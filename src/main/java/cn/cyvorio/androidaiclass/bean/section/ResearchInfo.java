/*
 * Holds a survey entry of a section, read from JSON in the constructor; the jump link comes from
 * the url key, not a jumpUrl key.
 */
package cn.cyvorio.androidaiclass.bean.section;

import org.json.JSONObject;

public class ResearchInfo {
    public String name;//标题
    public int status;//0:不显示，1：待完成，2：已提交，3：未做完标
    public int buttonStyle;//0:不显示按钮，1：浅色背景按钮；2：深色背景按钮
    public String buttonText;//按钮上得文字提示
    public String jumpUrl;//完成跳转url

    public ResearchInfo(JSONObject jsonResearch) {
        name = jsonResearch.optString("name");
        status = jsonResearch.optInt("status");
        buttonStyle = jsonResearch.optInt("buttonStyle");
        buttonText = jsonResearch.optString("buttonText");
        jumpUrl = jsonResearch.optString("url");
    }
}
