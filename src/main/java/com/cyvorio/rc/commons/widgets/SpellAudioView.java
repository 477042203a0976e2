/*
 * An image button that plays one audio URL through the PlayerBusService obtained from the context,
 * and switches between a frame animation and an idle image while that URL plays. A status listener
 * is registered on the player's observer at construction and again by attachListener, and it is
 * removed by release when the view is detached. Status updates are posted to the UI thread, and
 * any status for a different URL returns this view to idle.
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

/**
 * 音频播放控件，点击播放，播放时显示动画
 */
public class SpellAudioView extends ImageView {

    /**
     * When true, updatePlayState leaves the clickable state alone.
     */
    public boolean paused;

    private String audioUrl;

    private PlayerBusService playerBus;

    private AnimationDrawable playAnimation;

    private int idleImageRes;

    /**
     * Mirrors the last state applied by updatePlayState.
     */
    public boolean playing;

    public SpellAudioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPlayer();
    }

    public SpellAudioView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPlayer();
    }

    /**
     * 为true时播放状态变化不再改变可点击状态
     */
    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    /**
     * Set the URL before any tap or autoplay, because play reads it. The listener is attached
     * again here so a view that was released on detach receives status once more.
     */
    public void setAudioSource(String audioUrl, boolean autoPlay) {
        this.audioUrl = audioUrl;
        attachListener();
        if (autoPlay) {
            play();
        }
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                play();
            }
        });
    }

    public void play() {
        // Without a network only the toast is shown, and nothing is sent to the player.
        if (!NetworkHelpers.isNetworkAvailable(BaseApp.getAppContext())) {
            ToastUtils.showShortToast(getContext(), "无网络，请稍后再试！");
            return;
        }
        Song song = new Song(true, this.audioUrl, "");
        // Player failures are printed and swallowed, so the view stays idle.
        try {
            playerBus.play(song);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initPlayer() {
        // The context must return a PlayerBusService for this name, otherwise the next line
        // throws.
        playerBus = (PlayerBusService) getContext().getSystemService("player_bus");
        playerBus.getObserver().addPlayStatusChangeListener(statusListener);
        playAnimation = (AnimationDrawable) ContextCompat.getDrawable(getContext(), R.drawable.icon_voice_spell_play_anim);
        idleImageRes = R.drawable.icon_spell_voice_3;
    }

    /**
     * 设置播放动画和未播放时显示的图片
     */
    public void setPlayAnimation(int res, int imageRes) {
        playAnimation = (AnimationDrawable) ContextCompat.getDrawable(getContext(), res);
        idleImageRes = imageRes;
    }

    private PlayStatusChangeListener statusListener = new PlayStatusChangeListener() {
        @Override
        public void onStatusChange(Song song, int state) {
            // A null or different URL means another song changed state, so this view returns to
            // idle.
            if (song.getUrl() == null || !song.getUrl().equals(audioUrl)) {
                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        updatePlayState(false);
                    }
                });
                return;
            }
            // 状态4开始播放动画，-1及5~8停止播放动画
            switch (state) {
                case 4:
                    UiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            updatePlayState(true);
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
                            updatePlayState(false);
                        }
                    });
                    break;
            }
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        release();
    }

    public void release() {
        updatePlayState(false);
        if (playerBus != null) {
            playerBus.getObserver().removePlayStatusChangeListener(statusListener);
        }
    }

    public void attachListener() {
        if (playerBus != null) {
            playerBus.getObserver().addPlayStatusChangeListener(statusListener);
        }
    }

    /**
     * Unless paused, the view is unclickable during playback so repeated taps do not restart the
     * audio. With a null animation the image is left unchanged.
     */
    private void updatePlayState(boolean isPlaying) {
        playing = isPlaying;
        if (!paused) {
            setClickable(!isPlaying);
        }
        if (isPlaying) {
            if (playAnimation != null) {
                setImageDrawable(playAnimation);
                if (!playAnimation.isRunning()) {
                    playAnimation.start();
                }
            }
        } else {
            if (playAnimation != null) {
                if (playAnimation.isRunning()) {
                    playAnimation.stop();
                }
                setImageResource(idleImageRes);
            }
        }

    }
}
