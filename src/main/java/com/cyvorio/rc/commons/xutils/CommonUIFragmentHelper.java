package com.cyvorio.rc.commons.xutils;

import android.os.Bundle;

import com.cyvorio.rc.commons.services.AudioServiceGraded;
import com.solsabex.framework.app.fragment.AnimType;
import com.solsabex.framework.app.fragment.BaseSubFragment;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.fragment.BaseUIFragmentHelper;
import com.solsabex.framework.datacache.BaseObject;

/**
 * The helper that every screen of the common layer gets: background music and sounds through the
 * graded audio service ("srv_bg_audio_graded").
 */
public class CommonUIFragmentHelper extends BaseUIFragmentHelper {

    /**
     * Told when a scene opened from a screen closes, with what it hands back.
     */
    public interface SceneCloseListener {
        void onSceneClose(BaseObject result);
    }

    private final BaseUIFragment<?> fragment;

    public CommonUIFragmentHelper(BaseUIFragment<?> fragment) {
        super(fragment);
        this.fragment = fragment;
    }

    /**
     * Plays an asset path or url as the screen's music, looped or once.
     */
    public void playMusic(String path, boolean looped) {
        AudioServiceGraded service = getAudioService();
        if (service != null) {
            service.playAudioLooped(path, looped);
        }
    }

    /**
     * Plays a short sound over the music.
     */
    public void playSound(String path, boolean looped) {
        AudioServiceGraded service = getAudioService();
        if (service != null) {
            service.playAudio(path, path, looped);
        }
    }

    /**
     * Pauses the screen's music.
     */
    public void pauseBgMusic() {
        AudioServiceGraded service = getAudioService();
        if (service != null) {
            service.pausePlayback();
        }
    }

    public BaseUIFragment<?> getFragment() {
        return fragment;
    }

    /**
     * Opens the web page that the bundle names; the app's and the exercise module's helpers open
     * their own web screens, and this one has none.
     */
    public void showWebFragment(Bundle bundle) {
    }

    public void showWebFragment(Bundle bundle, BaseSubFragment targetFragment, AnimType animType) {
    }

    private AudioServiceGraded getAudioService() {
        return fragment == null ? null : (AudioServiceGraded) fragment.getSystemService("srv_bg_audio_graded");
    }
}
