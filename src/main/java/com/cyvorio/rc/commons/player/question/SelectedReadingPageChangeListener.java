/*
 * Links pager gestures to audio: dragging sets pageScrolling and pauses progress polling, a
 * selected page is saved with the elapsed reading seconds, and on reaching idle the audio seeks to
 * the page's start unless playback itself caused the page change.
 */
package com.cyvorio.rc.commons.player.question;

import androidx.viewpager.widget.ViewPager;

import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.BaseApp;

class SelectedReadingPageChangeListener implements ViewPager.OnPageChangeListener {
    SelectedReadingView readingView;

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        readingView.pageScrolling = true;
        readingView.stopProgressUpdate();
    }

    @Override
    public void onPageSelected(int position) {
        readingView.currentIndex = position;
        // Elapsed seconds use integer division: 90,500 ms since startTime plus a stored spendTime
        // of 30 saves 120.
        AppPreferences.setLongValue("read_spend_time" + readingView.resourceUrl + BaseApp.getUserInfo().userId, (System.currentTimeMillis() - readingView.startTime) / 1000 + readingView.spendTime);
        AppPreferences.setIntValue("read_last_index" + readingView.resourceUrl + BaseApp.getUserInfo().userId, readingView.currentIndex);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // 0 is ViewPager's idle scroll state.
        if (state == 0) {
            // Set by showPage when playback moved the page; the flag is consumed once, and polling
            // resumes instead of a seek.
            if (readingView.skipScrollCallback) {
                readingView.skipScrollCallback = false;
                readingView.scheduleProgressUpdate(false);
                return;
            }
            readingView.pageScrolling = false;
            // The seek is debounced by 500 ms in scheduleSeek, so several quick swipes end in one
            // seek.
            SelectedReadingView.callScheduleSeek(readingView, (int) SelectedReadingView.callGetPageStartTime(readingView, readingView.currentIndex));
        }
    }
}
