/*
 * Keeps a list of config-change listeners, created on the first add, with no duplicates, and calls
 * each non-null one in insertion order. Before the first addListener, removeListener and
 * notifyChanged return at once.
 */
package com.cyvorio.rc.commons.services.config;

import java.util.ArrayList;
import java.util.List;

public class OnlineConfigServiceObserver {

    private List<OnlineConfigChangeListener> listeners;

    public void addListener(OnlineConfigChangeListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        // contains compares with equals, so adding the same listener twice stores it once and it
        // is called once per notification.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(OnlineConfigChangeListener listener) {
        if (listeners == null) {
            return;
        }
        listeners.remove(listener);
    }

    public void notifyChanged() {
        if (listeners == null) {
            return;
        }
        for (int i = 0; i < listeners.size(); i++) {
            OnlineConfigChangeListener listener = listeners.get(i);
            if (listener != null) {
                listener.onConfigChanged();
            }
        }
    }

}
