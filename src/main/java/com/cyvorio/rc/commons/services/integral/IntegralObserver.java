/*
 * Keeps an ordered list of points listeners, skipping null and duplicates, and passes each points
 * change with its type, level, level name and level-up info unchanged to all of them. It loops
 * over a copy, so a listener can remove itself during the call.
 */
package com.cyvorio.rc.commons.services.integral;

import com.cyvorio.rc.commons.bean.LevelUpgradeInfo;

import java.util.ArrayList;
import java.util.List;

public class IntegralObserver {

    private final List<IntegralListener> listeners = new ArrayList<>();

    public void addIntegralListener(IntegralListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeIntegralListener(IntegralListener listener) {
        listeners.remove(listener);
    }

    public void notifyIntegralChanged(int integral, int type, int level, String levelName, LevelUpgradeInfo levelUpgradeInfo) {
        for (IntegralListener listener : new ArrayList<>(listeners)) {
            listener.onIntegralChanged(integral, type, level, levelName, levelUpgradeInfo);
        }
    }
}
