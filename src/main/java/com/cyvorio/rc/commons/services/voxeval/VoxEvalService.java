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
     * Sets the engine up; returns once it is ready or has failed.
     */
    void initEngine(Context context);

    boolean isEngineReady();

    /**
     * The speech length that voice activity detection expects, 0 for none.
     */
    void setVadRefDuration(long vadRefDuration);

    /**
     * 2 for English, anything else for Chinese: picks how results are reported.
     */
    void setEvalSubject(int evalSubject);

    void startRecord(Context context, VoxType type, String refText, VoxEvalRecordListener listener);

    void startRecord(Context context, VoxType type, long vadRefDuration, String refText, VoxEvalRecordListener listener);

    void startRecord(Context context, VoxType type, long vadRefDuration, RefText refText, VoxEvalRecordListener listener);

    void stopRecord();

    /**
     * Replays the last recording.
     */
    void startReplay(Context context, VoxEvalReplayListener listener);

    void startUrlReplay(Context context, String url, VoxEvalReplayListener listener);

    void stopReplay();

    void prepareAudio(String mp3Url);

    boolean isRecording();

    boolean isPlaying();
}
