/*
 * Builds an IjkVideoView as the fragment's whole view, sets up gestures and a double-tap toggle
 * once the view exists, then starts the argument's path. The fragment's pause, resume and destroy
 * callbacks drive the player, so it stops while off screen, plays on when the screen returns and
 * is released at the end.
 */
package com.cyvorio.fs;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.cyvorio.base.video.ijkplayer.IjkVideoView;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.fragment.BaseUIFragmentHelper;

/**
 * Plays the video at "play_path" on the whole screen. Dragging seeks and sets brightness and
 * volume (see IjkVideoView); a double tap pauses and plays on.
 */
public class FSGestureVideoFragment extends BaseUIFragment<BaseUIFragmentHelper> {

    private IjkVideoView videoView;

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        videoView = new IjkVideoView(getActivity());
        videoView.setBackgroundColor(Color.BLACK);
        videoView.setRender(IjkVideoView.RENDER_TEXTURE_VIEW);
        return videoView;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        videoView.setEnableGesture(true);
        // Returning true marks the double tap as handled; each tap flips between pause and start,
        // chosen by whether the player is playing right now.
        videoView.setDoubleTapListener(new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (videoView.isPlaying()) {
                    videoView.pause();
                } else {
                    videoView.start();
                }
                return true;
            }
        });
        // With no arguments or an empty path, the view stays idle with nothing loaded.
        String path = getArguments() == null ? null : getArguments().getString("play_path");
        if (!TextUtils.isEmpty(path)) {
            videoView.setVideoPath(path);
            videoView.start();
        }
    }

    @Override
    public void onPauseImpl() {
        super.onPauseImpl();
        videoView.pause();
    }

    @Override
    public void onResumeImpl() {
        super.onResumeImpl();
        // Plays on only when the view reports STATE_PAUSED, so an idle view with no path is not
        // started. A pause from the double tap counts the same as one from onPauseImpl.
        if (videoView.getCurrentState() == IjkVideoView.STATE_PAUSED) {
            videoView.start();
        }
    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        videoView.release(true);
    }
}
