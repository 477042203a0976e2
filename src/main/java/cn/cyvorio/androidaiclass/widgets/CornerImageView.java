/*
 * An ImageView that clips its drawing to a rectangle with per-corner radii and then draws a border
 * stroke. The constructor reads the radii, stroke width and color from attributes once and builds
 * cornerRadii. draw rebuilds the clip path from the current size on every pass before letting
 * ImageView paint inside it.
 */
package cn.cyvorio.androidaiclass.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.cyvorio.androidaiclass.R;

import com.solsabex.coretext.utils.Const;

/**
 * 圆角ImageView
 */
public class CornerImageView extends ImageView {

    protected int radiusTopLeft;
    protected int radiusTopRight;
    protected int radiusBottomRight;
    protected int radiusBottomLeft;
    /**
     * Pairs of x and y radii in the order top-left, top-right, bottom-right, bottom-left that
     * Path.addRoundRect expects; built once in the constructor, so later changes to the radius
     * fields do not reach it.
     */
    protected float[] cornerRadii;

    private Path clipPath;
    private RectF bounds;
    private Paint strokePaint;
    private int strokeWidth;
    private int strokeColor;

    private final int flagOff = 0;
    private final int flagOn = 1;
    private int radius = flagOn * Const.DP_1;

    public CornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.roundImageView);
        strokeWidth = typedArray.getDimensionPixelSize(7, Const.DP_1);
        strokeColor = typedArray.getColor(5, 0xFFE6EEF6);
        radiusTopLeft = typedArray.getDimensionPixelSize(2, 0);
        radiusTopRight = typedArray.getDimensionPixelSize(4, 0);
        radiusBottomRight = typedArray.getDimensionPixelSize(1, 0);
        radiusBottomLeft = typedArray.getDimensionPixelSize(3, 0);


        // A positive value here overrides all four per-corner radii; 0 keeps them.
        radius = typedArray.getDimensionPixelSize(0, 0);
        if (radius > 0) {
            radiusTopLeft = radius;
            radiusTopRight = radius;
            radiusBottomLeft = radius;
            radiusBottomRight = radius;
        }
        bounds = new RectF();
        clipPath = new Path();

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setColor(strokeColor);

        typedArray.recycle();

        cornerRadii = new float[]{
                radiusTopLeft, radiusTopLeft,
                radiusTopRight, radiusTopRight,
                radiusBottomRight, radiusBottomRight,
                radiusBottomLeft, radiusBottomLeft
        };
    }

    @Override
    public void draw(Canvas canvas) {
        bounds.set(0, 0, getWidth(), getHeight());
        // 每次绘制前清空路径，避免圆角路径不断累积
        clipPath.reset();
        clipPath.addRoundRect(bounds, cornerRadii, Path.Direction.CW);
        // The clip stays in effect for both super.draw and the border, so the stroke is also cut
        // along the rounded corners.
        canvas.clipPath(clipPath);
        super.draw(canvas);
        canvas.drawRoundRect(bounds, 0, 0, strokePaint);

    }


}
