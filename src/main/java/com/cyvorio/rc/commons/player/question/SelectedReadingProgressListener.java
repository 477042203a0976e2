/*
 * Turns player progress callbacks into UI updates: the duration is stored right away, then on the
 * UI thread the page for the position is shown, its label refreshed and the seek bar moved.
 */
package com.cyvorio.rc.commons.player.question;

import com.solsabex.framework.service.audio.listener.ProgressChangeListener;
import com.solsabex.framework.utils.UiThreadHandler;

class SelectedReadingProgressListener implements ProgressChangeListener {
    SelectedReadingView readingView;

    @Override
    public void onPlayProgressChange(final long position, final long duration) {
        this.readingView.totalDuration = duration;
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                int index = SelectedReadingView.callFindPageByTime(readingView, position);
                if (index != readingView.currentIndex) {
                    // true marks the page change as playback-driven, so the idle scroll callback
                    // resumes polling rather than seeking back to the page start.
                    SelectedReadingView.callShowPage(readingView, index, true);
                    readingView.updatePageIndicator(index, readingView.imagePaths.size(), "onPlayProgressChange");
                }
                SelectedReadingView.callUpdateProgress(readingView, position, duration);
            }
        });
    }
}
