/*
 * Builds a list of recommended items from the contentList array of a JSON object, one
 * RecommendItem per element, each copying id, type, name, cover url and jump url.
 */
package cn.cyvorio.androidaiclass.bean.section;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecommendInfo {
    public List<RecommendItem> recommendItems = new ArrayList<>();

    public void parse(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        JSONArray items = jsonObject.optJSONArray("contentList");
        // Items are appended after any earlier ones rather than replacing them; a missing array
        // leaves the list unchanged.
        if (items != null) {
            for (int i = 0; i < items.length(); i++) {
                recommendItems.add(new RecommendItem(items.optJSONObject(i)));
            }
        }
    }

    // 推荐课程或资料
    public static class RecommendItem {
        public int contentId;
        public int contentType;
        public String contentName;
        public String coverUrl;
        public String jumpUrl;

        public RecommendItem(JSONObject jsonObj) {
            contentId = jsonObj.optInt("contentId");
            contentType = jsonObj.optInt("contentType");
            contentName = jsonObj.optString("contentName");
            coverUrl = jsonObj.optString("coverUrl");
            jumpUrl = jsonObj.optString("jumpUrl");
        }
    }
}
