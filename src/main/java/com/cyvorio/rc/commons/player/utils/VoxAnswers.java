package com.cyvorio.rc.commons.player.utils;

import com.cyvorio.rc.commons.services.voxeval.VoxResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The answer text a voice question stores: the result's own JSON plus "count", the number of
 * recordings, which VoxEvalKeyBoard.initEval reads back when the answer is restored.
 */
public final class VoxAnswers {

    private VoxAnswers() {
    }

    public static String withCount(VoxResult result, int count) {
        String json = result.toJson();
        try {
            JSONObject object = new JSONObject(json);
            object.put("count", count);
            return object.toString();
        } catch (JSONException e) {
            return json;
        }
    }
}
