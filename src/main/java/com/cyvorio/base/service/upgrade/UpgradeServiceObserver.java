/*
 * Fans version-check results out to CheckVersionListener objects: it is itself a listener, so the
 * checker calls it once and each registered listener gets the same call, in the order they were
 * added.
 */
package com.cyvorio.base.service.upgrade;

import com.cyvorio.base.online.Version;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands every check result on to the listeners registered at that moment.
 */
public class UpgradeServiceObserver implements CheckVersionListener {

    private final List<CheckVersionListener> listeners = new ArrayList<CheckVersionListener>();

    public void addCheckVersionListener(CheckVersionListener listener) {
        // Null and a listener already in the list are skipped, so each listener hears each result
        // once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeCheckVersionListener(CheckVersionListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onNewVersion(boolean manual, Version version) {
        // Iterating over a copy lets a listener add or remove listeners inside its callback
        // without a ConcurrentModificationException.
        for (CheckVersionListener listener : new ArrayList<CheckVersionListener>(listeners)) {
            listener.onNewVersion(manual, version);
        }
    }

    @Override
    public void onCheckResult(boolean manual, int code) {
        for (CheckVersionListener listener : new ArrayList<CheckVersionListener>(listeners)) {
            listener.onCheckResult(manual, code);
        }
    }
}
