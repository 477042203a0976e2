/*
 * Parses the pupil's own rank entry and the ranking list from the response data, after the base
 * parse. One static reader serves both.
 */
package com.cyvorio.rc.commons.bean;

import com.solsabex.framework.datacache.BaseObject;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An arena ranking: the pupils in rank order and the pupil's own place.
 */
public class OnlineRankInfo extends BaseObject {

    public RankUserInfo myRank;
    public List<RankUserInfo> rankList = new ArrayList<>();

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        JSONObject data = json.optJSONObject("data");
        // Without data, myRank stays null and rankList stays empty.
        if (data == null) {
            return;
        }
        JSONObject mine = data.optJSONObject("myRank");
        // A missing myRank object leaves myRank null, so callers must check it.
        if (mine != null) {
            myRank = parseRankUserInfo(mine);
        }
        JSONArray list = data.optJSONArray("rankList");
        if (list != null) {
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.optJSONObject(i);
                // Entries that are not objects are skipped. The list is not cleared, so a second
                // parse appends.
                if (item != null) {
                    rankList.add(parseRankUserInfo(item));
                }
            }
        }
    }

    /**
     * Missing keys give empty strings and 0, and rank stays a string as sent. isVip is true only
     * for 1, so 0 or 2 give false.
     */
    public static RankUserInfo parseRankUserInfo(JSONObject json) {
        RankUserInfo info = new RankUserInfo();
        info.userId = json.optString("userId");
        info.userName = json.optString("userName");
        info.headPhoto = json.optString("headPhoto");
        info.frameUrl = json.optString("frameUrl");
        info.school = json.optString("school");
        info.rank = json.optString("rank");
        info.challengeBonus = json.optInt("challengeBonus");
        info.isVip = json.optInt("isVip") == 1;
        info.vipType = json.optInt("vipType");
        return info;
    }

    public static class RankUserInfo implements Serializable {
        public String userId;
        public String userName;
        public String headPhoto;
        public String frameUrl;
        public String school;
        public String rank;
        public int challengeBonus;
        public boolean isVip;
        public int vipType;
    }
}
