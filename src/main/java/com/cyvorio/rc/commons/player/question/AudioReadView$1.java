package com.cyvorio.rc.commons.player.question;

import android.view.View;

/**
 * Plays the tip audio when the attached view is clicked.
 */
class AudioReadView$1 implements View.OnClickListener {
    AudioReadView audioReadView;

    @Override
    public void onClick(View v) {
        audioReadView.playTipAudio();
    }
}
