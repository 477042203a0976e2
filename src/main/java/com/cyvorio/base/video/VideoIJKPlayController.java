/*
 * Adapts IjkVideoView to the VideoPlayController contract: the constructor hooks the view's events
 * and maps each one to setStatus, notifyBuffering or notifyError. Prepared, info and error use the
 * view's controller slots. Buffering and completion go through the view's ordinary setters, so a
 * page that sets those on the view replaces the controller's listener. Commands pass straight to
 * the view, and the status is then set from the view's state, because the view may hold a start
 * back until the video is prepared.
 */
package com.cyvorio.base.video;

import com.cyvorio.base.video.ijkplayer.IjkVideoView;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Plays through an IjkVideoView and turns its events into the controller's statuses: preparing
 * and buffering are 1, prepared 2, playing 3, paused 4, the end 5, stopped 0.
 */
public class VideoIJKPlayController extends VideoPlayController {

    private final IjkVideoView videoView;

    /**
     * start() was called since the last pause or stop; the view then plays once prepared.
     */
    private boolean playWhenPrepared;

    public VideoIJKPlayController(IjkVideoView videoView) {
        this.videoView = videoView;
        // Reports 2 and, when playWhenPrepared is set, 3 in the same callback; the view calls this
        // before its page listener and before applying its own pending start.
        videoView.setControllerPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                setStatus(STATUS_PREPARED);
                if (playWhenPrepared) {
                    setStatus(STATUS_PLAYING);
                }
            }
        });
        videoView.setControllerInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    setStatus(STATUS_PREPARING);
                } else if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    // When buffering ends, the status follows whether the player is actually
                    // playing, so a video paused during buffering reports 4.
                    setStatus(VideoIJKPlayController.this.videoView.isPlaying() ? STATUS_PLAYING : STATUS_PAUSED);
                }
                // Returning false leaves the info unconsumed; the view ORs it with the page's info
                // listener's answer.
                return false;
            }
        });
        videoView.setOnBufferingListener(new IMediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(IMediaPlayer mp, int percent) {
                notifyBuffering(percent);
            }
        });
        videoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                setStatus(STATUS_COMPLETED);
            }
        });
        videoView.setControllerErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                // The status returns to 0 before the error listener is told; returning true marks
                // the error as handled for the view.
                setStatus(STATUS_IDLE);
                notifyError(what, extra);
                return true;
            }
        });
    }

    @Override
    public void setVideoPath(String path) {
        videoView.setVideoPath(path);
        // The view opens the video at once, so it is normally preparing (status 1); if opening
        // failed, its state is error and the status becomes 0.
        setStatus(videoView.getCurrentState() == IjkVideoView.STATE_PREPARING ? STATUS_PREPARING : STATUS_IDLE);
    }

    /**
     * Plays now when prepared, else as soon as the video is prepared.
     */
    @Override
    public void start() {
        playWhenPrepared = true;
        videoView.start();
        // While the view is still preparing, its start() only records the wish, and the status is
        // left for the prepared listener to move.
        if (videoView.getCurrentState() == IjkVideoView.STATE_PLAYING) {
            setStatus(STATUS_PLAYING);
        }
    }

    @Override
    public void pause() {
        playWhenPrepared = false;
        videoView.pause();
        // If the view wasn't playing, its state doesn't become paused and the status is left as it
        // was.
        if (videoView.getCurrentState() == IjkVideoView.STATE_PAUSED) {
            setStatus(STATUS_PAUSED);
        }
    }

    @Override
    public void stop() {
        playWhenPrepared = false;
        videoView.stopPlayback();
        setStatus(STATUS_IDLE);
    }

    @Override
    public void seekTo(int position) {
        videoView.seekTo(position);
    }

    @Override
    public boolean isPlaying() {
        return videoView.isPlaying();
    }
}
