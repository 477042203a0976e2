/*
 * Holds one entry of the function area: a title, an icon URL and a target URL read from JSON.
 * hasUrl reports whether the entry has a target.
 */
package cn.cyvorio.androidaiclass.bean.section;

import android.text.TextUtils;

import com.solsabex.live.bean.AIBaseObject;

import org.json.JSONObject;

/**
 * desc: 功能区域
 */
public class JumpFunctionInfo extends AIBaseObject {

    public String title;
    public String iconUrl;
    public String url;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        if (jsonObject == null) {
            return;
        }
        title = jsonObject.optString("title");
        iconUrl = jsonObject.optString("iconUrl");
        url = jsonObject.optString("url");
    }


    public boolean hasUrl() {
        // A missing key gives optString's empty string, so hasUrl is false for it as well as for
        // null.
        return !TextUtils.isEmpty(url);
    }

}
