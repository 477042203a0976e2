/*
 * ImageView that clips its drawing to a rounded rectangle with separate radii per corner, then
 * strokes a border around the edge. The constructor reads the border and corner attributes and
 * builds the radii array once. A positive single corner value replaces all four separate values.
 * draw rebuilds the clip path at the current size on each call before drawing the image.
 */
package com.cyvorio.exercise.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.solsabex.coretext.utils.Const;
import com.cyvorio.exercise.R;

public class CornerImageView extends ImageView {
    private final int modeZero = 0;
    private final int modeOne = 1;
    private RectF rect;
    private Path path;
    private Paint paint;
    private int sideWidth;
    private int sideColor;
    private int cornerRadius = Const.DP_1 * 1;
    protected float[] radii;
    protected int leftTopCorner;
    protected int rightTopCorner;
    protected int leftBottomCorner;
    protected int rightBottomCorner;

    public CornerImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        TypedArray libAttr = context.obtainStyledAttributes(attrs, R.styleable.roundImageView);
        // getDimensionPixelSize returns its default unchanged, so the fallback is one Const.DP_1
        // in pixels.
        sideWidth = libAttr.getDimensionPixelSize(R.styleable.roundImageView_side_width, Const.DP_1 * 1);
        sideColor = libAttr.getColor(R.styleable.roundImageView_side_color, 0XFFE6EEF6);

        leftTopCorner = libAttr.getDimensionPixelSize(R.styleable.roundImageView_left_top_corner, 0);
        rightTopCorner = libAttr.getDimensionPixelSize(R.styleable.roundImageView_right_top_corner, 0);
        leftBottomCorner = libAttr.getDimensionPixelSize(R.styleable.roundImageView_left_bottom_corner, 0);
        rightBottomCorner = libAttr.getDimensionPixelSize(R.styleable.roundImageView_right_bottom_corner, 0);
        cornerRadius = libAttr.getDimensionPixelSize(R.styleable.roundImageView_corner, 0);
        // Example: corner = 8 sets all four corners to 8 and ignores left_top_corner and the other
        // three. With corner = 0 the four separate values are used.
        if (cornerRadius > 0) {
            leftTopCorner = cornerRadius;
            rightTopCorner = cornerRadius;
            leftBottomCorner = cornerRadius;
            rightBottomCorner = cornerRadius;
        }
        rect = new RectF();
        path = new Path();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(sideWidth);
        paint.setColor(sideColor);

        libAttr.recycle();

        // Path radii order: top-left, top-right, bottom-right, bottom-left
        radii = new float[8];
        // Each corner takes equal x and y radii, which gives circular arcs.
        radii[0] = leftTopCorner;
        radii[1] = leftTopCorner;
        radii[2] = rightTopCorner;
        radii[3] = rightTopCorner;

        radii[4] = rightBottomCorner;
        radii[5] = rightBottomCorner;
        radii[6] = leftBottomCorner;
        radii[7] = leftBottomCorner;
    }

    @Override
    public void draw(Canvas canvas) {
        rect.set(0, 0,
                getWidth(), getHeight());
        //圆角裁剪
        path.reset();
        path.addRoundRect(rect, radii, Path.Direction.CW);
        // Clipping before super.draw trims both the background and the image to the rounded shape.
        canvas.clipPath(path);
        super.draw(canvas);
        //绘制边框
        canvas.drawRoundRect(rect, 0,
                0, paint);
    }
}
