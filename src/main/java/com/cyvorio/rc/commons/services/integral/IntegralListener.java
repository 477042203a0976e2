package com.cyvorio.rc.commons.services.integral;

import com.cyvorio.rc.commons.bean.LevelUpgradeInfo;

public interface IntegralListener {

    /**
     * @param integral         the points now, or the points added, as the sender's type says
     * @param type             what changed them, 0 for the total
     * @param level            the level now
     * @param levelName        the level's name, may be null
     * @param levelUpgradeInfo the level-up that came with it, may be null
     */
    void onIntegralChanged(int integral, int type, int level, String levelName, LevelUpgradeInfo levelUpgradeInfo);
}
