package com.cyvorio.rc.commons.xutils;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.cyvorio.rc.commons.services.AudioServiceGraded;
import com.cyvorio.rc.commons.services.Manual.ManualService;
import com.solsabex.framework.app.fragment.AnimType;
import com.solsabex.framework.app.fragment.BaseSubFragment;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.fragment.BaseUIFragmentHelper;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.network.NetworkProvider;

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
     * Whether the screen may load its data: the network is there; otherwise the pupil is told so.
     */
    public boolean checkBeforeLoad() {
        if (NetworkProvider.getInstance().getNetworkSensor().isNetworkAvailable()) {
            return true;
        }
        showNoNetworkTip();
        return false;
    }

    /**
     * The screen's data came: its content shows in place of the loading view.
     */
    public void onDataLoaded() {
        fragment.showContent();
    }

    /**
     * Readies a screen that shows its own views at once, as if its data had come.
     */
    public void setup() {
        onDataLoaded();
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

    /**
     * Opens the url in the main module: a web page in the web screen, an app link at its screen.
     */
    public void openUrl(String url) {
        WebUtils.openHybridInMain(fragment, url);
    }

    /**
     * Silences what still plays from an earlier screen, before the screen plays its own sounds.
     */
    public void initSound() {
        releaseSound();
    }

    /**
     * Stops the screen's music and sounds.
     */
    public void releaseSound() {
        AudioServiceGraded service = getAudioService();
        if (service != null) {
            service.stopPlayback();
        }
    }

    /**
     * Whether a game, which talks to the server all along, may start: false, with the no-network
     * tip, without a network.
     */
    public boolean checkCanPlay() {
        if (!NetworkProvider.getInstance().getNetworkSensor().isNetworkAvailable()) {
            showNoNetworkTip();
            return false;
        }
        return true;
    }

    /**
     * A game is over: the power (manual) count it used is taken from the server again.
     */
    public void resetPlayState() {
        ManualService service = fragment == null ? null : (ManualService) fragment.getSystemService("com.cyvorio.wb_manual");
        if (service != null) {
            service.syncNow();
        }
    }

    /**
     * Shows the view, e.g. an icon, as a toast in the middle of the screen.
     */
    public void showIconToast(View view) {
        Toast toast = new Toast(fragment.getActivity());
        toast.setView(view);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    public BaseUIFragment<?> getFragment() {
        return fragment;
    }

    /** The height of the screen's title bar, 0 while it has none or is not laid out. */
    public int getTitleBarHeight() {
        return fragment == null || fragment.getTitleBar() == null ? 0 : fragment.getTitleBar().getHeight();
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
