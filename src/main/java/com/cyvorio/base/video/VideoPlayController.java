/*
 * Base class for a player of one video: subclasses implement the playback commands and call
 * setStatus, notifyBuffering and notifyError from their player's events. This class passes those
 * calls on to the three listeners a page can set, one of each kind, each replacing the one before.
 */
package com.cyvorio.base.video;

import com.cyvorio.base.video.observer.PlayBufferingListener;
import com.cyvorio.base.video.observer.PlayErrorListener;
import com.cyvorio.base.video.observer.PlayStatusChangeListener;

/**
 * Plays one video and reports its status (see PlayStatusChangeListener), buffering and errors.
 */
public abstract class VideoPlayController {

    public static final int STATUS_IDLE = 0;
    public static final int STATUS_PREPARING = 1;
    public static final int STATUS_PREPARED = 2;
    public static final int STATUS_PLAYING = 3;
    public static final int STATUS_PAUSED = 4;
    public static final int STATUS_COMPLETED = 5;

    /**
     * Starts at 0 (idle); setStatus compares against it, so a listener set later learns nothing of
     * the current status until it changes.
     */
    protected int status = STATUS_IDLE;

    private PlayStatusChangeListener statusListener;

    private PlayBufferingListener bufferingListener;

    private PlayErrorListener errorListener;

    public void setOnPlayStatusChangeListener(PlayStatusChangeListener listener) {
        statusListener = listener;
    }

    public void setOnPlayBufferingListener(PlayBufferingListener listener) {
        bufferingListener = listener;
    }

    public void setOnPlayErrorListener(PlayErrorListener listener) {
        errorListener = listener;
    }

    /**
     * Sets the video to play; it starts once start() is called.
     */
    public abstract void setVideoPath(String path);

    public abstract void start();

    public abstract void pause();

    public abstract void stop();

    public abstract void seekTo(int position);

    public abstract boolean isPlaying();

    /**
     * Sets the video and starts it.
     */
    public void play(String path) {
        // The path is set first because a subclass's start() may only record the wish to play
        // until the video is prepared.
        setVideoPath(path);
        start();
    }

    /**
     * The listener is told only of a change.
     */
    protected void setStatus(int status) {
        // A repeated value is dropped: buffering starting while the status is already preparing
        // sends no second 1.
        if (this.status == status) return;
        this.status = status;
        if (statusListener != null) {
            statusListener.onPlayStatusChange(status);
        }
    }

    protected void notifyBuffering(float percent) {
        if (bufferingListener != null) {
            bufferingListener.onBufferingUpdate(percent);
        }
    }

    protected void notifyError(int what, int extra) {
        if (errorListener != null) {
            errorListener.onPlayError(what, extra);
        }
    }
}
