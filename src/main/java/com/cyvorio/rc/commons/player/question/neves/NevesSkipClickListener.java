/*
 * Reports a skip to the NevesView's completion listener with the milliseconds elapsed since its
 * startTime. The view field must be set first, and nothing happens without a listener.
 */
package com.cyvorio.rc.commons.player.question.neves;

import android.view.View;

class NevesSkipClickListener implements View.OnClickListener {
    NevesView view;

    @Override
    public void onClick(View v) {
        if (view.completeListener != null) {
            long time = System.currentTimeMillis() - view.startTime;
            view.completeListener.onSkip(view.examInfo, time);
        }
    }
}
