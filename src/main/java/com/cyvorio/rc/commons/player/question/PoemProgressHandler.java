/*
 * Drives the progress refresh: each update message refreshes the view's progress ring and
 * schedules the next one a second later. The chain continues until the view removes pending
 * messages.
 */
package com.cyvorio.rc.commons.player.question;

import android.os.Handler;
import android.os.Message;

class PoemProgressHandler extends Handler {

    static final int MESSAGE_UPDATE_PROGRESS = 1;

    PoemQuestionView view;

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == MESSAGE_UPDATE_PROGRESS) {
            view.updateProgress();
            sendEmptyMessageDelayed(MESSAGE_UPDATE_PROGRESS, 1000);
        }
    }
}
