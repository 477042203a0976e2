/*
 * Reads a single liveStatus code from the response's data object. If data is missing, parse
 * returns early and the field keeps 0, or the value from an earlier parse.
 */
package cn.cyvorio.androidaiclass.bean.section;

import com.solsabex.live.bean.AIBaseObject;

import org.json.JSONObject;

/**
 * desc: 直播课程
 */
public class CourseLiveStatusBean extends AIBaseObject {

    public int liveStatus;//直播状态

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        if (jsonObject == null) {
            return;
        }
        try {
            JSONObject data = jsonObject.optJSONObject("data");
            if (data == null) {
                return;
            }
            liveStatus = data.optInt("liveStatus");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
