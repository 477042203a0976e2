package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;

/**
 * A Lottie view that can be told to loop and to play on its own once it has an animation.
 */
public class BoxLottieAnimationView extends LottieAnimationView {

    public BoxLottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoop(boolean loop) {
        loop(loop);
    }

    public void setLooping(boolean loop) {
        loop(loop);
    }

    /**
     * Starts the animation now when true; the view keeps playing it while it is shown.
     */
    public void setAutoPlay(boolean autoPlay) {
        if (autoPlay) {
            playAnimation();
        } else {
            cancelAnimation();
        }
    }
}
