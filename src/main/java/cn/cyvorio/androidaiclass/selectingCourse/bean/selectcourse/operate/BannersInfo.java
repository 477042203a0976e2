/*
 * Holds one banner's image URL, link, id and tracking URL. They are parsed either from the
 * picUrl/url keys or, in parseLegacy, from the imgUrl/jumpUrl keys.
 */
package cn.cyvorio.androidaiclass.selectingCourse.bean.selectcourse.operate;

import com.solsabex.live.bean.AIBaseObject;

import org.json.JSONObject;

public class BannersInfo extends AIBaseObject {
    public String picUrl;
    public String id ="";
    public String url;
    public String ucUrl ="";

    @Override
    public void parse(JSONObject dataObj) {
        super.parse(dataObj);
        try {
            // picUrl and url are required; if either is missing, id and ucUrl stay at their
            // empty-string defaults.
            picUrl = dataObj.getString("picUrl");
            url = dataObj.getString("url");
            id = dataObj.optString("id");
            ucUrl = dataObj.optString("ucUrl");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 按 imgUrl/jumpUrl 字段解析
     */
    public void parseLegacy(JSONObject obj) {
        // This path never sets ucUrl, so it keeps its prior value, which is the empty string on a
        // new object.
        super.parse(obj);
        try {
            picUrl = obj.getString("imgUrl");
            url = obj.getString("jumpUrl");
            id = obj.optString("id");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
