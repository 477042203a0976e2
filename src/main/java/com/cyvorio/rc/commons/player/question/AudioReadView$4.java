package com.cyvorio.rc.commons.player.question;

import com.cyvorio.rc.commons.xutils.FileUtils;

import java.io.IOException;

/**
 * Copies the tip asset to tipAudioFile if it is missing, away from the UI thread.
 */
class AudioReadView$4 extends Thread {
    AudioReadView audioReadView;

    @Override
    public void run() {
        super.run();
        if (!audioReadView.tipAudioFile.exists()) {
            try {
                audioReadView.tipAudioFile.createNewFile();
                FileUtils.copyToFile(audioReadView.getContext().getAssets().open("sound/audio_read_tip.mp3"), audioReadView.tipAudioFile);
            } catch (IOException e) {
                audioReadView.tipAudioFile.delete();
                e.printStackTrace();
            }
        }
    }
}
