package com.cyvorio.rc.commons.player.utils;

import android.os.Bundle;

/**
 * What a play screen tells its host: its data loaded, its result (of type T), an error with the
 * screen's arguments, or that the pupil left it.
 */
public interface PlayListener<T> {

    void onLoaded();

    void onResult(T result);

    void onError(Bundle args, T errorInfo);

    void onCancel();
}
