package com.cyvorio.rc.commons.xutils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.solsabex.framework.utils.BaseApp;

/**
 * Frame animations whose frames can be given back: an instance shows one frame at a time in an
 * ImageView, so only the frame on show is held; {@link #createAnimation} builds an
 * AnimationDrawable of frames decoded for it alone, which {@link #recycleFrames} frees.
 */
public class RecycleAnimationList {

    private final ImageView imageView;
    private final int[] frameResIds;
    private final int frameDuration;
    private final boolean oneShot;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int index;

    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            imageView.setImageResource(frameResIds[index]);
            index++;
            if (index == frameResIds.length) {
                if (oneShot) {
                    return;
                }
                index = 0;
            }
            handler.postDelayed(this, frameDuration);
        }
    };

    /**
     * @param frameDuration milliseconds each frame shows
     * @param oneShot       whether to stop on the last frame rather than start again
     */
    public RecycleAnimationList(ImageView imageView, int[] frameResIds, int frameDuration, boolean oneShot) {
        this.imageView = imageView;
        this.frameResIds = frameResIds;
        this.frameDuration = frameDuration;
        this.oneShot = oneShot;
    }

    /**
     * Shows the frames from the first one.
     */
    public void start() {
        handler.removeCallbacks(nextFrame);
        index = 0;
        if (frameResIds.length > 0) {
            nextFrame.run();
        }
    }

    /**
     * Stops the frames and clears the view.
     */
    public void recycle() {
        handler.removeCallbacks(nextFrame);
        imageView.setImageDrawable(null);
    }

    /**
     * Stops the frames and leaves the view showing the image.
     */
    public void setImageResourceAndRecycle(int resId) {
        handler.removeCallbacks(nextFrame);
        imageView.setImageResource(resId);
    }

    /**
     * @param frameDuration milliseconds each frame shows
     * @param oneShot       whether to stop on the last frame rather than start again
     */
    public static AnimationDrawable createAnimation(int[] frameResIds, int frameDuration, boolean oneShot) {
        Resources resources = BaseApp.getAppContext().getResources();
        AnimationDrawable animation = new AnimationDrawable();
        for (int resId : frameResIds) {
            Bitmap bitmap = BitmapFactory.decodeResource(resources, resId);
            if (bitmap != null) {
                animation.addFrame(new BitmapDrawable(resources, bitmap), frameDuration);
            }
        }
        animation.setOneShot(oneShot);
        return animation;
    }

    /**
     * Stops an animation of {@link #createAnimation} and frees its frames; it can't be shown after.
     * Does nothing for null.
     */
    public static void recycleFrames(AnimationDrawable animation) {
        if (animation == null) {
            return;
        }
        animation.stop();
        animation.setCallback(null);
        for (int i = 0; i < animation.getNumberOfFrames(); i++) {
            Drawable frame = animation.getFrame(i);
            if (frame instanceof BitmapDrawable && ((BitmapDrawable) frame).getBitmap() != null) {
                ((BitmapDrawable) frame).getBitmap().recycle();
            }
        }
    }
}
