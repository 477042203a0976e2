package com.cyvorio.rc.commons.services.lanvatia;

import com.cyvorio.rc.commons.services.voxeval.VoxResult;

/**
 * The steps of one spoken answer; a listener overrides those it shows. The voice keyboard tells
 * its listener onRecordStart, onRecordStop, onResult, onRecordError and onReplayFinish; the rest
 * are the steps that the keyboards and voice views tell themselves.
 */
public interface IVoiceRecordListener {

    default void onRecordPrepare() {
    }

    default void onRecordStart() {
    }

    /**
     * The recording ended; a listener that names it onRecordFinish gets that.
     */
    default void onRecordStop() {
        onRecordFinish();
    }

    default void onRecordFinish() {
    }

    default void onRecordCancel() {
    }

    default void onRecordError() {
    }

    /**
     * The scores; a listener that names it onRecordResult gets that.
     */
    default void onResult(VoxResult result) {
        onRecordResult(result);
    }

    default void onRecordResult(VoxResult result) {
    }

    default void onReplayFinish() {
    }

    default void onReady() {
    }

    default void onErrorDismissed() {
    }

    default void onReplayClick() {
    }

    default void onStartClick() {
    }

    default void onRecordReset() {
    }

    default void onRecordBegin() {
    }

    default void onRecordEnd() {
    }

    default void onRecordIdle() {
    }

    default void onVoxResult(VoxResult result) {
    }

    default void onVoxErrorCancel() {
    }

    default void onVoxStateChanged() {
    }
}
