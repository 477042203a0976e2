/*
 * Callbacks for playback start, stop, play state, progress, cover and title; onTitleChanged
 * defaults to nothing.
 */
package com.cyvorio.rc.commons.services;

public interface FloatingPlayerChangeListener {

    void onPlayStart();

    void onPlayStop();

    void onPlayStateChanged(boolean playing);

    void onProgressChanged(long current, long duration);

    void onCoverChanged(String coverUrl);

    default void onTitleChanged(String title) {
    }
}
