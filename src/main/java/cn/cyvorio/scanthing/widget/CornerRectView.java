/*
 * Fills a rounded rectangle across the full width, from the top down to a percentage of the view
 * height. The color and starting percentage come from XML attributes, and setPercent changes the
 * fill later.
 */
package cn.cyvorio.scanthing.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import cn.cyvorio.scanthing.R;

import com.solsabex.framework.utils.UIUtils;

/**
 * 按百分比高度绘制圆角矩形的view
 */

public class CornerRectView extends View {

    private Paint paint = new Paint();
    private int paintColor = 0xffffff;
    /**
     * Percent of the measured height to fill. Values above 100 are cut to 100 both from XML and in
     * setPercent; lower values are not clamped.
     */
    private float percent = 100f;

    public CornerRectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }
    
    public CornerRectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // Attributes are read once at construction; the TypedArray is recycled before the paint is
        // configured.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CornerRectView);
        paintColor = array.getColor(R.styleable.CornerRectView_paintColor, 0xffffff);
        percent = array.getFloat(R.styleable.CornerRectView_percent, 100);
        array.recycle();

        if (percent > 100) percent = 100f;

        paint.setColor(paintColor);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setAntiAlias(true);
    }

    public void setPercent(float percent) {
        this.percent = percent;
        if (percent > 100) {
            this.percent = 100f;
        }
        // postInvalidate schedules the redraw and may be called from a thread other than the UI
        // thread.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Height 200 with percent 30 gives a rectangle from y 0 to 60; the corners use a 4dp
        // radius on both axes.
        RectF rf = new RectF(0, 0,
                getMeasuredWidth(),
                getMeasuredHeight() * (percent / 100f));
        canvas.drawRoundRect(rf, UIUtils.dipToPx(4.0f), UIUtils.dipToPx(4.0f), paint);
    }
}
