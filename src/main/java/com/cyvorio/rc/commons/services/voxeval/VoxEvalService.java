package com.cyvorio.rc.commons.services.voxeval;

import android.content.Context;

import com.lanvatia.cube.pattern.RefText;
import com.solsabex.framework.service.BaseService;

/**
 * Speech evaluation (service "vox_eval_srv"): records the pupil reading a text, scores it against
 * that text, and replays the recording. One recording or replay runs at a time.
 */
public interface VoxEvalService extends BaseService {

    enum VoxType {
        en_word_score,
        en_sent_score,
        en_word_child,
        en_sent_child,
        en_strn_exam,
        en_pred_score,
        cn_word_score,
        cn_sent_score,
        cn_pho_score,
        cn_sent_raw,
        E,
        unisound
    }

    /**
     * The recording's result and replay events, for listeners that are not the caller's.
     */
    VoxEvalObserver getObserver();

    // Each job stands under the names of both services: "vox_eval_srv" (LanvatiaEvalServiceImpl)
    // overrides the first of a pair, "vox_eval_extend_srv" (OralEvalServiceImpl) the second, to
    // which the first hands on.

    /**
     * Sets the engine up; returns once it is ready or has failed.
     */
    default void initEngine(Context context) {
        initialize(context);
    }

    default void initialize(Context context) {
    }

    default boolean isAvailable() {
        return isEngineReady();
    }

    default boolean isEngineReady() {
        return false;
    }

    /**
     * 2 for English, anything else for Chinese: picks how results are reported.
     */
    default void setEvalSubject(int evalSubject) {
        setMode(evalSubject);
    }

    default void setMode(int mode) {
    }

    default void startRecord(Context context, VoxType type, String refText, VoxEvalRecordListener listener) {
        startRecording(context, type, refText, listener);
    }

    default void startRecording(Context context, VoxType type, String refText, VoxEvalRecordListener listener) {
    }

    default void startRecord(Context context, VoxType type, long vadRefDuration, String refText, VoxEvalRecordListener listener) {
        startEval(context, type, vadRefDuration, refText, listener);
    }

    default void startEval(Context context, VoxType type, long timeout, String refText, VoxEvalRecordListener listener) {
    }

    default void startRecord(Context context, VoxType type, long vadRefDuration, RefText refText, VoxEvalRecordListener listener) {
        startEvalWithRefText(context, type, vadRefDuration, refText, listener);
    }

    default void startEvalWithRefText(Context context, VoxType type, long timeout, RefText refText, VoxEvalRecordListener listener) {
    }

    default void stopRecord() {
        stop();
    }

    default void stop() {
    }

    /**
     * Replays the last recording.
     */
    default void startReplay(Context context, VoxEvalReplayListener listener) {
        replay(context, listener);
    }

    default void replay(Context context, VoxEvalReplayListener listener) {
    }

    default void startUrlReplay(Context context, String url, VoxEvalReplayListener listener) {
        replayFile(context, url, listener);
    }

    default void replayFile(Context context, String url, VoxEvalReplayListener listener) {
    }

    default boolean isReplaying() {
        return isPlaying();
    }

    default boolean isPlaying() {
        return false;
    }

    void stopReplay();

    boolean isRecording();

    // Settings that one service reads and the other has no use for.

    /**
     * The speech length that voice activity detection expects, 0 for none.
     */
    default void setVadRefDuration(long vadRefDuration) {
    }

    default void setAutoStopTimeout(long timeout) {
    }

    default void setAudioPath(String audioPath) {
    }

    default void prepareAudio(String mp3Url) {
    }

    // The question's session, the question and the status that callers hand over: neither service
    // keeps them (the session goes to OralEvalServiceHelper as its app key).

    default void setSessionId(String sessionId) {
    }

    default void setQuestionId(String questionId) {
    }

    default void setStatus(int status) {
    }
}
