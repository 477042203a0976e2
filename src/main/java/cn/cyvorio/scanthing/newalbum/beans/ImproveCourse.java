/*
 * Reads a course link description from the "data" object of a response after the base parse. If
 * the response is null or lacks "data", every field keeps its default; missing string keys come
 * back from optString as empty strings.
 */
package cn.cyvorio.scanthing.newalbum.beans;

import com.solsabex.framework.datacache.BaseObject;

import org.json.JSONObject;

/**
 * 精雕课程url
 */
public class ImproveCourse extends BaseObject {

    public String improveName;
    public long classNumber;
    public String className;
    public int status;
    public String url;

    @Override
    public void parse(JSONObject data) {
        super.parse(data);
        if (data != null) {
            if (data.has("data")) {
                JSONObject dataJO = data.optJSONObject("data");
                this.improveName = dataJO.optString("improveName");
                // classNumber is read as a long, unlike the other numeric field, which is read as
                // an int.
                this.classNumber = dataJO.optLong("classNumber");
                this.className = dataJO.optString("className");
                this.status = dataJO.optInt("status");
                this.url = dataJO.optString("url");
            }
        }
    }
}
