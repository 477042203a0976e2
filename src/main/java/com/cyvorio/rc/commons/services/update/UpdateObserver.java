/*
 * Keeps the listeners of resource update results; UpdateServiceImpl calls
 * notifyUpdateStatusChanged once for each startUpdate or download.
 */
package com.cyvorio.rc.commons.services.update;

import java.util.ArrayList;
import java.util.List;

public class UpdateObserver {

    private final List<UpdateListener> listeners = new ArrayList<>();

    public void addUpdateListener(UpdateListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeUpdateListener(UpdateListener listener) {
        listeners.remove(listener);
    }

    void notifyUpdateStatusChanged(int status, int reason) {
        // Walks a copy, so a listener may remove itself through the listener it is handed without
        // breaking the loop.
        for (UpdateListener listener : new ArrayList<>(listeners)) {
            listener.onUpdateStatusChanged(status, reason, listener);
        }
    }
}
