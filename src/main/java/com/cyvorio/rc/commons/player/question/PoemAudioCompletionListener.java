/*
 * When the audio player completes, switches the owning view to its paused state and fills the
 * progress ring to the full duration.
 */
package com.cyvorio.rc.commons.player.question;

import android.media.MediaPlayer;

class PoemAudioCompletionListener implements MediaPlayer.OnCompletionListener {

    PoemQuestionView view;

    @Override
    public void onCompletion(MediaPlayer mp) {
        view.showPausedState();
        view.progressImage.setMaxValue(view.audioPlayer.getDuration());
        view.progressImage.setprogress(view.audioPlayer.getDuration());
    }
}
