/*
 * Reacts to the buttons on the video state view. Retry re-checks the network for video and, if
 * nothing blocks, restarts a finished video or resumes an unfinished one. Go-play does the same
 * without the check, and cancel only hides the state view. For audio, both retry and go-play start
 * playback.
 */
package com.cyvorio.rc.commons.player.question;

import android.view.View;

import com.cyvorio.rc.commons.widgets.VideoStateView;

class PoemVideoStateCallback implements VideoStateView.CallBackListener {

    PoemQuestionView view;

    @Override
    public void onRetry() {
        if (view.isVideo) {
            if (view.checkNetworkReady()) {
                return;
            }
            if (view.finished) {
                view.startVideo();
            } else {
                view.resumeVideo();
            }
        } else {
            view.startPlayback();
        }
    }

    @Override
    public void onCancel() {
        view.stateView.setVisibility(View.GONE);
    }

    @Override
    public void onGoPlay() {
        // No network check here, so playback proceeds even on a mobile network.
        if (view.isVideo) {
            if (view.finished) {
                view.startVideo();
            } else {
                view.resumeVideo();
            }
        } else {
            view.startPlayback();
        }
    }
}
