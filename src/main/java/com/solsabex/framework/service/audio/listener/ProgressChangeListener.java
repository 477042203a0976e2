package com.solsabex.framework.service.audio.listener;

public interface ProgressChangeListener {

    /**
     * Positions in milliseconds; the duration is -1 while unknown.
     */
    default void onPlayProgressChange(long position, long duration) {
        onProgressChanged(position, duration);
    }

    /**
     * The same, as listeners that name it onProgressChanged get it.
     */
    default void onProgressChanged(long position, long duration) {
    }
}
