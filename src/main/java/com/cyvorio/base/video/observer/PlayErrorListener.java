package com.cyvorio.base.video.observer;

public interface PlayErrorListener {

    /**
     * The player failed, with the player's error code and its extra code.
     */
    default void onPlayError(int what, int extra) {
        onError(what, extra);
    }

    /**
     * The same, as listeners that name it onError get it.
     */
    default void onError(int what, int extra) {
    }
}
