/*
 * Relays a click to the owning view's next-click callback; the view and that callback must both be
 * set beforehand.
 */
package com.cyvorio.rc.commons.player.question;

import android.view.View;

class PoemNextClickListener implements View.OnClickListener {

    PoemQuestionView view;

    @Override
    public void onClick(View v) {
        view.nextClickListener.onNextClick();
    }
}
