package com.cyvorio.base.video.observer;

public interface PlayBufferingListener {

    /**
     * How much of the video is buffered, 0 to 100.
     */
    void onBufferingUpdate(float percent);
}
