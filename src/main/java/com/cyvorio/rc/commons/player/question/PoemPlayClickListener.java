/*
 * On a play-button click, restarts the current media: video through playVideoClick, and audio by
 * rewinding to zero and starting again.
 */
package com.cyvorio.rc.commons.player.question;

import android.view.View;

class PoemPlayClickListener implements View.OnClickListener {

    PoemQuestionView view;
    
    @Override
    public void onClick(View v) {
        if (view.isVideo) {
            view.playVideoClick();
        } else {
            view.resetAudio();
        }
    }
}
