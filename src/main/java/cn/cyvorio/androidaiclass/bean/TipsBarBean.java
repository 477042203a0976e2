/*
 * One tip bar item parsed from JSON: a type code, a count and a params string, all left at their
 * defaults when the object is null.
 */
package cn.cyvorio.androidaiclass.bean;

import org.json.JSONObject;

public class TipsBarBean {

    public int type;
    //未完成课程数或未完成测验数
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
