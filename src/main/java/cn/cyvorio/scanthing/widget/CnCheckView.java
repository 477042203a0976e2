package cn.cyvorio.scanthing.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A mark on a checked essay: the frame around a line with mistakes, or, inside it, the dot on one
 * mistake that opens its correction.
 */
public class CnCheckView extends View {

    private boolean frame = true;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public CnCheckView(Context context) {
        this(context, null);
    }

    public CnCheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
    }

    /**
     * @param frame true for the frame around a line, false for the dot on a mistake
     */
    public void setBackground(boolean frame) {
        this.frame = frame;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (frame) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(density);
            paint.setColor(0xCCFF5A5A);
            canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        } else {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0x33FF5A5A);
            canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
            paint.setColor(0xFFFF5A5A);
            canvas.drawCircle(getWidth() / 2f, getHeight(), 3 * density, paint);
        }
    }
}
