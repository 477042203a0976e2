package com.cyvorio.rc.commons.player.utils;

import android.os.Bundle;

/**
 * What a play screen tells its host: its data loaded, its result (of type T), an error with the
 * screen's arguments, or that the pupil left it. The AI play screen tells the result with its
 * arguments, that it has no data, and that the play ended: those hand on to the host's onResult
 * and onCancel where it does not take them itself.
 */
public interface PlayListener<T> {

    void onLoaded();

    void onResult(T result);

    void onError(Bundle args, T errorInfo);

    void onCancel();

    default void onResult(Bundle args, T result) {
        onResult(result);
    }

    default void onDataEmpty(T result) {
        onResult(result);
    }

    default void onPlayEnd() {
        onCancel();
    }
}
