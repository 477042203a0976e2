package cn.cyvorio.androidaiclass.bean;

import com.alibaba.fastjson.JSON;
import com.solsabex.live.bean.AIBaseObject;

import org.json.JSONObject;

/**
 * The live course of the main screen's banner: the course being taught now or coming next, or
 * none.
 */
public class HomeLiveClassInfo extends AIBaseObject {
    public CourseInfo.CourseItem courseItem;

    @Override
    public void parse(JSONObject jSONObject) {
        super.parse(jSONObject);
        JSONObject data = jSONObject.optJSONObject("data");
        if (data != null && data.optJSONObject("courseItem") != null) {
            courseItem = JSON.parseObject(data.optJSONObject("courseItem").toString(), CourseInfo.CourseItem.class);
        }
    }
}
