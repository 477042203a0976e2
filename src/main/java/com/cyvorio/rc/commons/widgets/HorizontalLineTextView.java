/*
 * Draws text with an optional horizontal line across its vertical center or along its bottom edge,
 * painted over the text; line color, stroke width and position can change at runtime, each
 * triggering a redraw.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.solsabex.framework.utils.UIUtils;

public class HorizontalLineTextView extends AppCompatTextView {

    private Paint paint;
    private Context context;

    public enum LineSite{
        UNDER,MIDDLE,NONE
    }

    private LineSite lineSite;

    /**
     * Starts with the line through the middle and a 1dp stroke converted to pixels for the screen
     * density.
     */
    public HorizontalLineTextView(Context context,AttributeSet attrs,int defAttrStyle) {
        super(context, attrs,defAttrStyle);
        lineSite=LineSite.MIDDLE;
        this.context=context;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(UIUtils.dip2px(this.context,1.0F));
    }
    public HorizontalLineTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    public void setLineColor(int color){
        paint.setColor(color);
        invalidate();
    }

    public void setLineWidth(float lineWidth){
        paint.setStrokeWidth(lineWidth);
        invalidate();
    }

    // The given value is applied as bottom padding, not as the stroke width.
    public void setLineSite(float lineWidth,LineSite lineSite){
        this.lineSite=lineSite;
        // Left, top and right padding are reset to zero, and the float is truncated, so 2.7
        // becomes 2 pixels.
        setPadding(0,0,0, (int) lineWidth);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The line is drawn after the text so it lies on top of it.
        super.onDraw(canvas);
        if(lineSite==LineSite.MIDDLE) {
            // Integer division puts a 41-pixel-high view's line at y 20; NONE matches no branch
            // and draws nothing.
            canvas.drawLine(0, getMeasuredHeight() / 2, getMeasuredWidth(), getMeasuredHeight() / 2, paint);
        }else if(lineSite==LineSite.UNDER){
            canvas.drawLine(0,getMeasuredHeight(),getMeasuredWidth(),getMeasuredHeight(),paint);
        }
    }
}
