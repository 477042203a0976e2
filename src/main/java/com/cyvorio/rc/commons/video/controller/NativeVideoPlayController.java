package com.cyvorio.rc.commons.video.controller;

import android.net.Uri;
import android.os.Message;
import android.widget.VideoView;

import com.cyvorio.base.video.VideoPlayController;

public abstract class NativeVideoPlayController extends VideoPlayController {

    private VideoView videoView;
    private String videoUrl;
    private long seekPosition;
    private Object lock = new Object();

    public NativeVideoPlayController(VideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public void setVideoPath(String path) {
        videoUrl = path;
    }

    /**
     * Status 0 or 5 wakes a play message waiting in startPlayback.
     */
    @Override
    protected void setStatus(int status) {
        super.setStatus(status);
        if (status == 0 || status == 5) {
            synchronized (lock) {
                lock.notifyAll();
            }
        }
    }

    /**
     * Only message 1 does anything; all other messages are ignored.
     */
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                startPlayback();
                break;
            default:
                break;
        }
    }

    /**
     * When status is anything other than 0 or 5, the handling thread blocks on lock until another
     * thread sets status 0 or 5. An interrupt ends the wait and playback proceeds anyway.
     */
    private void startPlayback() {
        if (status != 0 && status != 5) {
            synchronized (lock) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {

                }
            }
        }
        if (videoView == null) {
            return;
        }
        videoView.setVideoURI(Uri.parse(videoUrl));
        // Any pending seek position is cleared here without seeking.
        if (seekPosition > 0) {
            seekPosition = 0;
        }
        videoView.start();
        videoView.requestFocus();
        // Status 3 is set only after start() and requestFocus() have been issued.
        setStatus(3);
    }
}
