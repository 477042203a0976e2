/*
 * Toggles playback from the play icon using the view's isPlaying flag, pausing or resuming the
 * player and swapping the icon.
 */
package com.cyvorio.rc.commons.player.question;

import android.view.View;

import com.cyvorio.rc.commons.R;

class SelectedReadingPlayClickListener implements View.OnClickListener {
    SelectedReadingView readingView;

    @Override
    public void onClick(View v) {
        if (R.id.read_play_icon == v.getId()) {
            try {
                // isPlaying is written by updatePlayButton; if pause or resume throws, the icon
                // and flag keep their old state.
                if (readingView.isPlaying) {
                    readingView.playerBusService.pause();
                    SelectedReadingView.callUpdatePlayButton(readingView, false);
                } else {
                    readingView.playerBusService.resume();
                    SelectedReadingView.callUpdatePlayButton(readingView, true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (R.id.rl_root_layout == v.getId()) {
            // 根布局点击不做处理
        }
    }
}
