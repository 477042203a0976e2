/*
 * Plays a word's audio from a URL through a shared player service looked up from the context by
 * the name "player_bus". setAudioUrl stores the URL and makes a click start playback. Playback
 * goes through a network check and a call to the service. The service reports status changes to a
 * listener registered in the constructor, and that listener posts UI updates to the main thread
 * through UiThreadHandler. setPlayingState switches between a running frame animation while
 * playing and a static selector image otherwise. release unregisters the listener and
 * resumeListening registers it again.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.solsabex.framework.audio.bean.Song;
import com.solsabex.framework.service.audio.PlayerBusService;
import com.solsabex.framework.service.audio.listener.PlayStatusChangeListener;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.NetworkHelpers;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.rc.commons.R;

public class WordPlayView extends ImageView {

    private AnimationDrawable voiceAnimation;

    /** 播放服务 */
    private PlayerBusService playerBus;

    /**
     * When true, setPlayingState leaves the clickable flag alone, so the caller keeps control of
     * whether taps are accepted.
     */
    private boolean paused = false;

    /**
     * Mirrors the last state passed to setPlayingState; it is read through isPlaying.
     */
    public boolean playing;

    private String audioUrl;

    public void setPaused(boolean pause) {
        this.paused = pause;
    }

    public boolean isPlaying() {
        return playing;
    }

    public WordPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPlayer();

    }

    public WordPlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPlayer();
    }


    public void setAudioUrl(final String audioUrl) {
        this.audioUrl = audioUrl;
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                playAudio();
            }
        });
    }

    /**
     * With no network, only a toast is shown and the service is not called. Any exception thrown
     * by play is caught and shown as a failure toast, so the view's state is not changed.
     */
    public void playAudio() {

        if (!NetworkHelpers.isNetworkAvailable(BaseApp.getAppContext())) {
            ToastUtils.showShortToast(getContext(), "无网络，请稍后再试！");
            return;
        }

        Song song = new Song(true, audioUrl, "");
        try {
            playerBus.play(song);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShortToast(getContext(), "播放失败，请稍后再试！");
        }

    }


    private PlayStatusChangeListener statusListener = new PlayStatusChangeListener() {
        @Override
        public void onStatusChange(Song song, int status) {
            // The service is shared, so a status for any other URL, or one with a null URL, resets
            // this view to not playing. For example, when another word starts, this view's
            // animation stops.
            if (song.getUrl() != null && song.getUrl().equals(audioUrl)) {
                switch (status) {
                    // Status 4 turns the playing state on; statuses -1 and 5 to 8 turn it off; any
                    // other status leaves the view as it is.
                    case 4:
                        // Status callbacks may arrive off the main thread, so the view change is
                        // posted instead of run here.
                        UiThreadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                setPlayingState(true);
                            }
                        });
                        break;
                    case -1:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                        UiThreadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                setPlayingState(false);
                            }
                        });
                        break;
                    default:
                        break;
                }
            } else {
                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        setPlayingState(false);
                    }
                });
            }

        }
    };
    private void initPlayer() {
        // The cast requires the context to return a PlayerBusService for this service name;
        // registering here means status events start arriving as soon as the view is built.
        playerBus = (PlayerBusService) getContext().getSystemService("player_bus");
        playerBus.getObserver().addPlayStatusChangeListener(statusListener);
        //设置播放动画
        voiceAnimation = (AnimationDrawable) ContextCompat.getDrawable(getContext(),
                R.drawable.icon_voice_origin_play_anim);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        release();
    }

    /**
     * Resets the look to not playing and stops status delivery; resumeListening adds the listener
     * back for later use.
     */
    public void release() {
        setPlayingState(false);
        if (playerBus != null) {
            playerBus.getObserver().removePlayStatusChangeListener(statusListener);
        }
    }

    public void resumeListening() {
        if (playerBus != null) {
            playerBus.getObserver().addPlayStatusChangeListener(statusListener);
        }
    }

    private void setPlayingState(boolean play) {
        playing = play;
        if (!paused) {
            // While playing the view is not clickable, so a second tap cannot restart the same
            // audio; the flag is restored when playback stops.
            setClickable(!play);
        }
        if(play){
            if (null != voiceAnimation) {
                setImageDrawable(voiceAnimation);
                if (!voiceAnimation.isRunning()) {
                    voiceAnimation.start();
                }
            }
        }else{
            if (null != voiceAnimation) {
                    if(voiceAnimation.isRunning()){
                        voiceAnimation.stop();
                }
                // Puts back the static selector image after stopping the animation, replacing the
                // animation drawable set while playing.
                setImageResource(R.drawable.selector_english_voice_play_origin);
            }
        }
    }

}
