/*
 * Records WAV files through the shared IdealRecorder and tells registered listeners when a file
 * has been saved. startRecording sets up the recorder once, makes sure the save folder exists,
 * creates a file named after the current time and starts recording into it. stopRecording stops
 * the recorder and returns the seconds since startTime. The listener list lives on the singleton,
 * so listeners added by any caller are notified for each saved file until clearListeners runs.
 */
package com.solsabex.live.utils.audio;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AudioRecordManager {

    private long startTime = 0;

    public interface WavFileHeaderAddListener {
        void onWavFileHeaderAdd();
    }

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile AudioRecordManager instance;

    List<WavFileHeaderAddListener> listeners = new ArrayList<>();
    private String saveDir;

    public static AudioRecordManager getInstance() {
        if (instance == null) {
            synchronized (AudioRecordManager.class) {
                if (instance == null) {
                    instance = new AudioRecordManager();
                }
            }
        }

        return instance;
    }

    private void initRecorder(Context context) {
        // Configures the recorder only on first use; later calls keep the existing config, the 60
        // * 1000 maximum record time and the status listener.
        if (!IdealRecorder.getInstance().isInitialized()) {
            IdealRecorder recorder = IdealRecorder.getInstance();
            recorder.init(context.getApplicationContext());
            recorder.setRecordConfig(new IdealRecorder.RecordConfig())
                    .setMaxRecordTime(60 * 1000);
            recorder.setStatusListener(new StatusListener() {
                @Override
                public void onFileSaved(String url) {
                    super.onFileSaved(url);
                    // A listener added twice sits in the list twice and is notified twice.
                    for (WavFileHeaderAddListener listener : listeners) {
                        listener.onWavFileHeaderAdd();
                    }
                }
            });
        }
    }

    private void ensureSaveDir(Context context) {
        if (TextUtils.isEmpty(saveDir)) {
            saveDir = context.getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_MUSIC).getAbsolutePath() + "/cyvorio/";
        }

        File file = new File(saveDir);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    public String startRecording(Context context) {
        // 初始化音频录制
        initRecorder(context);
        ensureSaveDir(context);
        // Name is the start time in milliseconds plus ".wav", e.g. 1234567890123.wav.
        File file = new File(saveDir, System.currentTimeMillis() + ".wav");
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                // Null tells the caller that no recording was started.
                return null;
            }
        }
        String path = file.getAbsolutePath();
        IdealRecorder.getInstance().setRecordFilePath(path);
        IdealRecorder.getInstance().start();

        startTime = System.currentTimeMillis();
        return path;
    }

    public int stopRecording() {
        IdealRecorder.getInstance().stop();
        // Whole seconds, truncated: started at 1000 ms and stopped at 3500 ms gives 2500 / 1000 =
        // 2.
        return (int) ((System.currentTimeMillis() - startTime) / 1000);
    }

    public void addListener(WavFileHeaderAddListener listener) {
        listeners.add(listener);
    }

    public void clearListeners() {
        listeners.clear();
    }
}
