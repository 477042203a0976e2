/*
 * Receives replay events from VoxEvalObserver: start, finish, or an error code.
 */
package com.lanvatia;

public interface VoxEvalReplayListener {

    void onStart();

    void onFinish();

    void onError(int errorCode);
}
