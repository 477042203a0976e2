package com.cyvorio.exercise.video;

/**
 * Told by a video control view what the player does: prepared, started, paused, resumed, seeked,
 * stopped (and whether it played to the end), completed, and when its controls show or hide.
 */
public interface IStatusChangeListener {

    void onPrepared();

    void onStart();

    void onReset();

    void onPause();

    void onResume();

    void onSeek();

    void onStop(boolean playToEnd);

    void onComplete();

    default void onControlsToggled(boolean visible) {
    }
}
