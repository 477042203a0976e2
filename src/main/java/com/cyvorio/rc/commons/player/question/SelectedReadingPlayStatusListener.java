/*
 * Maps player status codes to UI: -1 or 7 stops polling and the player, shows the play icon and
 * reveals the controls; 4 restarts polling at once with the pause icon; 5, 6 and 8 show the play
 * icon; other codes are ignored.
 */
package com.cyvorio.rc.commons.player.question;

import com.solsabex.framework.audio.bean.Song;
import com.solsabex.framework.service.audio.listener.PlayStatusChangeListener;

class SelectedReadingPlayStatusListener implements PlayStatusChangeListener {
    SelectedReadingView readingView;

    @Override
    public void onPlayStatusChange(Song song, int status) {
        switch (status) {
            case -1:
            case 7:
                try {
                    readingView.stopProgressUpdate();
                    readingView.playerBusService.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs even when stopping threw, so the icon and controls still reset.
                SelectedReadingView.callUpdatePlayButton(readingView, false);
                SelectedReadingView.callToggleControls(readingView, true);
                return;
            case 4:
                readingView.scheduleProgressUpdate(false);
                SelectedReadingView.callUpdatePlayButton(readingView, true);
                return;
            case 5:
            case 6:
            case 8:
                SelectedReadingView.callUpdatePlayButton(readingView, false);
                return;
            default:
                return;
        }
    }
}
