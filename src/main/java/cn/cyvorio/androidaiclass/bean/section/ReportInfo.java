/*
 * Holds the assessment report entry of a section, filled from JSON by parse, and turns its status
 * code into the line of text shown for it.
 */
package cn.cyvorio.androidaiclass.bean.section;

import android.text.TextUtils;

import com.solsabex.live.bean.AIBaseObject;

import org.json.JSONObject;

public class ReportInfo extends AIBaseObject{
    /**
     * -1 marks a status not yet read; parse also keeps -1 when the key is absent.
     */
    public int status = -1;
    public String name;//文章上标题
    public String url;//跳转链接
    public int buttonStyle;//移动端专用按钮类型: S_HOMEWORK_REPORT_BUTTON_DISPLAY_NONE = 0; S_HOMEWORK_REPORT_BUTTON_DISPLAY_LIGHT = 1; S_HOMEWORK_REPORT_BUTTON_DISPLAY_DARK = 2;
    public String buttonText;//按钮上得文字提示
    public int finishTag;//0:未做完标；1：完成标；2：请假标

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        if(jsonObject == null){
            return;
        }
        name = jsonObject.optString("name");
        url = jsonObject.optString("url");
        status = jsonObject.optInt("status" , -1);
        buttonStyle = jsonObject.optInt("buttonStyle");
        buttonText = jsonObject.optString("buttonText");
        finishTag = jsonObject.optInt("finishTag");
    }

    /**
     * True only when url is non-null and non-empty, e.g. false after parsing an object with no url
     * key.
     */
    public boolean hasUrl(){
        return !TextUtils.isEmpty(url);
    }

    public String getStatusString(){
        String statusString;
        // Status 3, 4 and 5 pick the view-report, absent-from-class and retest-first messages; any
        // other value, -1 included, gives the not-generated-yet message.
        switch (status){
            case 3:
                statusString = "查看测评报告";
                break;
            case 4:
                statusString = "本节课你缺勤了";
                break;
            case 5:
                statusString = "参加补测以后才会生成测评报告";
                break;
            default:
                statusString = "暂未生成哦！";
                break;
        }
        return statusString;
    }
}
