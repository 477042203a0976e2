/*
 * Inflates a guide layout into this LinearLayout, keeps its Lottie animation view, and on detach
 * from the window cancels that animation and drops the reference so a removed view does not keep
 * animating.
 */
package com.cyvorio.library.scanthing;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.sunyy.library.R;

public class OcrGuideView extends LinearLayout {

    private LottieAnimationView animationView;

    public OcrGuideView(Context context, AttributeSet attrs) {
        // Passes a default style attribute of 0, so inflation and view lookup happen only in the
        // three-argument constructor.
        this(context, attrs, 0);
    }

    public OcrGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.ocr_guide_view_layout, this);
        animationView = (LottieAnimationView) findViewById(R.id.id_hand_ani);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animationView != null) {
            animationView.cancelAnimation();
            animationView.destroyDrawingCache();
            // Nulling the field makes any later detach skip this cleanup, because the null check
            // guards it.
            animationView = null;
        }
    }
}
