/*
 * Parses one section's detail JSON. After the inherited parse, it reads the section name and
 * giftbox count from the top level, and each object in "list" becomes a SubSectionItemInfo row
 * with state, rate, rank, time and score fields.
 */
package com.example.rapid.arena.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineSubSection extends BaseObject {
    public String sectionName;
    public int giftbox;
    public List<SubSectionItemInfo> items;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        sectionName = json.optString("sectionName");
        giftbox = json.optInt("giftbox");
        // Reset before reading, so items is never null after parse and is empty when "list" is
        // missing or not an array.
        items = new ArrayList<>();
        JSONArray array = json.optJSONArray("list");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.optJSONObject(i);
                // Non-object entries are skipped, so an item's position in items may differ from
                // its index in the JSON array.
                if (jsonObject != null) {
                    SubSectionItemInfo info = new SubSectionItemInfo();
                    info.state = jsonObject.optString("state");
                    info.courseSectionID = jsonObject.optString("courseSectionID");
                    info.sectionName = jsonObject.optString("sectionName");
                    info.highRate = jsonObject.optInt("highRate");
                    info.medalType = jsonObject.optInt("medalType");
                    info.spendTime = jsonObject.optInt("spendTime");
                    info.highestRank = jsonObject.optInt("highestRank");
                    info.currentRank = jsonObject.optInt("currentRank");
                    info.pkScore = jsonObject.optInt("pkScore");
                    info.pkTotalScore = jsonObject.optInt("pkTotalScore");
                    items.add(info);
                }
            }
        }
    }

    public static class SubSectionItemInfo implements Serializable {
        private static final long serialVersionUID = 1944996139159212977L;

        public String state;
        public String courseSectionID;
        public String sectionName;
        public int highRate;
        public int medalType;
        public int spendTime;
        public int highestRank;
        public int currentRank;
        public int pkScore;
        public int pkTotalScore;
        /**
         * parse never reads or sets this flag, so every row built there starts out false.
         */
        public boolean flagged;
    }
}
