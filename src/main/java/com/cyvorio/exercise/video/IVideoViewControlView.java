/*
 * Contract for a video player's overlay: loading and control visibility, a bound IjkVideoView,
 * title setup, and callbacks for zoom in, zoom out and back, with setZoomStatus taking IN or OUT.
 */
package com.cyvorio.exercise.video;

import com.cyvorio.base.video.ijkplayer.IjkVideoView;

public interface IVideoViewControlView {
    void showLoading();

    void hideLoading();

    void showControls();

    void hideControls();

    void setControlAction(IVideoViewControlAction controlAction);

    void setOnStatusChangeListener(IStatusChangeListener listener);

    void setVideoView(IjkVideoView videoView);

    void setup(String title);

    void setVisibility(int v);

    interface IVideoViewControlAction {
        enum Status {IN, OUT}

        void zoomIn();

        void zoomOut();

        void back();
    }

    void setZoomStatus(IVideoViewControlAction.Status status);
}
