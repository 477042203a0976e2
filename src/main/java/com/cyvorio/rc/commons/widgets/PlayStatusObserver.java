/*
 * Fans out the six playback events raised by PlayManager's status listener to the registered
 * listeners, calling each in registration order on the notifying thread.
 */
package com.cyvorio.rc.commons.widgets;

import java.util.ArrayList;
import java.util.List;

public class PlayStatusObserver {

    public interface OnPlayStatusListener {
        void onPlayStart();

        void onPlayPause();

        void onPlayResume();

        void onPlayStop();

        void onPlayError();

        void onPlayComplete();
    }

    private List<OnPlayStatusListener> listeners = new ArrayList<>();

    /**
     * Duplicates are ignored, so a listener is called at most once per event.
     */
    public void addListener(OnPlayStatusListener listener) {
        if (listeners != null) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    /**
     * Removing a listener that was never added changes nothing.
     */
    public void removeListener(OnPlayStatusListener listener) {
        if (listeners != null) {
            if (listeners.contains(listener)) {
                listeners.remove(listener);
            }
        }
    }

    /**
     * Listeners must not add or remove themselves inside a callback, because the plain ArrayList
     * iterator would then throw ConcurrentModificationException.
     */
    public void notifyPlayStart() {
        for (OnPlayStatusListener listener : listeners) {
            listener.onPlayStart();
        }
    }

    public void notifyPlayPause() {
        for (OnPlayStatusListener listener : listeners) {
            listener.onPlayPause();
        }
    }

    public void notifyPlayResume() {
        for (OnPlayStatusListener listener : listeners) {
            listener.onPlayResume();
        }
    }

    public void notifyPlayStop() {
        for (OnPlayStatusListener listener : listeners) {
            listener.onPlayStop();
        }
    }

    public void notifyPlayError() {
        for (OnPlayStatusListener listener : listeners) {
            listener.onPlayError();
        }
    }

    public void notifyPlayComplete() {
        for (OnPlayStatusListener listener : listeners) {
            listener.onPlayComplete();
        }
    }

}
