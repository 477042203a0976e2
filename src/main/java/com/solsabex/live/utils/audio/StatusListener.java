/*
 * Recorder status callback base whose methods all do nothing, so a subclass overrides only the
 * events it needs, as AudioRecordManager does with onFileSaved.
 */
package com.solsabex.live.utils.audio;

/**
 * 录音状态监听器
 *
 */
public class StatusListener {

    public void onStatusChanged(int status) {

    }

    public void onErrorOccurred(int code, String msg) {

    }


    public void onFileSaved(String rsp) {

    }

    public void onFileFailed(String path) {

    }

    public void onAudioData(byte[] audio){}

    public void onPcmData(short[] data,int readSize){}

    public void onFrameData(short[] data,int readSize){}

    public void onStart() {
    }

    public void onStop() {
    }

}
