/*
 * Builds a SurfaceView preview with a record button over its bottom. The camera lives as long as
 * the surface: surfaceCreated opens it and starts the preview, while surfaceDestroyed and
 * onDestroyImpl discard any recording and release it. startRecording unlocks the camera and hands
 * it to a MediaRecorder; stopRecording stops the recorder, and releaseRecorder gives the camera
 * back by locking it. A non-null recorder marks a running recording.
 */
package com.cyvorio.fs.video;

import android.graphics.Color;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cyvorio.fs.xutils.FSDirContext;
import com.cyvorio.fs.xutils.FSToastUtil;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.fragment.BaseUIFragmentHelper;

import java.io.File;
import java.io.IOException;

/**
 * Records a video with the back camera and the microphone, at most MAX_DURATION_MS long. A tap on
 * the button starts recording and the next one ends it; the listener then gets the file and the
 * screen closes.
 */
public class FSCameraRecorderFragment extends BaseUIFragment<BaseUIFragmentHelper> implements SurfaceHolder.Callback {

    /**
     * Three minutes, or 180000 ms. The recorder enforces the limit itself and reports it through
     * the info listener.
     */
    static final int MAX_DURATION_MS = 3 * 60 * 1000;

    private FSCameraRecordListener recordListener;
    private SurfaceView surfaceView;
    private TextView recordButton;
    private Camera camera;
    private MediaRecorder recorder;
    private File file;

    public void setCameraRecordListener(FSCameraRecordListener listener) {
        recordListener = listener;
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        FrameLayout layout = new FrameLayout(getActivity());
        layout.setBackgroundColor(Color.BLACK);
        surfaceView = new SurfaceView(getActivity());
        layout.addView(surfaceView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        recordButton = new TextView(getActivity());
        recordButton.setText("录制");
        recordButton.setTextSize(18);
        recordButton.setTextColor(Color.WHITE);
        recordButton.setBackgroundColor(Color.RED);
        recordButton.setGravity(Gravity.CENTER);
        // A 72 dp square, lifted from the bottom by half its size: at density 3 that is 216 px
        // with a 108 px margin.
        int size = (int) (72 * getResources().getDisplayMetrics().density);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        params.bottomMargin = size / 2;
        layout.addView(recordButton, params);
        return layout;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        surfaceView.getHolder().addCallback(this);
        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recorder == null) {
                    startRecording();
                } else {
                    stopRecording(true);
                }
            }
        });
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // Camera.open() opens the first back-facing camera, and 90 degrees turns the preview
            // upright for portrait. Any failure frees what was opened and leaves camera null,
            // which makes startRecording do nothing.
            camera = Camera.open();
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            releaseCamera();
            FSToastUtil.showShortToast(getActivity(), "无法打开相机");
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Losing the surface ends a running recording without delivering it, since the preview and
        // the camera go with it.
        stopRecording(false);
        releaseCamera();
    }

    void startRecording() {
        if (camera == null) return;
        file = new File(FSDirContext.getVideoDir(), "record_" + System.currentTimeMillis() + ".mp4");
        // unlock lets MediaRecorder use the camera; releaseRecorder locks it again, also after a
        // failed start.
        camera.unlock();
        recorder = new MediaRecorder();
        try {
            // The setters follow MediaRecorder's order: camera and sources, then output format,
            // then encoders, size and rate, then output file and preview, and prepare before
            // start.
            recorder.setCamera(camera);
            recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setVideoSize(640, 480);
            recorder.setVideoEncodingBitRate(1500 * 1000);
            // Tags the file as rotated 90 degrees, matching the preview orientation.
            recorder.setOrientationHint(90);
            recorder.setMaxDuration(MAX_DURATION_MS);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.setPreviewDisplay(surfaceView.getHolder().getSurface());
            recorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
                @Override
                public void onInfo(MediaRecorder mr, int what, int extra) {
                    // When MAX_DURATION_MS is reached, the clip is kept and delivered as if the
                    // button had been tapped.
                    if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                        stopRecording(true);
                    }
                }
            });
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            // A failed start leaves no recorder, no file and the camera locked, so the button
            // stays ready for another try.
            releaseRecorder();
            file.delete();
            FSToastUtil.showShortToast(getActivity(), "录制失败");
            return;
        }
        recordButton.setText("完成");
    }

    /**
     * Ends a recording; with deliver, hands the file to the listener and closes the screen.
     */
    void stopRecording(boolean deliver) {
        // Does nothing when idle, so a second call from surfaceDestroyed or onDestroyImpl after a
        // stop has no effect.
        if (recorder == null) return;
        boolean recorded = true;
        try {
            // stop() throws when no usable data was written, such as after a tap right after
            // start. That clip is deleted like a discarded one, and the button goes back to ready.
            recorder.stop();
        } catch (RuntimeException e) {
            recorded = false;
        }
        releaseRecorder();
        if (!recorded || !deliver) {
            file.delete();
            recordButton.setText("录制");
            return;
        }
        if (recordListener != null) {
            recordListener.onRecordFinished(file.getAbsolutePath());
        }
        finish();
    }

    private void releaseRecorder() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        if (camera != null) {
            // Locked again so the fragment owns the camera for the preview and the next recording.
            camera.lock();
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        stopRecording(false);
        releaseCamera();
    }
}
