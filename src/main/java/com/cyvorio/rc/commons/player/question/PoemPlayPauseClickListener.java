/*
 * Toggles the owning view between playing and paused each time the bound control is clicked.
 */
package com.cyvorio.rc.commons.player.question;

import android.view.View;

class PoemPlayPauseClickListener implements View.OnClickListener {

    PoemQuestionView view;

    @Override
    public void onClick(View v) {
        view.togglePlayPause();
    }
}
