/*
 * Runs the reading view's timed work: message 1 polls playback and re-posts itself every second, 2
 * seeks the player unless the pager is being dragged, 4 pauses audioService when present, and 5
 * hides the controls. The readingView field must be set before any message arrives.
 */
package com.cyvorio.rc.commons.player.question;

import android.os.Handler;
import android.os.Message;

import com.solsabex.framework.clientlog.LogUtil;

class SelectedReadingHandler extends Handler {
    SelectedReadingView readingView;

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                readingView.refreshPlayback();
                // Re-posting through readingView.handler keeps the one-second poll alive;
                // stopProgressUpdate ends it by removing the pending message 1.
                Message updateMsg = readingView.handler.obtainMessage(1);
                readingView.handler.sendMessageDelayed(updateMsg, 1000);
                return;
            case 2:
                try {
                    // A seek that arrives mid-drag is dropped; the next idle scroll state
                    // schedules a fresh one.
                    if (!readingView.pageScrolling) {
                        LogUtil.debug("OnPageChangeListener", "msg.arg1 " + msg.arg1);
                        readingView.playerBusService.seekTo(msg.arg1);
                        return;
                    }
                    return;
                } catch (Exception e) {
                    LogUtil.error("OnPageChangeListener", e.toString());
                    return;
                }
            case 4:
                if (readingView.audioService != null) {
                    readingView.audioService.pausePlayback();
                    return;
                }
                return;
            case 5:
                SelectedReadingView.callToggleControls(readingView, false);
                return;
            default:
                return;
        }
    }
}
