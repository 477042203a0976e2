/*
 * Keeps manual-count listeners without null or duplicate entries and hands each count change to
 * all of them in the order they were added. It loops over a copy, so a listener may remove itself
 * during the call.
 */
package com.cyvorio.rc.commons.services.Manual;

import java.util.ArrayList;
import java.util.List;

public class ManualObserver {

    private final List<ManualListener> listeners = new ArrayList<>();

    public void addManualListener(ManualListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeManualListener(ManualListener listener) {
        listeners.remove(listener);
    }

    public void notifyCountChanged(int count, int maxCount) {
        for (ManualListener listener : new ArrayList<>(listeners)) {
            listener.onManualChanged(count, maxCount);
        }
    }
}
