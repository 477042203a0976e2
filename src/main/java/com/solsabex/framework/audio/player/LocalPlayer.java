/*
 * Plays a song's local file through one Android MediaPlayer and turns its callbacks into
 * BasePlayer state, progress and seek events. setSong resets the engine and prepares the file
 * synchronously; start and pause then drive playback. A message loop on the handler's looper
 * reports position and duration once a second while a song is set, and release stops that loop and
 * frees the engine.
 */
package com.solsabex.framework.audio.player;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Message;

import com.solsabex.framework.audio.StatusCode;
import com.solsabex.framework.audio.bean.Song;
import com.solsabex.framework.clientlog.LogUtil;

import java.io.File;

public class LocalPlayer extends BasePlayer {


    private MediaPlayer mediaPlayer;

    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            updateProgress();
            // finished
            setState(StatusCode.COMPLETED);
        }
    };

    private MediaPlayer.OnSeekCompleteListener seekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(MediaPlayer mp) {
            updateProgress();
            notifySeekResult(true);
        }
    };


    /**
     * Returning false tells MediaPlayer the error was not handled, which makes it also call the
     * completion listener, so ERROR is followed by a final progress update and COMPLETED.
     */
    private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // error
            setState(StatusCode.ERROR);
            return false;
        }
    };

    public LocalPlayer(Looper looper) {
        super(looper);
        // Both states are set before any listener can be attached, so no listener hears them; they
        // only set the stored code.
        setState(StatusCode.IDLE);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnCompletionListener(completionListener);
        mediaPlayer.setOnErrorListener(errorListener);
        mediaPlayer.setOnSeekCompleteListener(seekCompleteListener);
        setState(StatusCode.STOPPED);
        // Starts the one-second progress loop; onMessage reposts it until release removes it.
        getHandler().sendEmptyMessage(0x01);

    }

    @Override
    public void setSong(Song song) {
        // reset must come before super.setSong, since reset clears the song reference; it also
        // returns the MediaPlayer to its idle state so setDataSource is accepted.
        reset();
        super.setSong(song);
        try {
            File file = song.getFile();
            // Falls back to the temporary name when the final file is missing; a null song or a
            // failing prepare ends in ERROR.
            if (!file.exists()) {
                file = song.getTempFile();
            }

            mediaPlayer.setDataSource(file.getAbsolutePath());
            mediaPlayer.prepare();
            // prepared
            setState(StatusCode.PREPARED);
        } catch (Exception e) {
            e.printStackTrace();
            setState(StatusCode.ERROR);
        }
    }

    public void start() {
        mediaPlayer.start();
        setState(StatusCode.PLAYING);
    }

    public void pause() {
        LogUtil.verbose("DefaultPlayer", "pause");
        // isPlaying is the overridden check on MediaPlayer, so pausing is skipped unless audio is
        // actually playing, whatever the stored state.
        if (!isPlaying()) {
            return;
        }
        try {
            mediaPlayer.pause();
            setState(StatusCode.PAUSED);
        } catch (IllegalStateException e) {
            LogUtil.errorWithStack("DefaultPlayer", e);
            setState(StatusCode.ERROR);
        }
    }

    public void reset() {
        super.reset();
        mediaPlayer.reset();
        setState(StatusCode.STOPPED);
    }

    /**
     * Ends the progress loop and frees the MediaPlayer for good; the player is not used after
     * this.
     */
    public void release() {
        getHandler().removeMessages(0x01);
        mediaPlayer.release();
    }

    public int getPosition(boolean isFromCallBack) {
        if ((this.isPlaying()) || (this.isPaused())) {
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public void seekTo(int position) throws Exception {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(position);
            notifySeekPosition(position);
        }
    }

    /**
     * Returns -1 when the player is neither playing nor paused, or when MediaPlayer reports a
     * length of 0.
     */
    public int getDuration() {
        if ((this.isPlaying()) || (this.isPaused())) {
            int duration = mediaPlayer.getDuration();
            if (duration != 0) {
                return duration;
            }

        }
        return -1;
    }

    /**
     * Overrides the state-based check, so isPlaying reflects the engine itself, while isPaused
     * still uses the stored state code.
     */
    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    @Override
    public void onMessage(Message msg) {
        super.onMessage(msg);
        if (msg.what == 0x01) {
            if (getSong() != null) {
                updateProgress();
            }
            getHandler().sendEmptyMessageDelayed(0x01, 1000);
        }
    }

    private void updateProgress() {
        notifyPositionChanged(getPosition(true), getDuration());
    }
}
