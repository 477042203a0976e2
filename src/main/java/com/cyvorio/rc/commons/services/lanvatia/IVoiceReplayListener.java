package com.cyvorio.rc.commons.services.lanvatia;

/**
 * The steps of replaying a spoken answer; a listener overrides those it shows. The voice keyboard
 * tells onReplayStart, onReplayEnd and onReplayError; a listener that names the end
 * onReplayComplete, or the error onReplayStop, gets that.
 */
public interface IVoiceReplayListener {

    default void onReplayStart() {
    }

    default void onReplayEnd() {
        onReplayComplete();
    }

    default void onReplayComplete() {
    }

    default void onReplayError() {
        onReplayStop();
    }

    default void onReplayStop() {
    }
}
