/*
 * A custom view that draws a ring progress indicator. It draws a thin inner ring, a thick
 * background ring, and an arc over the background ring whose sweep grows clockwise from the top
 * with progress / maxProgress. Stroke widths, colours and a round cap come from XML attributes,
 * with the field values as defaults. onLayout fixes the centre and radius that onDraw uses.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.rc.commons.R;

/**
 * 环形进度条
 */
public class AnnularProgressBar extends View {

    //画笔(外圆和内圆)
    private Paint outerBgPaint, progressPaint, innerRingPaint;
    //大小参数
    private int centerX, centerY, radius;
    /**
     * Defaults of 28dp and 4dp, converted to pixels, used when the XML leaves out the widths.
     */
    private float outerStrokeWidth = UIUtils.dip2px(28.0F);
    private float innerStrokeWidth = UIUtils.dip2px(4.0F);

    private int outerBgColor = 0xff20bcff;
    private int outerProgressColor = 0xffff5f45;
    private int innerAnnularColor = 0xffe6f2fc;

    boolean drawRoundHead = false;

    //当前进度
    private float progress = 0, maxProgress = 100;

    /**
     * 环形进度条
     */
    public AnnularProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The attributes are read before initPaints because the paints copy the widths, colours
        // and round-head flag when they are built. Changing these fields later does not change the
        // paints.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AnnularProgressBar);
        outerStrokeWidth = a.getDimension(R.styleable.AnnularProgressBar_outStorkWidth, outerStrokeWidth);
        innerStrokeWidth = a.getDimension(R.styleable.AnnularProgressBar_innerStorkWidth, innerStrokeWidth);
        outerBgColor = a.getColor(R.styleable.AnnularProgressBar_outBgColor, outerBgColor);
        outerProgressColor = a.getColor(R.styleable.AnnularProgressBar_outProgressColor, outerProgressColor);
        innerAnnularColor = a.getColor(R.styleable.AnnularProgressBar_innerAnnularColor, innerAnnularColor);
        drawRoundHead = a.getBoolean(R.styleable.AnnularProgressBar_isDrawRoundHeadLine, false);
        a.recycle();
        initPaints();
    }

    public AnnularProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initPaints() {
        //初始化内圆画笔
        innerRingPaint = new Paint();
        innerRingPaint.setStrokeWidth(innerStrokeWidth);
        innerRingPaint.setStyle(Paint.Style.STROKE);
        innerRingPaint.setAntiAlias(true);
        innerRingPaint.setColor(innerAnnularColor);//内圆颜色
        //初始化外圆底色画笔
        outerBgPaint = new Paint();
        outerBgPaint.setStrokeWidth(outerStrokeWidth);
        outerBgPaint.setStyle(Paint.Style.STROKE);//空心圆弧
        outerBgPaint.setAntiAlias(true);//是否抗锯齿
        outerBgPaint.setColor(outerBgColor);//底圆颜色--蓝底圆
        //初始化进度画笔
        progressPaint = new Paint();
        progressPaint.setStrokeWidth(outerStrokeWidth);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setAntiAlias(true);
        progressPaint.setColor(outerProgressColor);//进度颜色--红色
        if (drawRoundHead) {
            progressPaint.setStrokeCap(Paint.Cap.ROUND);
        }
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        centerX = getMeasuredWidth() / 2;
        centerY = getMeasuredHeight() / 2;
        // The radius is half the smaller side, so the rings fit a view that is not square. For
        // example, 300x200 px gives centre (150, 100) and radius 100.
        radius = centerX <= centerY ? centerX : centerY;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // r2 centres the thick stroke so its outer edge touches the radius. r1 places the thin
        // ring just inside, with its outer edge on the thick ring's inner edge. With radius 100,
        // an outer width of 28 and an inner width of 4: r2 = 86 and r1 = 100 - 28 - 2 = 70.
        float r2 = radius - outerStrokeWidth / 2;
        float r1 = radius - outerStrokeWidth - innerStrokeWidth / 2;
        canvas.drawCircle(centerX, centerY, r1, innerRingPaint);
        canvas.drawCircle(centerX, centerY, r2, outerBgPaint);//画底圆
        //外圆进度条所属矩形
        RectF rectProgress = new RectF(centerX - r2, centerY - r2, centerX + r2, centerY + r2);
        // The sweep starts at 270 degrees, the top, and runs clockwise. Progress 25 out of 100
        // sweeps 90 degrees.
        canvas.drawArc(rectProgress, 270f, progress * 360 / maxProgress, false, progressPaint);//画进度
    }


    /**
     * 获取当前进度
     */
    public float getProgress() {
        return progress;
    }

    /**
     * 设置当前进度
     */
    public void setProgress(float progress) {
        // postInvalidate lets this be called from any thread; the arc is redrawn on a later frame.
        this.progress = progress;
        postInvalidate();
    }

    /**
     * 获取 最大进度
     */
    public float getMaxProgress() {
        return maxProgress;
    }

    /**
     * 设置 最大进度
     */
    public void setMaxProgress(float maxProgress) {
        this.maxProgress = maxProgress;
    }
}
