package com.cyvorio.rc.commons.player.question;

import android.view.View;

import com.cyvorio.rc.commons.services.lanvatia.IVoiceRecordListener;
import com.cyvorio.rc.commons.services.voxeval.VoxResult;

/**
 * Connects the voice keyboard to the view: other audio is stopped on ready and on cancel.
 */
class AudioReadView$5 implements IVoiceRecordListener {
    AudioReadView audioReadView;

    @Override
    public void onReady() {
        audioReadView.stopAudio();
    }

    @Override
    public void onResult(final VoxResult result) {
        // Locks on VoiceQuestionView.class, so results are handled one at a time with any other
        // code using that lock.
        synchronized (VoiceQuestionView.class) {
            AudioReadView.callShowResult(audioReadView, result);
            if(audioReadView.voiceResultListener != null) {
                audioReadView.voiceResultListener.onVoiceResult();
            }
        }
    }

    @Override
    public void onRecordStart() {
        // The result view stays disabled until showResult enables it again.
        audioReadView.resultView.setEnabled(false);
        audioReadView.animatedImage.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onRecordCancel() {
        //停止音频播放
        audioReadView.stopAudio();
    }

    @Override
    public void onRecordEnd() {

    }
}
