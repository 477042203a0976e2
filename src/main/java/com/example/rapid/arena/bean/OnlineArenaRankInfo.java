/*
 * Parses a class rank response from data into three parts: whether the user is in a class, the
 * user's own row and the ranked list. The user's row and every list row are built the same way
 * into OnlineArenaRankUserInfo, with rank, level and cups kept as strings. parse returns early
 * when json or data is missing, leaving every field as it was.
 */
package com.example.rapid.arena.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineArenaRankInfo extends BaseObject implements Serializable {

    private static final long serialVersionUID = 3753300030948051836L;

    public boolean inClass;

    public OnlineArenaRankUserInfo user;

    public List<OnlineArenaRankUserInfo> rankList;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);

        if (json == null) {
            return;
        }

        JSONObject data = json.optJSONObject("data");

        if (data == null) {
            return;
        }

        // inClass is true only for exactly 1; 0, 2 or a missing key give false.
        inClass = data.optInt("inClass") == 1;

        JSONObject user = data.optJSONObject("user");

        // user is replaced only when the user object is present; otherwise a previously parsed
        // user stays.
        if (user != null) {
            this.user = new OnlineArenaRankUserInfo();
            this.user.rank = user.optString("rank");
            this.user.headPhoto = user.optString("headPhoto");
            this.user.userName = user.optString("userName");
            this.user.level = user.optString("level");
            this.user.vip = user.optInt("isVip") == 1;
            this.user.cups = user.optString("cups");
            this.user.backgroundUrl = user.optString("backgroundUrl");
        }

        JSONArray list = data.optJSONArray("list");

        // rankList stays null for a missing or empty list, and rows keep the order they arrive in,
        // with no sorting here.
        if (list != null && list.length() > 0) {
            rankList = new ArrayList<>();

            for (int i = 0; i < list.length(); ++i) {
                JSONObject object = list.optJSONObject(i);
                OnlineArenaRankUserInfo userInfo = new OnlineArenaRankUserInfo();
                userInfo.rank = object.optString("rank");
                userInfo.headPhoto = object.optString("headPhoto");
                userInfo.userName = object.optString("userName");
                userInfo.level = object.optString("level");
                // isVip uses the same exactly-1 rule as inClass, so any other value means not vip.
                userInfo.vip = object.optInt("isVip") == 1;
                userInfo.cups = object.optString("cups");
                userInfo.backgroundUrl = object.optString("backgroundUrl");
                rankList.add(userInfo);
            }
        }
    }

    public static class OnlineArenaRankUserInfo implements Serializable {
        private static final long serialVersionUID = -5618185415639178706L;

        public String rank;
        public String headPhoto;
        public String userName;
        public String level;
        public boolean vip;
        public String cups;
        public String backgroundUrl;
    }
}
