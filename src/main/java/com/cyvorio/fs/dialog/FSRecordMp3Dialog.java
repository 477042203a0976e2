/*
 * Shows a time row, a record/finish toggle and a cancel row. The first tap on the toggle makes a
 * MediaRecorder and starts the tick; the next tap, or the tick at MAX_SECONDS, goes to
 * finishRecording. Cancel and destroy go through stopRecorder and delete the file. A non-null
 * recorder marks a running recording, and stopRecorder and releaseRecorder set it back to null.
 */
package com.cyvorio.fs.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvorio.fs.xutils.FSDirContext;
import com.cyvorio.fs.xutils.FSFrameDialog;

import java.io.File;
import java.io.IOException;

/**
 * Records a voice clip from the microphone as AAC audio in an .m4a file, at most MAX_SECONDS
 * long. The listener gets the file and its length in seconds, or hears that recording was
 * cancelled or failed.
 */
public class FSRecordMp3Dialog extends FSFrameDialog {

    /**
     * The limit in seconds, checked by the tick; 300 is five minutes.
     */
    static final int MAX_SECONDS = 300;

    public interface RecordListener {
        void onRecordFinished(boolean result, String file, long duration);

        void onRecordCancel();
    }

    private RecordListener recordListener;
    private TextView timeView;
    private TextView recordButton;
    private MediaRecorder recorder;
    private File file;
    private long startTime;
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The seconds are read from elapsedRealtime on each run, so late ticks do not drift; at 125 s
     * the row reads 02:05. Running every 500 ms keeps the shown second at most half a second
     * behind.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long seconds = (SystemClock.elapsedRealtime() - startTime) / 1000;
            timeView.setText(String.format("%02d:%02d", seconds / 60, seconds % 60));
            if (seconds >= MAX_SECONDS) {
                finishRecording();
            } else {
                handler.postDelayed(this, 500);
            }
        }
    };

    public void setmRecordListener(RecordListener listener) {
        recordListener = listener;
    }

    @Override
    protected View createContentView(Activity activity) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        timeView = FSPhotoPickerDialog.button(activity, layout, "00:00");
        recordButton = FSPhotoPickerDialog.button(activity, layout, "开始录音");
        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The recorder field holds the state: null means idle, so this tap starts a
                // recording, and otherwise it finishes one.
                if (recorder == null) {
                    startRecording();
                } else {
                    finishRecording();
                }
            }
        });
        FSPhotoPickerDialog.button(activity, layout, "取消").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelRecording();
            }
        });
        return layout;
    }

    void startRecording() {
        file = new File(FSDirContext.getAudioDir(), "voice_" + System.currentTimeMillis() + ".m4a");
        recorder = new MediaRecorder();
        // MediaRecorder needs this order: source, then output format, then encoder and file, then
        // prepare before start. A wrong order or a busy microphone throws.
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            // On failure, the half-made recorder and the file are dropped, the dialog closes, and
            // the listener gets false with no file and 0 s.
            releaseRecorder();
            file.delete();
            dismiss();
            if (recordListener != null) {
                recordListener.onRecordFinished(false, null, 0);
            }
            return;
        }
        // The clock starts only after start() succeeded, so the tick and the duration count real
        // recording time.
        startTime = SystemClock.elapsedRealtime();
        recordButton.setText("完成");
        handler.post(tick);
    }

    void finishRecording() {
        // The duration is read before stopping and cut down to whole seconds: 4.9 s gives 4.
        long duration = (SystemClock.elapsedRealtime() - startTime) / 1000;
        boolean stopped = stopRecorder();
        dismiss();
        if (recordListener != null) {
            recordListener.onRecordFinished(stopped, stopped ? file.getAbsolutePath() : null, duration);
        }
    }

    void cancelRecording() {
        if (recorder != null) {
            stopRecorder();
            file.delete();
        }
        dismiss();
        if (recordListener != null) {
            recordListener.onRecordCancel();
        }
    }

    /**
     * False when nothing usable was recorded.
     */
    private boolean stopRecorder() {
        // The tick is removed first so it cannot run against a released recorder.
        handler.removeCallbacks(tick);
        boolean stopped = true;
        try {
            // stop() throws a RuntimeException when no usable data was recorded, for example when
            // stopped right after start; that case is reported as false.
            recorder.stop();
        } catch (RuntimeException e) {
            stopped = false;
        }
        releaseRecorder();
        return stopped;
    }

    private void releaseRecorder() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        // A recording still running when the dialog is destroyed is stopped and its file deleted,
        // the same as on cancel.
        if (recorder != null) {
            stopRecorder();
            file.delete();
        }
    }
}
