package com.cyvorio.rc.commons.services.voxeval;

/**
 * Told how a recording went. Each event stands under two names, as listeners name it: the services
 * call the first, which hands on to the second.
 */
public interface VoxEvalRecordListener {

    default void onRecordStart() {
        onStart();
    }

    default void onStart() {
    }

    default void onRecordError(int errorCode) {
        onError(errorCode);
    }

    default void onError(int errorCode) {
    }

    /**
     * @param code    the engine's tip id, 0 for a plain success
     * @param isForce whether the recording failed and must be done again
     * @param tips    a hint for the pupil, "" when there is none
     * @param result  the scores, null when the recording failed
     */
    default void onRecordResult(int code, boolean isForce, String tips, VoxResult result) {
        onResult(code, isForce, tips, result);
    }

    default void onResult(int code, boolean isForce, String tips, VoxResult result) {
    }

    /**
     * How long the recording has run, in ms; the services don't report it.
     */
    default void onRecordUpdate(int duration) {
    }
}
