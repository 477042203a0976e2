/*
 * Parses the popwindowList array of the response data into ad beans, after the base parse.
 */
package com.cyvorio.rc.commons.bean;

import com.solsabex.framework.datacache.BaseObject;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The pop-up ads to show on a result page.
 */
public class OnlineAdInfo extends BaseObject {

    public List<PopwindowBean> popwindowList = new ArrayList<>();

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        JSONObject data = json.optJSONObject("data");
        // A missing data object or list leaves the list empty. The list is never cleared, so
        // parsing twice appends.
        JSONArray list = data == null ? null : data.optJSONArray("popwindowList");
        if (list != null) {
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.optJSONObject(i);
                // Entries that are not objects are skipped.
                if (item != null) {
                    popwindowList.add(new PopwindowBean(item));
                }
            }
        }
    }

    public static class PopwindowBean {
        public String adId;
        public String imageUrl;
        public String jumpUrl;

        public PopwindowBean(JSONObject json) {
            // optString gives an empty string for a missing key, so these fields are never null.
            adId = json.optString("adId");
            imageUrl = json.optString("imageUrl");
            jumpUrl = json.optString("jumpUrl");
        }
    }
}
