package com.cyvorio.rc.commons.bean;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A level reached with the arena points, and the prize that comes with it.
 */
public class LevelUpgradeInfo implements Serializable {

    public boolean upgraded;
    public int level;
    public String prizeName;
    public int prizeCount;

    public LevelUpgradeInfo(JSONObject json) {
        if (json != null) {
            upgraded = json.optBoolean("isUpgrade");
            level = json.optInt("level");
            prizeName = json.optString("prizeName");
            prizeCount = json.optInt("prizeCount");
        }
    }
}
