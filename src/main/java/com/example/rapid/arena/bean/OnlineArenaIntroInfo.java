/*
 * Turns the data array of a response into introList, one ArenaIntroInfo per element, copying five
 * string fields; cups and integral stay text like the rest.
 */
package com.example.rapid.arena.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineArenaIntroInfo extends BaseObject implements Serializable {

    private static final long serialVersionUID = -3502141555671564270L;

    public List<ArenaIntroInfo> introList;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        if (json != null) {
            JSONArray jsonObject = json.optJSONArray("data");

            // introList is created only for a non-empty array, so a missing or empty array leaves
            // it null on a fresh instance, or keeps an earlier list if parse runs again.
            if (jsonObject != null && jsonObject.length() > 0) {
                introList = new ArrayList<>();

                for (int i = 0; i < jsonObject.length(); ++i) {
                    JSONObject object = jsonObject.optJSONObject(i);
                    ArenaIntroInfo info = new ArenaIntroInfo();
                    info.cups = object.optString("cups");
                    info.integral = object.optString("integral");
                    info.photo = object.optString("photo");
                    info.levelName = object.optString("levelName");
                    info.gradeName = object.optString("gradeName");
                    introList.add(info);
                }
            }
        }
    }

    /**
     * Serializable holder for one intro entry; numeric-looking values such as cups are strings, so
     * they need parsing before any numeric comparison.
     */
    public static class ArenaIntroInfo implements Serializable {
        private static final long serialVersionUID = -4356782942483083437L;

        public String cups;
        public String integral;
        public String photo;
        public String levelName;
        public String gradeName;
    }
}
