package com.cyvorio.rc.commons.services.voxeval;

import org.json.JSONObject;

/**
 * One evaluated recording: the overall score, the per-unit scores as a colour note, the comment
 * for the pupil, and where the recording lies.
 */
public class VoxResult {

    public VoxEvalService.VoxType voxType;
    public String tokenId;
    public String audioUrl;
    public String playUrl;
    public String audioPath;
    public String recordPath;
    /** The engine's result block, as JSON text. */
    public String resultJson;
    public int score;
    /** 2 once the result is saved to its question. */
    public int status;
    /** The scored units in reading order: a JSON array of {"text": ..., "score": ...}. */
    public String colorNote;
    /** A short comment on the score. */
    public String appraise;
    public AudioCheck audioCheck;
    /** The pupil's answer as the live class sends it back with the result. */
    public String answer;

    /**
     * The answer text a voice question stores; "count", the number of recordings, is read back
     * when the answer is restored.
     */
    public String toJson(int count) {
        JSONObject json = new JSONObject();
        try {
            json.put("score", score);
            json.put("audioUrl", audioUrl);
            json.put("colorNote", colorNote);
            json.put("appraise", appraise);
            json.put("count", count);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Reads back what {@link #toJson(int)} wrote; text that is no JSON leaves the fields as they are.
     */
    public void parse(String json) {
        try {
            JSONObject object = new JSONObject(json);
            score = object.optInt("score");
            audioUrl = object.optString("audioUrl");
            colorNote = object.optString("colorNote");
            appraise = object.optString("appraise");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
