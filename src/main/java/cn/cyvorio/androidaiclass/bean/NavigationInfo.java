/*
 * Holds one navigation entry: its title, background, jump address, tracking code, tips, index,
 * badge and free-use flag. Parsing reads a JSON object with org.json opt getters, either from the
 * constructor or by calling parse directly.
 */
package cn.cyvorio.androidaiclass.bean;

import com.solsabex.framework.datacache.BaseObject;

import org.json.JSONObject;

public class NavigationInfo extends BaseObject {

    public String name;
    public String background;
    public String jumpUrl;
    public String actionCode;//(埋点时使用)
    public String tips;
    public int index;
    public String news;
    public boolean isFree;//是否可以免费使用
    public String unreadCount;

    public NavigationInfo() {
    }

    public NavigationInfo(JSONObject jsonObject) {
        parse(jsonObject);
    }

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        // The base parse runs before this check and also receives the null. A null source then
        // leaves every field here unchanged.
        if (jsonObject == null) {
            return;
        }
        name = jsonObject.optString("name");
        background = jsonObject.optString("background");
        jumpUrl = jsonObject.optString("jumpUrl");
        actionCode = jsonObject.optString("actionCode");
        tips = jsonObject.optString("tips");
        index = jsonObject.optInt("index");
        news = jsonObject.optString("news");
        // Only 1 makes isFree true; any other value or a missing key gives false.
        isFree = jsonObject.optInt("isFree") == 1;
    }
}
