/*
 * Reads a prize result from the nested "data" object of a JSON response. It fills the prize,
 * reward and level fields, an optional ad block as VipKidInfo, and an optional LevelUpgradeInfo.
 */
package com.example.rapid.arena.bean;

import com.solsabex.framework.datacache.BaseObject;
import com.cyvorio.rc.commons.bean.LevelUpgradeInfo;

import org.json.JSONObject;

public class OnlineTreasureInfo extends BaseObject {
    public int prizeType;
    public String prizeName;
    public int prizeCount;
    public int manualValue;
    public int integral;
    public int powerCount;
    public int coin;
    public int level;
    public String levelName;
    public VipKidInfo ad;
    public LevelUpgradeInfo integralLevel;
    public int type;
    public int count;
    public String description;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        JSONObject o = json.optJSONObject("data");
        // When "data" is missing or not an object, no field is touched, so a fresh instance keeps
        // 0 and null everywhere.
        if (o != null) {
            prizeType = o.optInt("prize_type");
            prizeName = o.optString("prize_name");
            prizeCount = o.optInt("prize_count");
            manualValue = o.optInt("manual_value");
            integral = o.optInt("integral");
            powerCount = o.optInt("power_count");
            coin = o.optInt("coin");
            level = o.optInt("level");
            levelName = o.optString("level_name");
            JSONObject adObject = o.optJSONObject("ad");
            // ad is only assigned when "ad" is an object; otherwise it keeps its earlier value,
            // null on a new instance.
            if (adObject != null) {
                ad = new VipKidInfo(adObject);
            }
            // has() only checks that the key exists; if its value is not an object, optJSONObject
            // yields null and that null goes to the LevelUpgradeInfo constructor.
            if (o.has("integralLevel")) {
                integralLevel = new LevelUpgradeInfo(o.optJSONObject("integralLevel"));
            }
            type = o.optInt("type");
            count = o.optInt("count");
            description = o.optString("decription");
        }
    }

    public static class VipKidInfo {
        public String title;
        public String image;
        public String url;

        public VipKidInfo(JSONObject json) {
            // A null argument leaves all three fields null rather than "", unlike a present object
            // with missing keys.
            if (json != null) {
                title = json.optString("title");
                image = json.optString("image");
                url = json.optString("url");
            }
        }
    }
}
