package com.cyvorio.base.video.observer;

/**
 * Status of a VideoPlayController: 0 idle, 1 preparing or buffering, 2 prepared, 3 playing,
 * 4 paused, 5 played to the end.
 */
public interface PlayStatusChangeListener {

    default void onPlayStatusChange(int status) {
        onStatusChanged(status);
    }

    /**
     * The same, as listeners that name it onStatusChanged get it.
     */
    default void onStatusChanged(int status) {
    }
}
