/*
 * Keeps three copy-on-write listener lists, for play status, progress and seeks, and fans each
 * notify call out to every listener in its list in registration order. Adding ignores null and
 * listeners already present, so each listener is called once per event; removing an absent
 * listener does nothing. The notify methods are package-private, so code outside this package can
 * register listeners but cannot raise events.
 */
package com.solsabex.framework.service.audio;

import com.solsabex.framework.audio.bean.Song;
import com.solsabex.framework.service.audio.listener.PlayStatusChangeListener;
import com.solsabex.framework.service.audio.listener.ProgressChangeListener;
import com.solsabex.framework.service.audio.listener.SeekCompleteListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The listeners of the player bus, and how they are told.
 */
public class PlayerBusServiceObserver {

    /**
     * Copy-on-write lets a listener remove itself or others inside a callback; a loop already
     * running still sees the list as it was when it began.
     */
    private final List<PlayStatusChangeListener> statusListeners = new CopyOnWriteArrayList<PlayStatusChangeListener>();
    private final List<ProgressChangeListener> progressListeners = new CopyOnWriteArrayList<ProgressChangeListener>();
    private final List<SeekCompleteListener> seekListeners = new CopyOnWriteArrayList<SeekCompleteListener>();

    public void addPlayStatusChangeListener(PlayStatusChangeListener listener) {
        if (listener != null && !statusListeners.contains(listener)) {
            statusListeners.add(listener);
        }
    }

    public void removePlayStatusChangeListener(PlayStatusChangeListener listener) {
        statusListeners.remove(listener);
    }

    public void addProgressChangeListener(ProgressChangeListener listener) {
        if (listener != null && !progressListeners.contains(listener)) {
            progressListeners.add(listener);
        }
    }

    public void removeProgressChangeListener(ProgressChangeListener listener) {
        progressListeners.remove(listener);
    }

    public void addSeekCompleteListener(SeekCompleteListener listener) {
        if (listener != null && !seekListeners.contains(listener)) {
            seekListeners.add(listener);
        }
    }

    public void removeSeekCompleteListener(SeekCompleteListener listener) {
        seekListeners.remove(listener);
    }

    void notifyStatus(Song song, int status) {
        for (PlayStatusChangeListener listener : statusListeners) {
            // onStatusChange defaults to onPlayStatusChange and that to onPlayStatusChanged, so a
            // listener that overrides any one of the three names is reached.
            listener.onStatusChange(song, status);
        }
    }

    void notifyProgress(long position, long duration) {
        for (ProgressChangeListener listener : progressListeners) {
            // onPlayProgressChange defaults to onProgressChanged, so a listener that overrides
            // either name hears progress.
            listener.onPlayProgressChange(position, duration);
        }
    }

    void notifySeekTo(long position) {
        for (SeekCompleteListener listener : seekListeners) {
            listener.onSeekTo(position);
        }
    }

    void notifySeekComplete(boolean success) {
        for (SeekCompleteListener listener : seekListeners) {
            listener.onSeekComplete(success);
        }
    }
}
