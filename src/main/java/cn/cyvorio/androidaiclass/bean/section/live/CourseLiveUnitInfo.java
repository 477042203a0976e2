/*
 * Holds one live unit of a lesson and answers, from its status and buttonStyle, whether it was
 * filled and whether it has a playback, an exam or an AI class.
 */
package cn.cyvorio.androidaiclass.bean.section.live;

import com.solsabex.framework.datacache.BaseObject;

import org.json.JSONObject;

public class CourseLiveUnitInfo extends BaseObject {
    public String name;//标题
    public int status = -1;//-1:未初始化
    public int buttonStyle;
    public String buttonText;//按钮上得文字提示
    public int finishTag;//0:未做完标；1：完成标；2：请假标

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        if(jsonObject == null){
            return;
        }
        name = jsonObject.optString("name");
        // Falls back to -1 so a unit without a status stays false for isValid.
        status = jsonObject.optInt("status" , -1);
        buttonStyle = jsonObject.optInt("buttonStyle");
        buttonText = jsonObject.optString("buttonText");
        finishTag = jsonObject.optInt("finishTag");
    }

    public boolean isValid(){
        return status != -1;
    }

    public boolean hasPlayBack(){
        return status == 2;
    }

    /**
     * Status 2 counts for both checks, e.g. hasPlayBack and hasExam are both true, while status 1
     * gives only hasExam.
     */
    public boolean hasExam(){
        return status == 1 || status == 2;
    }

    public boolean hasAiClass(){
        return buttonStyle == 2 || buttonStyle == 3;
    }
}
