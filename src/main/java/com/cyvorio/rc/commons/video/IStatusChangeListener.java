package com.cyvorio.rc.commons.video;

/**
 * Told what the video player does and when its controls show or hide.
 */
public interface IStatusChangeListener {

    void onPrepared();

    void onStart();

    void onPause();

    void onResume();

    void onStop();

    void onSeekComplete();

    void onCompletion();

    void onControlsVisibilityChanged(boolean visible);
}
