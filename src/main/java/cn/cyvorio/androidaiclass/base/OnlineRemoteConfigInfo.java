/*
 * Parses a remote config response: the teenager-mode status and password flag from
 * data.teenagerMode, and the course-center and expand switches from data itself.
 */
package cn.cyvorio.androidaiclass.base;

import com.solsabex.live.bean.AIBaseObject;

import org.json.JSONObject;

class OnlineRemoteConfigInfo extends AIBaseObject {
    public int teenagerModeStatus;
    public int passwordSet;
    public int showCourseCenter;
    public int showExpand;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONObject jsonData = jsonObject.optJSONObject("data");
        if (jsonData != null) {
            JSONObject jsonTeenagerMode = jsonData.optJSONObject("teenagerMode");
            if (jsonTeenagerMode != null) {
                teenagerModeStatus = jsonTeenagerMode.optInt("teenagerModeStatus");
                passwordSet = jsonTeenagerMode.optInt("passwordSet");
            }
            showCourseCenter = jsonData.optInt("showCourseCenter");
            showExpand = jsonData.optInt("showExpand");
        }
    }
}
