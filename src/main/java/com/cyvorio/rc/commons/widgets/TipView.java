/*
 * Draws a vertical pill 4dp wide and 19dp tall from two circles of radius 2dp joined by a
 * rectangle. Its color comes from a color resource passed to setColor, which also triggers a
 * redraw.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.solsabex.framework.utils.UIUtils;

public class TipView extends View {
    private Paint paint;

    /**
     * Field initializers run after the View super constructor, so getContext() is already
     * available for the dp-to-pixel conversion.
     */
    private int width = UIUtils.dip2px(getContext(), 4);

    private int height =  UIUtils.dip2px(getContext(), 19);

    private int radius = UIUtils.dip2px(getContext(), 2);

    public TipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    public TipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(radius, radius, radius, paint);
        // The rectangle spans from y = radius to y = height - radius, 2dp to 17dp in dp terms, and
        // the two circles round off the top and bottom ends.
        canvas.drawRect(0, radius , width, height - radius, paint);
        canvas.drawCircle(radius, height - radius, radius, paint);
    }

    /**
     * Takes a color resource id, not a color value, and resolves it through the resources before
     * painting.
     */
    public void setColor(int color) {
        paint.setColor(getResources().getColor(color));
        invalidate();
    }
}
