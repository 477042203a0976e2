/*
 * Contract through which a recorder hands over PCM samples, stop events and volume, and is asked
 * whether recording is running or paused.
 */
package com.solsabex.live.utils.audio.record;

public interface RecorderCallback {
    void onPcmData(short[] data);
    void onStop();
    boolean isRecording();
    boolean isPaused();
    //声音大小返回做处理
    void onVolume(int volume);
}
