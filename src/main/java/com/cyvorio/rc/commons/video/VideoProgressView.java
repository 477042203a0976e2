/*
 * A spinner view that adds one ImageView and centers it. The constructor builds an animator that
 * rotates the image from 0 to 360 degrees every 800 ms, eased and repeating without end, and
 * starts the view hidden. The animator is package-visible and is not started here. onLayout
 * centers the first child by its measured size.
 */
package com.cyvorio.rc.commons.video;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cyvorio.rc.commons.R;

public class VideoProgressView extends RelativeLayout {


    ObjectAnimator rotateAnimator;

    private ImageView progressImage;

    public VideoProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);

        progressImage = new ImageView(context);
        progressImage.setImageResource(R.drawable.video_progress_src);
        addView(progressImage);

        rotateAnimator = ObjectAnimator.ofFloat(progressImage, "rotation", 0, 360f);
        rotateAnimator.setDuration(800);
        // A repeat count of -1 is ObjectAnimator's infinite value; with RESTART each turn begins
        // again at 0 degrees.
        rotateAnimator.setRepeatCount(-1);
        rotateAnimator.setRepeatMode(ObjectAnimator.RESTART);
        rotateAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

        setVisibility(View.GONE);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        View childView = getChildAt(0);
        if(childView != null){
            int width = childView.getMeasuredWidth();
            int height = childView.getMeasuredHeight();
            // Centers using measured sizes: in a 200 px wide view with a 40 px child, left is 100
            // - 20 = 80.
            int left = (r - l) / 2 - width / 2;
            int top = (b - t) / 2 - height / 2;
            childView.layout(left,top,left+width,top+height);
        }
    }

}
