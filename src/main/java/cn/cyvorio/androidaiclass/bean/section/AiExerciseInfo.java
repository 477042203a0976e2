/*
 * Reads the learning-diagnosis entry's id, name, status, progress flag, button style, button text
 * and finish tag from a JSON object with opt defaults. The entry counts as shown only for certain
 * button styles.
 */
package cn.cyvorio.androidaiclass.bean.section;

import com.solsabex.live.bean.AIBaseObject;

import org.json.JSONObject;

/**
 * desc: 学情诊断
 */
public class AiExerciseInfo extends AIBaseObject {

    public long aiExerciseId;
    public String name;
    public int status;
    public int inProgress;
    public int buttonStyle;
    public String buttonText;
    public int finishTag;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        if (jsonObject == null) {
            return;
        }
        aiExerciseId = jsonObject.optLong("aiExerciseId");
        name = jsonObject.optString("name");
        status = jsonObject.optInt("status");
        inProgress = jsonObject.optInt("inProgress");
        buttonStyle = jsonObject.optInt("buttonStyle");
        buttonText = jsonObject.optString("buttonText");
        finishTag = jsonObject.optInt("finishTag");
    }

    /**
     * 学情诊断是否展示
     *
     * @return true 展示 false 不展示
     */
    public boolean hasAiExercise() {
        // Only styles 2 and 3 count as shown; 0 from a missing key, and any other value, hides the
        // entry.
        return buttonStyle == 2 || buttonStyle == 3;
    }
}
