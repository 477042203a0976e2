/*
 * Callbacks for where a seek lands and whether it succeeded.
 */
package com.solsabex.framework.service.audio.listener;

public interface SeekCompleteListener {

    void onSeekTo(long seekPosition);

    void onSeekComplete(boolean isSuccess);
}
