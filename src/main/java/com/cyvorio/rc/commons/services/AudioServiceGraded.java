package com.cyvorio.rc.commons.services;

import com.solsabex.framework.service.BaseService;

public interface AudioServiceGraded extends BaseService {

    /** 音频停止 */
    void stopPlayback();

    /** 音频播放(url，tag，是否循环) */
    void playAudio(String url, String tag, boolean bl);

    /**
     * Variant of playAudio that takes no tag; looped plays the role of its third argument.
     */
    void playAudioLooped(String url, boolean looped);

    /** 音频暂停 */
    void pausePlayback();

    /**
     * Plays the paused sound on: AudioServiceGradedImpl does that in stopPlayback.
     */
    default void resume() {
        stopPlayback();
    }

    /** 设置音频源 */
    void setAudioSource(String url);

    /** Whether sound is on (the isSoundOn setting). */
    boolean isSoundOn();

}
