/*
 * Reads a homework entry's id, name, status, button style, button text, homework status and finish
 * tag from a JSON object with opt defaults. Whether homework exists is decided only by status.
 */
package cn.cyvorio.androidaiclass.bean.section;

import com.solsabex.live.bean.AIBaseObject;

import org.json.JSONObject;

public class HomeworkInfo extends AIBaseObject {
    public String homeworkId;
    public String name; //	string	名称
    public int status = 0;
    public int buttonStyle;
    public String buttonText; //	string	按钮显示内容
    public int homeworkStatus;//作业状态
    public int finishTag;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        if (jsonObject == null) {
            return;
        }
        homeworkId = jsonObject.optString("homeworkId");
        name = jsonObject.optString("name");
        status = jsonObject.optInt("status");
        buttonStyle = jsonObject.optInt("buttonStyle");
        buttonText = jsonObject.optString("buttonText");
        homeworkStatus = jsonObject.optInt("homeworkStatus");
        finishTag = jsonObject.optInt("finishTag");
    }

    /**
     * 是否有作业
     *
     * @return true 有作业
     */
    public boolean hasHomework() {
        // Statuses 1 to 5 mean there is homework; 0, whether from a missing key or the field's
        // start value, and any other code mean there is none.
        return status == 1 || status == 2 || status == 3 || status == 4 || status == 5;
    }
}
