package cn.cyvorio.androidaiclass.widgets.refresh;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.animation.Animation;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The round badge that holds the refresh progress: an image on a filled circle of the given colour,
 * raised by the given shadow radius (dp), that tells a listener when its animations start and end.
 */
public class CircleImageView extends AppCompatImageView {

    private Animation.AnimationListener listener;

    public CircleImageView(Context context, int color, float radius) {
        super(context);
        ShapeDrawable circle = new ShapeDrawable(new OvalShape());
        circle.getPaint().setColor(color);
        setBackground(circle);
        setElevation(radius * getResources().getDisplayMetrics().density / 2);
    }

    public void setAnimationListener(Animation.AnimationListener listener) {
        this.listener = listener;
    }

    @Override
    public void setBackgroundColor(int color) {
        if (getBackground() instanceof ShapeDrawable) {
            ((ShapeDrawable) getBackground()).getPaint().setColor(color);
            invalidate();
        } else {
            super.setBackgroundColor(color);
        }
    }

    @Override
    protected void onAnimationStart() {
        super.onAnimationStart();
        if (listener != null) {
            listener.onAnimationStart(getAnimation());
        }
    }

    @Override
    protected void onAnimationEnd() {
        super.onAnimationEnd();
        if (listener != null) {
            listener.onAnimationEnd(getAnimation());
        }
    }
}
