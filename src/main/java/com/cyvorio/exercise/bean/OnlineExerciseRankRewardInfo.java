/*
 * Parses rank rewards into three lists, one each for the school, province and country scopes. Once
 * data is present, parse creates all three lists and then fills each one from the array of the
 * same name. Each entry becomes a RankReward holding a message, a pk count and a coin count.
 */
package com.cyvorio.exercise.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineExerciseRankRewardInfo extends BaseObject {

    public List<RankReward> schoolRewards;

    public List<RankReward> provinceRewards;

    public List<RankReward> countryRewards;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONObject obj = jsonObject.optJSONObject("data");
        if (obj == null) {
            return;
        }

        // The lists are created before any array is checked. With data present, all three are
        // non-null even when an array is missing or empty; without data they stay null.
        schoolRewards = new ArrayList<RankReward>();
        provinceRewards = new ArrayList<RankReward>();
        countryRewards = new ArrayList<RankReward>();

        JSONArray array1 = obj.optJSONArray("school");
        if (array1 != null && array1.length() > 0) {
            for (int i = 0; i < array1.length(); i++) {
                JSONObject obj1 = array1.optJSONObject(i);
                RankReward reward = new RankReward(obj1);
                schoolRewards.add(reward);
            }
        }

        JSONArray array2= obj.optJSONArray("province");
        if (array2 != null && array2.length() > 0) {
            for (int i = 0; i < array2.length(); i++) {
                JSONObject obj1 = array2.optJSONObject(i);
                RankReward reward = new RankReward(obj1);
                provinceRewards.add(reward);
            }
        }

        JSONArray array3 = obj.optJSONArray("country");
        if (array3 != null && array3.length() > 0) {
            for (int i = 0; i < array3.length(); i++) {
                JSONObject obj1 = array3.optJSONObject(i);
                RankReward reward = new RankReward(obj1);
                countryRewards.add(reward);
            }
        }


    }

    public static class RankReward implements Serializable {
        public String message;
        public int pkCount;
        public int coinCount;

        /**
         * Maps the JSON keys msg, pk and coin. A null entry gives a reward with a null message and
         * zero counts, and that reward is still added to its list.
         */
        public RankReward(JSONObject obj) {
            if (obj == null) {
                return;
            }
            message = obj.optString("msg");
            pkCount = obj.optInt("pk");
            coinCount = obj.optInt("coin");
        }
    }
}
