/*
 * Inflates a guide layout that contains a Lottie hand animation and stops that animation when the
 * view leaves the window.
 */
package cn.cyvorio.scanthing.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import cn.cyvorio.scanthing.R;

import com.airbnb.lottie.LottieAnimationView;

public class OcrGuideView extends LinearLayout {

    private LottieAnimationView animationView;

    public OcrGuideView(Context context) {
        this(context, null);
    }

    public OcrGuideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OcrGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Passing this as the root attaches the inflated children directly to this layout.
        LayoutInflater.from(context).inflate(R.layout.ocr_guide_view_layout, this);
        animationView = (LottieAnimationView) findViewById(R.id.id_hand_ani);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The field is nulled after cleanup, so a later detach skips this block and the animation
        // is cancelled only on the first detach.
        if (animationView != null) {
            animationView.cancelAnimation();
            animationView.destroyDrawingCache();
            animationView = null;
        }
    }
}
