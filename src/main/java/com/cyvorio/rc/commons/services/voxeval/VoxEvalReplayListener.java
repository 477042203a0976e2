package com.cyvorio.rc.commons.services.voxeval;

/**
 * Told how a replay went. Each event stands under the names that the services call and that
 * listeners give it; those the services call hand on to the listeners' names.
 */
public interface VoxEvalReplayListener {

    default void onReplayStart() {
        onPlayStart();
    }

    default void onPlayStart() {
    }

    /**
     * The replay ended (LanvatiaEvalServiceImpl's name).
     */
    default void onReplayComplete() {
        onReplayFinish();
    }

    /**
     * The replay ended (OralEvalServiceImpl's name).
     */
    default void onReplayStop() {
        onReplayFinish();
    }

    default void onReplayFinish() {
        onPlayFinish();
    }

    default void onPlayFinish() {
    }

    default void onReplayError(int errorCode) {
        onPlayError(errorCode);
    }

    default void onPlayError(int errorCode) {
    }
}
