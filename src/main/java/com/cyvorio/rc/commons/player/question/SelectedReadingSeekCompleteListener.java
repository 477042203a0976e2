/*
 * After a seek finishes, moves the seek bar to the current page's start with its max unchanged,
 * refreshes the page label, restarts polling at once, and hides the label unless the bar is still
 * pressed.
 */
package com.cyvorio.rc.commons.player.question;

import android.view.View;

import com.solsabex.framework.service.audio.listener.SeekCompleteListener;

class SelectedReadingSeekCompleteListener implements SeekCompleteListener {
    SelectedReadingView readingView;

    @Override
    public void onSeekComplete(boolean a) {
        SelectedReadingView.callUpdateProgress(readingView, SelectedReadingView.callGetPageStartTime(readingView, readingView.currentIndex), readingView.seekBar.getMax());
        readingView.updatePageIndicator(readingView.currentIndex, readingView.imagePaths.size(), "onSeekComplete..");
        readingView.scheduleProgressUpdate(false);
        if (!readingView.seekBar.isPressed()) {
            readingView.pageIndicator.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onSeekTo(long msc) {
    }
}
