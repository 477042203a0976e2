/*
 * Shows a 48dp round icon for one recorded answer and plays that answer's audio when tapped.
 * setAnswer picks the background from isRight and installs the tap handler. A tap stops the shared
 * player, starts the frame animation and plays the stored URL. A status listener is added to the
 * player's observer on the first tap. It puts the icon back on its first frame when playback
 * reports status 7 or -1, and it is removed when the view leaves the window.
 */
package com.solsabex.live.rtc.playnative.quesionview;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.solsabex.framework.audio.bean.Song;
import com.solsabex.framework.service.audio.PlayerBusService;
import com.solsabex.framework.service.audio.listener.PlayStatusChangeListener;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.live.rtc.R;
import com.cyvorio.base.utils.UIUtils;

public class VoiceAnswerView extends ImageView {

    /**
     * Looked up once from the application context in initView. If it is null, taps do nothing.
     */
    PlayerBusService playerBus;
    private String audioUrl;
    /**
     * Frame animation taken from the image drawable. Every stop also selects frame 0.
     */
    private AnimationDrawable animation;
    /**
     * Created on the first tap after attach and kept until onDetachedFromWindow, so this view has
     * at most one listener on the observer at a time.
     */
    private PlayStatusChangeListener statusListener;

    public VoiceAnswerView(Context context) {
        super(context);
        initView(context);
    }

    public VoiceAnswerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VoiceAnswerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    //初始化View
    private void initView(Context context) {
        setScaleType(ScaleType.CENTER_INSIDE);
        // Fixed 48dp square, centered when the parent is a FrameLayout.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(UIUtils.dip2px(48), UIUtils.dip2px(48));
        layoutParams.gravity = Gravity.CENTER;
        setLayoutParams(layoutParams);
        setImageResource(R.drawable.voice_animation);
        // The cast needs voice_animation to be an animation-list drawable; any other drawable type
        // throws ClassCastException here.
        animation = (AnimationDrawable) (getDrawable());
        playerBus = (PlayerBusService) BaseApp.getAppContext().getSystemService("player_bus");
    }

    /**
     * An isRight of exactly 1 selects the right-answer background, and any other value selects the
     * wrong one. Each call replaces the click listener.
     */
    public void setAnswer(int isRight, final String url) {
        this.audioUrl = url;
        if (isRight == 1) {
            setBackgroundResource(R.drawable.bg_circle_right_record);
        } else {
            setBackgroundResource(R.drawable.bg_circle_wrong_record);
        }
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (playerBus != null) {
                        // If an earlier tap's animation is still running, it is reset to frame 0,
                        // so a second tap replays from the start instead of carrying on mid-cycle.
                        if (animation.isRunning()) {
                            animation.stop();
                            animation.selectDrawable(0);
                        }
                        // The player is stopped before the new Song is built and played, so this
                        // URL replaces whatever the shared player had.
                        playerBus.stop();
                        Song song = new Song(true, audioUrl, "");
                        animation.start();
                        playerBus.play(song);
                        if (statusListener == null) {
                            statusListener = new PlayStatusChangeListener() {
                                @Override
                                public void onStatusChange(Song song, int status) {
                                    // The song is not compared with this view's, so status 7 or -1
                                    // for any song on the shared player resets this icon.
                                    if (status == 7 || status == -1) {
                                        if (animation.isRunning()) {
                                            animation.stop();
                                            animation.selectDrawable(0);
                                        }
                                    }
                                }
                            };
                            playerBus.getObserver().addPlayStatusChangeListener(statusListener);
                        }
                    }
                } catch (Exception e) {
                    // Exceptions from the player and observer calls are logged under this class's
                    // name and not rethrown.
                    Log.e(getClass().getSimpleName(), "play", e);
                }
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The shared player keeps its listeners, so this view's is taken off it here and added
        // again on the next tap.
        if (statusListener != null) {
            playerBus.getObserver().removePlayStatusChangeListener(statusListener);
            statusListener = null;
        }
    }
}
