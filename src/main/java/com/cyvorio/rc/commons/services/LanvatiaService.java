package com.cyvorio.rc.commons.services;

/**
 * The states of a spoken answer, as the voice questions show them.
 */
public interface LanvatiaService {

    enum VoiceState {
        START,
        RECORDING,
        RESULT,
        REPEAT
    }
}
