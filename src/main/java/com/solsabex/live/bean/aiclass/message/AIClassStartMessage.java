/*
 * Builds the request that starts an AI class: it picks an action code from the class type and
 * sends the course ids and the progress flag as parameters.
 */
package com.solsabex.live.bean.aiclass.message;

import com.solsabex.live.bean.BaseSendMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class AIClassStartMessage extends BaseSendMessage {

    private String courseId;

    private String aiCourseId;

    /**
     * 0 = 已使用过，1 = 未使用过
     */
    private int useProgress;

    /**
     * AI课类型
     */
    private int aiClassType;

    public AIClassStartMessage(String courseId, String aiCourseId, int useProgress, int aiClassType) {
        this.courseId = courseId;
        this.aiCourseId = aiCourseId;
        this.useProgress = useProgress;
        this.aiClassType = aiClassType;
    }

    @Override
    public int getAction() {
        // Type 0 gives 1312 and type 1 gives 1512. Any other value, such as 2 or -1, falls through
        // to 1712.
        if (aiClassType == 0) {
            return 1312;
        } else if (aiClassType == 1) {
            return 1512;
        }
        return 1712;
    }

    @Override
    public JSONObject getParams() {
        // aiClassType only picks the action. It is not put into the parameters.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("courseId", courseId);
            jsonObject.put("aiCourseId", aiCourseId);
            jsonObject.put("useProgress", useProgress);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
