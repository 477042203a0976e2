/*
 * Parses an avatar answer, reading the photo URL, status, remaining modification count and limit
 * from its "data" object.
 */
package cn.cyvorio.androidaiclass.userHomepage.bean;

import com.solsabex.framework.datacache.BaseObject;

import org.json.JSONObject;

public class HeadPhotoInfo extends BaseObject {

    public String headPhoto;//头像url
    public int status;//头像状态
    public int canModifyTimes;//可修改次数
    public int timesLimit;//修改次数上限


    @Override
    public void parse(JSONObject jSONObject) {
        super.parse(jSONObject);

        JSONObject data = jSONObject.optJSONObject("data");
        // A missing "data" object is replaced by an empty one, so the fields fall back to "" and 0
        // instead of failing.
        if (data == null) {
            data = new JSONObject();
        }
        headPhoto = data.optString("headPhoto");
        status = data.optInt("status");
        canModifyTimes = data.optInt("canModifyTimes");
        timesLimit = data.optInt("timesLimit");

    }


}
