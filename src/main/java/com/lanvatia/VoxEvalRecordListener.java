package com.lanvatia;

import com.cyvorio.rc.commons.services.voxeval.VoxResult;

import org.json.JSONObject;

public interface VoxEvalRecordListener {

    void onStart();

    void onError(int errorCode);

    /**
     * @param jsonText the engine's answer, "" when the score is 85 or more
     * @param result   the answer parsed, or null when it is no JSON
     */
    void onResult(int resultCode, boolean isSuccess, String jsonText, VoxResult voxResult, JSONObject result);
}
