/*
 * A tip overlay that shows either a countdown or a plain message and then hides itself with a
 * fade. Both show methods make the view visible and start a one-second tick chain on a main-looper
 * Handler. Each tick lowers countdown by one until it reaches zero; the next tick clears the queue
 * and plays the fade-out, whose end sets the view GONE.
 */
package com.solsabex.live.rtc.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solsabex.live.rtc.R;

/**
 * 邀请我上台提示View
 */
public class ConnectMicrophoneTipView extends FrameLayout {

    private TextView timeText;

    private TextView contentText;

    /**
     * 倒计时时间，单位是秒
     */
    private int countdown = 3;

    public ConnectMicrophoneTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ConnectMicrophoneTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.connect_microphone_count_down_view, this);
        timeText = findViewById(R.id.tv_time);
        contentText = findViewById(R.id.content);
    }

    public void showCountdown(int countdown) {
        this.countdown = countdown;
        // Values below 3 are raised to 3. Starting from 3, the text reads 3, then 2, 1 and 0 at
        // one-second steps, and the fade starts on the fourth tick, about four seconds after the
        // call.
        if (countdown < 3) {
            this.countdown = 3;
        }
        timeText.setText(String.valueOf(this.countdown));
        timeText.setVisibility(View.VISIBLE);
        contentText.setText(R.string.teacher_invite_you_on_stage);
        setVisibility(View.VISIBLE);
        scheduleTick();
    }

    public void showMessage(String message) {
        timeText.setVisibility(View.GONE);
        // The message keeps whatever count is left if it is 3 or more. Otherwise, as after a
        // finished run that ended at 0, the count becomes 3 and the message stays for about four
        // seconds.
        if (countdown < 3) {
            this.countdown = 3;
        }
        contentText.setText(message);
        setVisibility(View.VISIBLE);
        scheduleTick();
    }

    /**
     * 渐隐出场动画
     */
    private Animation fadeOutAnimation;

    private void hideWithFade() {
        if (fadeOutAnimation == null) {
            // Loaded once. Its listener sets GONE when the fade ends, because a view animation
            // alone does not change visibility.
            fadeOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_fade_out);
            fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        startAnimation(fadeOutAnimation);
    }

    /**
     * Changes the remaining count without scheduling a tick. A chain already running uses the new
     * value on its next tick; if none is running, nothing is scheduled.
     */
    public void setTiming(int timing) {
        this.countdown = timing;
        timeText.setVisibility(View.VISIBLE);
    }

    /**
     * 启动倒计时
     */
    private void scheduleTick() {
        // Any pending tick is dropped first, so only one chain of ticks runs at a time.
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, 1000);
    }


    /**
     * 倒计时器
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (countdown == 0) {
                timeText.setText(String.valueOf(countdown));
                // Clearing the queue at zero stops any pending tick before the fade.
                handler.removeCallbacksAndMessages(null);
                hideWithFade();
            } else {
                countdown--;
                timeText.setText(String.valueOf(countdown));
                scheduleTick();
            }
        }
    };
}
