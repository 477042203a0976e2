/*
 * Reads type, count and params from one tip entry. A null entry leaves 0, 0 and null, and a
 * missing key gives 0 or an empty string.
 */
package cn.cyvorio.androidaiclass.attendCourse.bean;

import org.json.JSONObject;

public class TipsBarBean {
    public int type;
    public int count;
    public String params;

    public TipsBarBean(JSONObject object) {
        if (object != null) {
            type = object.optInt("type");
            count = object.optInt("count");
            params = object.optString("params");
        }
    }
}
