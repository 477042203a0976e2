package com.cyvorio.rc.commons.player.question;

import com.solsabex.framework.audio.bean.Song;
import com.solsabex.framework.service.audio.listener.PlayStatusChangeListener;
import com.solsabex.framework.utils.UiThreadHandler;

/**
 * Drives the speaker animation from player status, but only for the tip file.
 */
class AudioReadView$3 implements PlayStatusChangeListener {
    AudioReadView audioReadView;

    @Override
    public void onStatusChange(Song song, int playingStatus) {
        // Any other song, or a song without a file, turns the animation off on the UI thread.
        if (song.getFile() == null || !"audio_read_tip.mp3".equals(song.getFile().getName())) {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    AudioReadView.callSetAnimationPlaying(audioReadView, false);
                }
            });
            return;
        }
        if(!audioReadView.isShown()) {
            return;
        }
        // Status 4 starts the animation; -1 and 5 to 8 stop it; other values change nothing. Both
        // paths post to the UI thread because they touch views.
        switch (playingStatus) {
            case 4:
                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        AudioReadView.callSetAnimationPlaying(audioReadView, true);
                    }
                });
                break;
            case -1:
            case 5:
            case 6:
            case 7:
            case 8:
                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        AudioReadView.callSetAnimationPlaying(audioReadView, false);
                    }
                });
                break;
        }
    }
}
