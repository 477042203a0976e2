package com.cyvorio.base.video.observer;

public interface PlayErrorListener {

    /**
     * The player failed, with the player's error code and its extra code.
     */
    void onPlayError(int what, int extra);
}
