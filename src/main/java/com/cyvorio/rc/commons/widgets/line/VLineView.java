/*
 * Draws a vertical dashed line down the center of the view, with the stroke width set to the
 * view's width. The paint starts with a fixed default color, and setLineColor replaces it and
 * redraws.
 */
package com.cyvorio.rc.commons.widgets.line;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 虚线
 *
 */

public class VLineView extends View {

    private Paint paint;
    private Path path = new Path();

    public VLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }
    public VLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint(){
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xfffec447);
        // Dashes are 16px drawn followed by 4px gap, starting at phase 0 from the top of the view.
        DashPathEffect pathEffect = new DashPathEffect(new float[] { 16, 4 }, 0);
        paint.setPathEffect(pathEffect);
    }

    public void setLineColor(int color){
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is as wide as the view and centred on x = width / 2. For a view 2px wide, the
        // stroke covers x = 0 to 2, filling the width.
        paint.setStrokeWidth(getWidth());
        path.moveTo(getWidth() / 2f, 0);
        path.lineTo(getWidth() / 2f, getHeight());
        canvas.drawPath(path , paint);
    }
}
