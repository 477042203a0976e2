package com.cyvorio.rc.commons.services.voxeval;

public interface VoxEvalRecordListener {

    void onRecordStart();

    void onRecordError(int errorCode);

    /**
     * @param code    the engine's tip id, 0 for a plain success
     * @param isForce whether the recording failed and must be done again
     * @param tips    a hint for the pupil, "" when there is none
     * @param result  the scores, null when the recording failed
     */
    void onRecordResult(int code, boolean isForce, String tips, VoxResult result);
}
