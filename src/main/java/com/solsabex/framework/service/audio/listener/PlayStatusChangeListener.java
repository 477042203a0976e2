package com.solsabex.framework.service.audio.listener;

import com.solsabex.framework.audio.bean.Song;

public interface PlayStatusChangeListener {

    /**
     * @param status one of the codes of com.solsabex.framework.audio.StatusCode
     */
    default void onStatusChange(Song song, int status) {
        onPlayStatusChange(song, status);
    }

    // The same, as listeners that name it otherwise get it.

    default void onPlayStatusChange(Song song, int status) {
        onPlayStatusChanged(song, status);
    }

    default void onPlayStatusChanged(Song song, int status) {
    }
}
