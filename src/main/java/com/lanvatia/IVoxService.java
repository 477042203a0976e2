package com.lanvatia;

import android.content.Context;

import com.cyvorio.rc.commons.services.voxeval.VoxEvalService.VoxType;

/**
 * Speech evaluation over the engine: one recording or replay at a time, results to the caller's
 * listener and to the observer.
 */
public interface IVoxService {

    /**
     * The engine's account and places; call before {@link #initEngine}.
     */
    void setConfig(boolean isOnline, String appKey, String secretKey, String userId, boolean isDebugEnable,
                   String downloadFilePath, String resdirectory);

    void initEngine(Context context);

    boolean isValid();

    void startRecord(Context context, VoxType voxType, long timeout, String refText, VoxEvalRecordListener listener);

    void stopRecord();

    void startReplay(Context context, VoxEvalReplayListener listener);

    void stopReplay();

    boolean isRecording();

    boolean isReplaying();

    VoxEvalObserver getVoiceEvalObserver();

    void release();
}
