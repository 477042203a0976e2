/*
 * Draws a ring or a full circle as the background, a progress arc or sector over it and a centred
 * label, all configured from RoundProgressBar XML attributes. onSizeChanged computes the drawing
 * rectangles and radius, and onDraw relies on them. setProgress clamps the value and records it as
 * the animation target. When animation is on, each onDraw replaces progress with runProgress and
 * steps it toward that target, reporting start and end through an optional
 * OnProgressChangeListener. The setters update the matching Paint and request a redraw.
 */
package com.solsabex.live.rtc.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.solsabex.live.rtc.R;

public class ProgressCircleView extends View {

    private int circleColor;
    private int circleProgressColor;
    private int textColor;
    private float textSize;
    private float backgroundRoundWidth;
    private float frontRoundWidth;


    private RectF backgroundRect;
    private RectF progressRect;
    private Paint backgroundPaint;
    private Paint progressPaint;
    private Paint textPaint;
    private Paint percentPaint;
    private Paint fillPaint;

    /**
     * Thicker of the two stroke widths; the drawing rectangles are inset by half of it so neither
     * stroke is clipped at the view edge.
     */
    private float maxStrokeWidth;
    private int centerX;
    /**
     * Value actually drawn while animating; it moves toward animTarget in steps of 2 per frame.
     */
    private int runProgress = 0;
    private int radius;


    private int max;
    private int progress;
    public boolean textIsDisplayable;
    private int style;
    /**
     * Progress value the animation is heading for, set by setProgress.
     */
    private int animTarget;
    private String text;
    private float percentSize;
    private int percentColor;
    private String perText;
    private boolean textBold;
    private boolean percentBold;
    private int shape;
    private int bgCircleStyle;
    private float sumTime;
    /**
     * Angles are in degrees as Canvas.drawArc uses them: 0 is at 3 o'clock and positive runs
     * clockwise, so the default 90 starts at the bottom.
     */
    private float startAngle;
    private float sweepAngle;
    private OnProgressChangeListener listener;
    private boolean isAnim;

    public ProgressCircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressCircleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);

        // Each attribute falls back to a default when absent; the dimension defaults are raw pixel
        // values.
        sumTime = mTypedArray.getFloat(R.styleable.RoundProgressBar_sumTime, 2000);
        circleColor = mTypedArray.getColor(R.styleable.RoundProgressBar_roundColor, Color.RED);
        circleProgressColor = mTypedArray.getColor(R.styleable.RoundProgressBar_roundProgressColor, Color.GREEN);
        textColor = mTypedArray.getColor(R.styleable.RoundProgressBar_textColor, Color.GREEN);
        textSize = mTypedArray.getDimension(R.styleable.RoundProgressBar_textSize, 15);
        text = ((String) mTypedArray.getString(R.styleable.RoundProgressBar_text));
        textBold = mTypedArray.getBoolean(R.styleable.RoundProgressBar_textBold, false);
        percentBold = mTypedArray.getBoolean(R.styleable.RoundProgressBar_percentBold, false);
        percentColor = mTypedArray.getColor(R.styleable.RoundProgressBar_precentColor, Color.GREEN);
        percentSize = mTypedArray.getDimension(R.styleable.RoundProgressBar_precentSize, 15);

        backgroundRoundWidth = mTypedArray.getDimension(R.styleable.RoundProgressBar_backgroundRoundWidth, 6);
        frontRoundWidth = mTypedArray.getDimension(R.styleable.RoundProgressBar_frontRoundWidth, 10);

        max = mTypedArray.getInteger(R.styleable.RoundProgressBar_max, 100);
        textIsDisplayable = mTypedArray.getBoolean(R.styleable.RoundProgressBar_textIsDisplayable, true);
        style = mTypedArray.getInt(R.styleable.RoundProgressBar_style, 0);
        bgCircleStyle = mTypedArray.getInt(R.styleable.RoundProgressBar_bg_circle_style, 0);//背景圆弧风格
        startAngle = mTypedArray.getFloat(R.styleable.RoundProgressBar_startAngle, 90);          //起始角度
        sweepAngle = mTypedArray.getFloat(R.styleable.RoundProgressBar_sweepAngle, 360);         //滑动经过的角度
        shape = mTypedArray.getInt(R.styleable.RoundProgressBar_shape, 0);
        isAnim = mTypedArray.getBoolean(R.styleable.RoundProgressBar_animation, false);

        mTypedArray.recycle();
        // init reads the colours, sizes and flags set above, so it must run after them.
        init();
    }

    private void init() {
        backgroundPaint = new Paint();
        progressPaint = new Paint();
        textPaint = new Paint();
        percentPaint = new Paint();
        fillPaint = new Paint();

        textPaint.setStrokeWidth(0);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        if (textBold) {
            textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        }

        textPaint.setAntiAlias(true);

        percentPaint.setStrokeWidth(0);
        percentPaint.setColor(percentColor);
        percentPaint.setTextSize(percentSize);
        if (percentBold) {
            percentPaint.setTypeface(Typeface.DEFAULT_BOLD);
        }

        percentPaint.setAntiAlias(true);

        backgroundPaint.setColor(circleColor);
        // bg_circle_style 0 outlines the background; any other value fills it.
        if (bgCircleStyle == 0) {
            backgroundPaint.setStyle(Paint.Style.STROKE);            //paint 轮廓
        } else {
            backgroundPaint.setStyle(Paint.Style.FILL);
        }
        backgroundPaint.setStrokeWidth(backgroundRoundWidth);        //区域的粗细
        backgroundPaint.setAntiAlias(true);                          //抗锯齿

        progressPaint.setStrokeWidth(frontRoundWidth);
        progressPaint.setColor(circleProgressColor);
        progressPaint.setAntiAlias(true);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);

        fillPaint.setAntiAlias(true);
        fillPaint.setColor(circleProgressColor);
        fillPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * 尺寸变化时计算绘制区域
     */
    @Override
    protected void onSizeChanged(int newWidth, int newHeight, int oldWidth, int oldHeight) {
        super.onSizeChanged(newWidth, newHeight, oldWidth, oldHeight);
        // Example: width 200, frontRoundWidth 10 and backgroundRoundWidth 6 give maxStrokeWidth
        // 10, centerX 100, radius 95 and both rectangles (5, 5, 195, 195).
        maxStrokeWidth = Math.max(frontRoundWidth, backgroundRoundWidth);
        centerX = getWidth() / 2;
        radius = (int) (centerX - maxStrokeWidth / 2);

        // Both rectangles are rebuilt on every size change, and onDraw uses them, so a layout pass
        // must come before the first draw.
        backgroundRect = new RectF();
        backgroundRect.set(maxStrokeWidth / 2,
                maxStrokeWidth / 2,
                getWidth() - maxStrokeWidth / 2,
                getHeight() - maxStrokeWidth / 2);     //背景圆弧区域
        progressRect = new RectF(maxStrokeWidth / 2,
                maxStrokeWidth / 2,
                getWidth() - maxStrokeWidth / 2,
                getHeight() - maxStrokeWidth / 2);     //设置RectF有效区域
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // While animating, the stored progress is overwritten by the animated value, so
        // getProgress returns the value currently on screen.
        if (isAnim) {
            progress = runProgress;
        }

        // shape 1 draws a full circle centred at (centerX, centerX); shape 0 draws the background
        // arc over the same angles as the progress; any other value draws no background.
        if (shape == 1) {
            canvas.drawCircle(centerX, centerX, radius, backgroundPaint);   //外圆背景
        } else if (shape == 0) {
            canvas.drawArc(backgroundRect, startAngle, sweepAngle, false, backgroundPaint);
        }

        //文字
        float textWidth = textPaint.measureText(text);                     //测量字体的宽度
        // Baseline y is (height - (descent + ascent)) / 2, and ascent is negative, so the glyphs
        // are centred vertically, e.g. height 200, ascent -14 and descent 4 give 105.
        canvas.drawText(text, (getWidth() - textWidth) / 2, (getHeight() - (textPaint.descent() + textPaint.ascent())) / 2, textPaint);

        // The integer percent is truncated: progress 37 of max 200 gives 18.5, shown as 18. The
        // division is done in float, so max 0 raises no exception.
        int percent = (int) (((float) progress / (float) max) * 100);  //计算百分比
        perText = percent + "";
        // formatText may rewrite the label; an empty or null result falls back to the plain
        // number.
        if (listener != null && !TextUtils.isEmpty(listener.formatText(perText))) {
            perText = listener.formatText(perText);
        }

        if (isAnim) {
            // onStart fires on every frame drawn with animation on, not just once.
            if (listener != null) listener.onStart(perText);
        }
        /*
         * 画出进度
         */
        switch (style) {
            case 0:       //圆弧
                progressPaint.setStyle(Paint.Style.STROKE);
                // Arc length scales with progress: sweepAngle 360, progress 25 and max 100 give 90
                // degrees from startAngle.
                canvas.drawArc(progressRect, startAngle, sweepAngle * progress / max, false, progressPaint);
                break;
            case 1:      //扇形
                // Sector mode joins the arc to the centre and is skipped at zero progress; style
                // values other than 0 and 1 draw no progress.
                progressPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                if (progress != 0) {
                    canvas.drawArc(progressRect, startAngle, sweepAngle * progress / max, true, progressPaint);
                }
                break;
        }

        // The animation advances runProgress by 2 on each onDraw call, clamps it to animTarget and
        // asks for the next draw until it gets there. onEnd then fires on every later draw.
        if (isAnim) {
            if (runProgress >= animTarget) {
                if (listener != null) listener.onEnd(perText);
            } else {
                // Example: runProgress 0 and animTarget 7 draw frames at 0, 2, 4, 6 and then 7,
                // after which onEnd fires.
                if ((runProgress += 2) >= animTarget) {
                    runProgress = animTarget;
                }
                invalidate();
            }
        }
    }

    /*
     * 获取最大值.需要同步
     */
    public synchronized int getMax() {
        return max;
    }

    /**
     * 设置进度的最大值
     */
    public synchronized void setMax(int max) {
        // Zero is accepted; negative values throw.
        if (max < 0) {
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
    }

    public synchronized void setText(String text) {
        this.text = text;
    }

    /**
     * 获取进度.需要同步
     */
    public synchronized int getProgress() {
        return progress;
    }

    /**
     * 设置进度，此为线程安全控件，由于考虑多线的问题，需要同步 刷新界面调用postInvalidate()能在非UI线程刷新
     */
    public synchronized void setProgress(int progress) {
        // Values are clamped into [0, max], e.g. -5 becomes 0, and 150 with max 100 becomes 100.
        int targetProgress = progress;
        if (targetProgress < 0) {
            targetProgress = 0;
        }
        if (targetProgress > max) {
            targetProgress = max;
        }
        if (targetProgress <= max) {
            animTarget = targetProgress;
            this.progress = targetProgress;
            // Lowering runProgress to the new target makes a decrease show at once, while an
            // increase animates up from the current value.
            runProgress = Math.min(runProgress, targetProgress);
            // postInvalidate lets this be called from a non-UI thread.
            postInvalidate();
        }

    }

    public int getCircleColor() {
        return circleColor;
    }

    public void setCircleColor(int circleColor) {
        this.circleColor = circleColor;
        // The paint is updated directly because init copies the colours into the paints only once.
        backgroundPaint.setColor(circleColor);
        invalidate();
    }

    public int getCircleProgressColor() {
        return circleProgressColor;
    }

    public void setCircleProgressColor(int circleProgressColor) {
        this.circleProgressColor = circleProgressColor;
        progressPaint.setColor(circleProgressColor);
        fillPaint.setColor(circleProgressColor);
        invalidate();
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        textPaint.setColor(textColor);
        invalidate();
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
        textPaint.setTextSize(textSize);
        invalidate();
    }

    public float getBackgroundRoundWidth() {
        return backgroundRoundWidth;
    }

    public void setBackgroundRoundWidth(float backgroundRoundWidth) {
        this.backgroundRoundWidth = backgroundRoundWidth;
        backgroundPaint.setStrokeWidth(backgroundRoundWidth);
        // The drawing rectangles depend on the thicker stroke, so they are recomputed at the
        // current size before redrawing.
        onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
        invalidate();
    }

    public void setOnProgressChangeListener(OnProgressChangeListener listener) {
        this.listener = listener;
    }

    public void setCanAnimation(boolean canAnim) {
        // Turning animation on continues from the current runProgress toward animTarget.
        this.isAnim = canAnim;
        postInvalidate();
    }

    /**
     * An abstract class with no-op defaults, so a listener overrides only the hooks it needs;
     * formatText returns its input unchanged unless overridden.
     */
    public static abstract class OnProgressChangeListener {
        public void onStart(String percent) {
        }

        public void onEnd(String percent) {
        }

        public String formatText(String percent) {
            return percent;
        }
    }
}
