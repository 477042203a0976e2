/*
 * Places the page label at the seek bar's left edge in window coordinates and stores that x as the
 * base offset that later thumb movement shifts.
 */
package com.cyvorio.rc.commons.player.question;

import com.nineoldandroids.view.ViewHelper;

class SelectedReadingIndicatorPlacer implements Runnable {
    SelectedReadingView readingView;

    @Override
    public void run() {
        int[] location = new int[2];
        readingView.seekBar.getLocationInWindow(location);
        readingView.indicatorOffset = location[0];
        ViewHelper.setTranslationX(readingView.pageIndicator, readingView.indicatorOffset);
    }
}
