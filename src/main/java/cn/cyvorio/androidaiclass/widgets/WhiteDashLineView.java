/*
 * Draws one horizontal dashed line along the top edge of the view, white by default, with setColor
 * changing the color and redrawing.
 */
package cn.cyvorio.androidaiclass.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

/**
 * @Package: cn.cyvorio.androidaiclass.widgets
 * @ClassName: WhiteDashLineView
 * @Description: 白色虚线view
 */
public class WhiteDashLineView extends View {
    private Paint paint;
    /**
     * Reused across draws and reset each time.
     */
    private Path path = new Path();
    private PathEffect pathEffect;

    public WhiteDashLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    /**
     * The paint always exists here because the constructor builds it; invalidate schedules a
     * redraw with the new color.
     */
    public void setColor(int color){
        paint.setColor(color);
        invalidate();
    }

    private void initPaint(){
        paint = new Paint();
        paint.setAntiAlias(true);  // 设置抗锯齿
        paint.setStyle(Paint.Style.STROKE);  // 设置画笔的样式为线型
        paint.setStrokeWidth(3);  // 设置线的宽度
        paint.setColor(0xFFFFFFFF);
        // Pattern of 10 px dash, 10 px gap, repeated; the phase of 1 shifts where the pattern
        // starts by 1 px.
        pathEffect = new DashPathEffect(new float[] { 10, 10, 10, 10}, 1);
        paint.setPathEffect(pathEffect);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        path.reset();
        path.moveTo(0,0);
        // The width is read on each draw, so the line follows any size change.
        path.lineTo(getWidth(),0);
        canvas.drawPath(path,paint);
    }
}
