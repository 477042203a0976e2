package com.cyvorio.rc.commons.services.lanvatia;

/**
 * The steps of replaying a spoken answer; a listener overrides those it shows.
 */
public interface IVoiceReplayListener {

    default void onReplayStart() {
    }

    default void onReplayEnd() {
    }

    default void onReplayError() {
    }
}
