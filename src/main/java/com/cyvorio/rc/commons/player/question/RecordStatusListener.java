/*
 * Maps status codes onto the oral exam view: 1 and 2 only disable or enable the head view's play
 * button, while 4 and 3 also report ready or not ready to statusChangeListener and turn row taps
 * on or off. Other codes are ignored.
 */
package com.cyvorio.rc.commons.player.question;

import com.cyvorio.rc.commons.services.engrole.AudioPlayRecordStatusListener;

class RecordStatusListener implements AudioPlayRecordStatusListener {
    EnglishOralExamVoiceQuestionView view;

    @Override
    public void onStatusChanged(int status) {
        switch (status) {
            case 1:
                view.setHeadViewEnable(false);
                break;
            case 2:
                view.setHeadViewEnable(true);
                break;
            case 4:
                view.statusChangeListener.onStatusChanged(true);
                view.clickEnabled = true;
                view.setHeadViewEnable(true);
                break;
            case 3:
                view.statusChangeListener.onStatusChanged(false);
                view.clickEnabled = false;
                view.setHeadViewEnable(false);
                break;
        }
    }
}
