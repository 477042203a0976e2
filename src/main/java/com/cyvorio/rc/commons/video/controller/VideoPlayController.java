/*
 * Keeps an integer playback status for subclasses and, on each setStatus, forwards the new value
 * to the status listener when one is set.
 */
package com.cyvorio.rc.commons.video.controller;

import com.cyvorio.base.video.observer.PlayStatusChangeListener;

public abstract class VideoPlayController {
    protected int status = 0;

    private PlayStatusChangeListener statusListener;

    protected void setStatus(int status) {
        this.status = status;
        notifyStatus(status);
    }

    public void notifyStatus(int status) {
        if (this.statusListener != null) {
            this.statusListener.onStatusChanged(status);
        }
    }
}
