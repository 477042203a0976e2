/*
 * Lets the user scrub the seek bar: while dragging, polling and auto-hide stop and the floating
 * page label follows the thumb; on release, auto-hide is re-armed and the pager moves to the page
 * at the dropped time, whose scroll then seeks the audio.
 */
package com.cyvorio.rc.commons.player.question;

import android.os.Build;
import android.view.View;
import android.widget.SeekBar;

class SelectedReadingSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    SelectedReadingView readingView;

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (readingView.imagePaths != null) {
            // The label is refreshed only after the thumb has moved more than 10 pixels from where
            // updatePageIndicator last recorded it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Math.abs(readingView.lastThumbLeft - readingView.seekBar.getThumb().getBounds().left) > 10.0f) {
                int index = SelectedReadingView.callFindPageByTime(readingView, progress);
                if (index != readingView.currentIndex) {
                    readingView.updatePageIndicator(index, readingView.imagePaths.size(), "onSeekBarProgressChanged..");
                } else {
                    readingView.updatePageIndicator(readingView.currentIndex, readingView.imagePaths.size(), "onSeekBarProgressChanged..");
                }
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        readingView.pageIndicator.setVisibility(View.VISIBLE);
        // Cancelling auto-hide and polling keeps the controls up and stops playback position
        // updates from fighting the drag.
        readingView.handler.removeMessages(5);
        readingView.stopProgressUpdate();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        readingView.handler.sendEmptyMessageDelayed(5, 5000);
        // false leaves skipScrollCallback clear, so reaching idle calls scheduleSeek with that
        // page's start time.
        SelectedReadingView.callShowPage(readingView, SelectedReadingView.callFindPageByTime(readingView, seekBar.getProgress()), false);
    }
}
