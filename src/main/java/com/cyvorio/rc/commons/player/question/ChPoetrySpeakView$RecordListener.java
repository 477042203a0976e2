package com.cyvorio.rc.commons.player.question;

import com.cyvorio.rc.commons.services.lanvatia.IVoiceRecordListener;
import com.cyvorio.rc.commons.services.voxeval.VoxResult;

// class: com.cyvorio.rc.commons.player.question.ChPoetrySpeakView$RecordListener
class ChPoetrySpeakView$RecordListener implements IVoiceRecordListener {
    // field: speakView
    ChPoetrySpeakView speakView;
    
    /**
     * Behaves the same as the inline recordListener in ChPoetrySpeakView.
     */
    ChPoetrySpeakView$RecordListener()  {}
    
    @Override
    public void onRecordCancel() {
        this.speakView.stopPlayback();
    }
    
    @Override
    public void onRecordError() {
    }
    
    @Override
    public void onRecordStart() {
        // Submit is disabled and the badge hidden (4 is View.INVISIBLE) until a result arrives.
        this.speakView.submitButton.setEnabled(false);
        this.speakView.scoreBadge.setVisibility(4);
    }
    
    @Override
    public void onRecordStop() {
        this.speakView.stopPlayback();
    }
    
    @Override
    public void onResult(VoxResult result) {
        // Uses the same VoiceQuestionView class lock, so this result handling is serialised with
        // the inline listener.
        synchronized (VoiceQuestionView.class) {
            this.speakView.showResult(result);
            if (this.speakView.voiceResultListener != null) {
                this.speakView.voiceResultListener.onVoiceResult();
            }
        }
    }
}
