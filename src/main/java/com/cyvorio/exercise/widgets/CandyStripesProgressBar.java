/*
 * Draws a rounded progress bar: a rounded background, an optional secondary fill, and a primary
 * fill with animated candy stripes on top. The constructor reads the style attributes, builds the
 * stripe drawable and registers itself as that drawable's update listener, so every stripe tick
 * redraws the whole view. onLayout gives the drawable the view's size, and that starts its
 * animation; onDetachedFromWindow stops it. The progress setters clamp values into 0..max and
 * trigger a redraw. The radius, padding, max and color setters only store the value, so it shows
 * on the next redraw.
 */
package com.cyvorio.exercise.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.view.View;

import com.cyvorio.exercise.R;
import com.nineoldandroids.animation.ValueAnimator;

/**
 * Animated, candy-striped round corner progress bar.
 */
public class CandyStripesProgressBar extends View implements ValueAnimator.AnimatorUpdateListener
{
    private RectF rect = new RectF();
    private Path path = new Path();
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int width, height;
    private int radius;             //背景的边角
    private int padding;            //内部距离背景框的空间
    private float max;              //最大值
    private float progress;         //当前进度
    private float secondaryProgress;//第二进度值
    private int progressBackgroundColor;//背景颜色
    private int progressColor;  //progress进度条颜色
    private int secondaryProgressColor; //第二进度条颜色
    /**
     * Stripe color passed to the drawable.
     */
    private int dividerColor;
    private CandyStripesDrawable drawable;
    /**
     * DST_IN keeps the existing pixels only where the new source is opaque, which masks the
     * secondary fill to the drawn path.
     */
    private Xfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);

    //动画流条相关参数
    private int dividerWidth;
    /**
     * Passed to the drawable as the gap between stripes in pixels.
     */
    private int dividerStepWidth;

    public CandyStripesProgressBar(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public CandyStripesProgressBar(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs)
    {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CandyStripesProgressBar);
        // getDimension returns its default unchanged, so the fallback 30 is in pixels, and the
        // cast drops any fraction.
        radius = (int) typedArray.getDimension(R.styleable.CandyStripesProgressBar_rcRadius, 30);
        padding = (int) typedArray.getDimension(R.styleable.CandyStripesProgressBar_rcBackgroundPadding, 0);
        max = typedArray.getFloat(R.styleable.CandyStripesProgressBar_rcMax, 100);
        progress = typedArray.getFloat(R.styleable.CandyStripesProgressBar_rcProgress, 0);
        secondaryProgress = typedArray.getFloat(R.styleable.CandyStripesProgressBar_rcSecondaryProgress, 0);
        progressBackgroundColor =typedArray.getColor(
                R.styleable.CandyStripesProgressBar_rcBackgroundColor, 0xBB000000);
        progressColor = typedArray.getColor(
                R.styleable.CandyStripesProgressBar_rcProgressColor, 0xFF45CDFF);
        secondaryProgressColor = typedArray.getColor(
                R.styleable.CandyStripesProgressBar_rcSecondaryProgressColor, 0xFFFFA423);
        dividerColor = typedArray.getColor(
                R.styleable.CandyStripesProgressBar_rcProgressDividerColor, 0xFF0000FF);
        dividerWidth = (int) typedArray.getDimension(R.styleable.CandyStripesProgressBar_rcProgressDividerWidth, 50);
        dividerStepWidth = (int) typedArray.getDimension(R.styleable.CandyStripesProgressBar_rcProgressDividerStepWidth, 50);
        typedArray.recycle();

        drawable = new CandyStripesDrawable(dividerWidth, dividerStepWidth, dividerColor);
        // This view is called on every stripe frame. No callback is set on the drawable here, so
        // its own invalidateSelf does not reach the view, and this listener is what repaints it.
        drawable.setUpdateListener(this);
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Only EXACTLY specs are honored. wrap_content and unspecified sizes fall back to 400 x 50
        // pixels, whatever space is offered.
        int width = 400;
        int height = 50;
        if (widthMode == MeasureSpec.EXACTLY)
        {
            width = widthSize;
        }
        if (heightMode == MeasureSpec.EXACTLY)
        {
            height = heightSize;
        }
        setMeasuredDimension(width, height);
    }

    @Override protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
        width = getWidth();
        height = getHeight();
        // Drawable.setBounds calls onBoundsChange only when the bounds differ, so the stripe
        // animation restarts on the first layout and on resizes, not on every layout pass.
        drawable.setBounds(0, 0, width, height);
    }

    @Override public void onAnimationUpdate(ValueAnimator animator)
    {
        // postInvalidate can be called from any thread, unlike invalidate.
        postInvalidate();
    }

    @Override protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        paint.setColor(progressBackgroundColor);
        rect.set(0, 0, width, height);
        canvas.drawRoundRect(rect, radius, radius, paint);

        //第二进度条
        if(secondaryProgress > 0)
        {
            // Example: secondaryProgress 30, max 100 and width 400 give a fill 120 pixels long.
            float rightLength = secondaryProgress / max * width;
            // The offscreen layer is limited to the filled span, so the DST_IN step below only
            // affects this layer. restoreToCount then draws the layer onto the canvas.
            int count = canvas.saveLayer(padding, padding, rightLength+padding, height-padding, null,
                    Canvas.ALL_SAVE_FLAG);
            paint.setColor(secondaryProgressColor);
            // The full-width rounded fill goes into the layer first; the masking path then trims
            // it to the progress length.
            rect.set(padding, padding, width-padding, height-padding);
            canvas.drawRoundRect(rect, radius, radius, paint);

            // For DST_IN only the alpha matters, and this opaque color keeps the fill wherever the
            // path covers it.
            paint.setColor(0xFFFF0000);
            paint.setXfermode(xfermode);
            rect.set(padding, padding, rightLength+padding, height-padding);
            // All four corners get the same radius, so the cut-off end of the secondary fill is
            // rounded as well.
            float[] outerR = new float[]{radius, radius, radius, radius, radius,
                    radius, radius, radius};
            path.reset();
            path.addRoundRect(rect, outerR, Path.Direction.CW);
            canvas.drawPath(path, paint);
            // Clear the transfer mode so later draws with this shared paint composite normally.
            paint.setXfermode(null);

            canvas.restoreToCount(count);
        }

        if(progress > 0)
        {
            // Save so that both clips below are undone by the restore at the end.
            canvas.save();

            //绘制进度条
            path.reset();
            rect.set(padding, padding, width-padding, height-padding);
            path.addRoundRect(rect, radius, radius, Path.Direction.CW);
            // The rounded inner clip combined with the clipRect below gives rounded corners on the
            // left and a straight edge at the progress point.
            canvas.clipPath(path);

            // Example: progress 50, max 100, width 400 and padding 0 clip the fill to x 0..200.
            float rightLength = progress / max * width;
            canvas.clipRect(padding, padding, rightLength+padding, height-padding);
            paint.setColor(progressColor);
            rect.set(padding, padding, width-padding, height-padding);
            canvas.drawRoundRect(rect, radius, radius, paint);

            //绘制条纹
            canvas.drawRect(rect, paint);
            // The drawable draws across the whole view in its own coordinates; the clips above
            // keep the stripes inside the filled part.
            drawable.draw(canvas);
            canvas.restore();
        }
    }

    public int getRadius()
    {
        return radius;
    }

    public void setRadius(int radius)
    {
        // A negative radius is ignored.
        if(radius >= 0)
        {
            this.radius = radius;
        }
    }

    public int getPadding()
    {
        return padding;
    }

    /**
     * This overload sets only this class's inner inset and leaves the View's own padding
     * unchanged.
     */
    public void setPadding(int padding)
    {
        if(padding >= 0)
        {
            this.padding = padding;
        }
    }

    public float getMax()
    {
        return max;
    }

    /**
     * A negative max is ignored. If current progress is above the given max, progress is lowered
     * to it.
     */
    public void setMax(float max)
    {
        if(max >= 0)
        {
            this.max = max;
        }
        if(progress > max)
        {
            progress = max;
        }
    }

    public float getProgress()
    {
        return progress;
    }

    /**
     * Example with max 100: 120 becomes 100 and -5 becomes 0. invalidate must be called on the UI
     * thread.
     */
    public void setProgress(float progress)
    {
        if(progress < 0)
        {
            this.progress = 0;
        }
        else if(progress > max)
        {
            this.progress = max;
        }
        else
        {
            this.progress = progress;
        }
        invalidate();
    }

    public float getSecondaryProgress()
    {
        return secondaryProgress;
    }

    /**
     * 设置第二进度条
     * @param secondaryProgress 进度值
     */
    public void setSecondaryProgress(float secondaryProgress)
    {
        if(secondaryProgress < 0)
        {
            this.secondaryProgress = 0;
        }
        else if(secondaryProgress > max)
        {
            this.secondaryProgress = max;
        }
        else
        {
            this.secondaryProgress = secondaryProgress;
        }
        invalidate();
    }

    /**
     * 获取背景颜色
     * @return 背景颜色
     */
    public int getProgressBackgroundColor() {
        return progressBackgroundColor;
    }

    /**
     * 设置背景颜色
     * @param progressBackgroundColor 背景颜色
     */
    public void setProgressBackgroundColor(int progressBackgroundColor) {
        this.progressBackgroundColor = progressBackgroundColor;
    }

    /**
     * 获取进度条颜色
     * @return 进度条颜色
     */
    public int getProgressColor() {
        return progressColor;
    }

    /**
     * 设置进度条颜色
     * @param progressColor 进度条颜色
     */
    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
    }

    /**
     * 获取第二进度条颜色
     * @return 第二进度条颜色
     */
    public int getSecondaryProgressColor() {
        return secondaryProgressColor;
    }

    /**
     * 设置第二进度条颜色
     * @param secondaryProgressColor 第二进度条颜色
     */
    public void setSecondaryProgressColor(int secondaryProgressColor) {
        this.secondaryProgressColor = secondaryProgressColor;
    }

    @Override protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();

        // Cancelling the animator stops the ticks that would call postInvalidate. Only a later
        // bounds change restarts it.
        if(drawable != null) drawable.stop();
    }
}
