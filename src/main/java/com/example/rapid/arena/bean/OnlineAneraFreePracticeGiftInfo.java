package com.example.rapid.arena.bean;

import com.solsabex.framework.datacache.BaseObject;
import com.cyvorio.rc.commons.bean.LevelUpgradeInfo;

import org.json.JSONObject;

/**
 * The gift box of a free-practice section, once received: the cards and points it held, and the
 * level reached with them.
 */
public class OnlineAneraFreePracticeGiftInfo extends BaseObject {

    public int cardReward;
    public int integralReward;
    public LevelUpgradeInfo levelUpgradeInfo;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        JSONObject data = json == null ? null : json.optJSONObject("data");
        if (data != null) {
            cardReward = data.optInt("cardReward");
            integralReward = data.optInt("integralReward");
            if (data.has("integralLevel")) {
                levelUpgradeInfo = new LevelUpgradeInfo(data.optJSONObject("integralLevel"));
            }
        }
    }
}
