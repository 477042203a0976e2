/*
 * Base for players that report state, progress and seek events to optional listeners. Subclasses
 * change state only through setState, which stores the code and calls the state listener at once
 * on the calling thread; progress and seek events go out the same way through the notify methods.
 * The constructor binds a Handler to the given Looper, and every message it receives is passed to
 * onMessage, which subclasses override to run timed work on that thread.
 */
package com.solsabex.framework.audio.player;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.solsabex.framework.audio.StatusCode;
import com.solsabex.framework.audio.bean.Song;

public abstract class BasePlayer {
    private int state = 0;
    private OnPlayStateChangeListener stateListener;
    private OnPlayPositionChangeListener positionListener;
    private OnSeekCompleteListener seekListener;
    private Song song;
    private Handler handler;

    public void setSong(Song song) {
        this.song = song;
    }

    public Song getSong() {
        return song;
    }

    /**
     * Only clears the song reference; LocalPlayer overrides it to also reset its engine.
     */
    public void reset() {
        song = null;
    }

    public BasePlayer(Looper looper) {
        // Created in the base constructor, so the handler exists before any subclass code runs,
        // and its messages are handled on the given looper's thread.
        handler = new Handler(looper) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                onMessage(msg);
            }
        };
    }

    public Handler getHandler() {
        return handler;
    }

    public void onMessage(Message msg) {

    }

    public abstract void start();

    public abstract void pause();

    public abstract int getPosition(boolean isFromCallBack);

    public abstract int getDuration();

    // state 5: paused
    public boolean isPaused() {
        return state == StatusCode.PAUSED;
    }

    // state 4: playing
    public boolean isPlaying() {
        return state == StatusCode.PLAYING;
    }

    /**
     * There is no change check, so setting the same state again still notifies the listener.
     */
    public void setState(int newState) {
        state = newState;
        if (stateListener != null) {
            stateListener.onStateChanged(newState);
        }
    }

    public void setStateListener(OnPlayStateChangeListener stateListener) {
        this.stateListener = stateListener;
    }

    public void notifyPositionChanged(int position, int duration) {
        if (positionListener != null) {
            positionListener.onPositionChanged(position, duration);
        }
    }

    public void setPositionListener(OnPlayPositionChangeListener positionListener) {
        this.positionListener = positionListener;
    }

    /**
     * Carries the requested target; the outcome is reported separately through notifySeekResult.
     */
    public void notifySeekPosition(long position) {
        if (seekListener != null) {
            seekListener.onSeekPosition(position);
        }
    }

    public void notifySeekResult(boolean isSuccess) {
        if (seekListener != null) {
            seekListener.onSeekComplete(isSuccess);
        }
    }

    public void setSeekListener(OnSeekCompleteListener seekListener) {
        this.seekListener = seekListener;
    }

    public abstract void seekTo(int position) throws Exception;

    public interface OnPlayStateChangeListener {
        void onStateChanged(int state);
    }

    public interface OnPlayPositionChangeListener {
        void onPositionChanged(long position, long duration);
    }

    public interface OnHttpErrorListener {
        void onHttpError(int error);
    }

    public interface OnSeekCompleteListener {
        void onSeekComplete(boolean success);

        void onSeekPosition(long position);
    }
}
