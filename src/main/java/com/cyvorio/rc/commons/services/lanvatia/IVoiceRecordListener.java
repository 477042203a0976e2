package com.cyvorio.rc.commons.services.lanvatia;

import com.cyvorio.rc.commons.services.voxeval.VoxResult;

/**
 * The steps of one spoken answer; a listener overrides those it shows.
 */
public interface IVoiceRecordListener {

    default void onRecordPrepare() {
    }

    default void onRecordStart() {
    }

    default void onRecordStop() {
    }

    default void onRecordCancel() {
    }

    default void onRecordError() {
    }

    default void onResult(VoxResult result) {
    }
}
