/*
 * Maps integer playback status codes from the video player to UI updates on the owning
 * PoemQuestionView. Each handled code posts its work through UiThreadHandler rather than touching
 * views directly inside the callback. Codes other than 1 to 5 have no effect. The playing and
 * finished flags set here are read later by the view's resume logic and by the state view's retry
 * and go-play handlers.
 */
package com.cyvorio.rc.commons.player.question;

import android.view.View;

import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.base.video.observer.PlayStatusChangeListener;

class PoemPlayStatusListener implements PlayStatusChangeListener {

    PoemQuestionView view;

    @Override
    public void onStatusChanged(int code) {
        switch (code) {
            case 1:
                // Code 1, logged as buffering, reveals the state view with its loading indicator.
                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.error("*****", "STATUS_BUFFING");
                        view.stateView.setVisibility(View.VISIBLE);
                        view.stateView.showLoading();
                    }
                });
                break;
            case 2:
                // Code 2, logged as prepared, hides the cover poster so the video surface can
                // show.
                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.error("*****", "STATUS_PREPARED");
                        view.posterView.setVisibility(View.GONE);
                    }
                });
                break;
            case 3:
                // Code 3 sets playing, which resumeVideo checks to skip reloading the path. It
                // then hides the play button and state view and starts the progress timer.
                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.error("*****", "STATUS_PLAYING");
                        view.playing = true;
                        view.showPlayingState();
                    }
                });
                break;
            case 4:
                // Code 4 shows the paused state, which also stops the progress timer.
                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.showPausedState();
                    }
                });
                break;
            case 5:
                // Code 5 sets finished, so the next retry or go-play restarts from the beginning
                // through startVideo instead of resuming.
                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.finished = true;
                        // Progress is set to the full duration so the ring reads complete; the
                        // maximum stays at whatever updateProgress last set.
                        view.progressImage.setprogress(view.videoView.getDuration());
                        view.showPausedState();
                    }
                });
                break;
        }
    }
    
}
