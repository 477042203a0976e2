/*
 * Holds the floating player's listeners and passes each player event (start, stop, play state,
 * progress, title) to every one of them in the order they were added. Registering skips null and
 * any listener already present by equals, so each one is told once per event. Every notify loops
 * over a copy of the list, so a listener may remove itself or another while being told without
 * breaking the loop.
 */
package com.cyvorio.rc.commons.services;

import java.util.ArrayList;
import java.util.List;

public class FloatingPlayerServiceObserver {

    private final List<FloatingPlayerChangeListener> listeners = new ArrayList<>();

    public void addPlayerChangeListener(FloatingPlayerChangeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removePlayerChangeListener(FloatingPlayerChangeListener listener) {
        // Removing a listener that was never added, or null, leaves the list unchanged.
        listeners.remove(listener);
    }

    public void notifyPlay() {
        for (FloatingPlayerChangeListener listener : new ArrayList<>(listeners)) {
            listener.onPlayStart();
        }
    }

    public void notifyPause() {
        for (FloatingPlayerChangeListener listener : new ArrayList<>(listeners)) {
            listener.onPlayStop();
        }
    }

    public void notifyPlaying(boolean playing) {
        for (FloatingPlayerChangeListener listener : new ArrayList<>(listeners)) {
            listener.onPlayStateChanged(playing);
        }
    }

    public void notifyProgress(long current, long duration) {
        for (FloatingPlayerChangeListener listener : new ArrayList<>(listeners)) {
            listener.onProgressChanged(current, duration);
        }
    }

    public void notifyTitle(String title) {
        for (FloatingPlayerChangeListener listener : new ArrayList<>(listeners)) {
            listener.onTitleChanged(title);
        }
    }

}
