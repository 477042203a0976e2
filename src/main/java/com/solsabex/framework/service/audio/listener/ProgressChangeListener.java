package com.solsabex.framework.service.audio.listener;

public interface ProgressChangeListener {

    /**
     * Positions in milliseconds; the duration is -1 while unknown.
     */
    void onPlayProgressChange(long position, long duration);
}
