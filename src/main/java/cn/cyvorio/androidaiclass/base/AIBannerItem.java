/*
 * Holds one banner record built from a JSON object, where missing keys give optInt's 0 or
 * optString's empty string instead of throwing.
 */
package cn.cyvorio.androidaiclass.base;

import org.json.JSONObject;

public class AIBannerItem {
    public int bannerId;
    public String imageUrl;
    public String jumpUrl;
    public String source;

    public AIBannerItem(JSONObject jsonObject) {
        bannerId = jsonObject.optInt("bannerId");
        // The JSON key here is imgUrl, which differs from the field name.
        imageUrl = jsonObject.optString("imgUrl");
        jumpUrl = jsonObject.optString("jumpUrl");
        source = jsonObject.optString("source");
    }
}
