/*
 * Draws a vertical power bar made of a title image, an empty bar, a full bar clipped from the
 * bottom up to the current level, a thunder icon at that level, and a label to the right showing
 * the animated value over the maximum. setPower stores the maximum and, when the value changes,
 * runs a 1.5 second decelerating animation that counts animatedPower up from 0 to the new power
 * and invalidates on every frame. onDraw reads power, animatedPower and maxPower on each pass. All
 * drawing sits in a column barWidth wide, below a header of topPadding plus textAreaHeight, and
 * onMeasure asks for exactly that height.
 */
package com.cyvorio.rc.commons.widgets.power;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.rc.commons.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;

/**
 * 电量指示条
 *
 */
public class PowerIndicatorView extends View {

    /**
     * Vertical layout, top to bottom: topPadding, then the textAreaHeight title area, then
     * barLength of bar; the bar and level code offsets from textAreaHeight + topPadding.
     */
    protected static final int topPadding = UIUtils.dipToPx(15);
    protected static final int textAreaHeight = UIUtils.dipToPx(40);
    protected static final int barWidth = UIUtils.dipToPx(60);
    protected static final int barLength = UIUtils.dipToPx(150);
    protected static final int thunderMargin = UIUtils.dipToPx(5);
    /**
     * Protected so that a subclass can replace them in an overridden loadBitmaps; the draw methods
     * read them on every pass.
     */
    protected Bitmap textBitmap;
    protected Bitmap lineBitmap;
    protected Bitmap topBitmap;
    protected Bitmap fullLineBitmap;
    protected Bitmap fullTopBitmap;
    protected Bitmap thunderBitmap;

    /**
     * Nine-patch background stretched to the label rectangle in drawLevel.
     */
    private NinePatch levelBg;
    private Bitmap levelThunderBitmap;
    private Paint levelPaint;
    // 顶部图片按条宽缩放后的高度
    private int topHeight;
    /**
     * Divisor for the fill and label positions; setPower stores it on every call, even when power
     * is unchanged.
     */
    private int maxPower;
    /**
     * Shared scratch rectangle, overwritten by each draw step before use.
     */
    private Rect rect = new Rect();
    private int power = 0;
    // 动画过程中当前显示的电量
    private int animatedPower = 0;
    /**
     * Kept so that a later setPower can cancel the run still in progress.
     */
    private ValueAnimator animator;

    public PowerIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadBitmaps();
    }

    public PowerIndicatorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadBitmaps();
    }

    /**
     * Called from both constructors, so an override runs before its subclass's own field
     * initialisers.
     */
    protected void loadBitmaps() {
        textBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dialog_manual_indicator_text);
        lineBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dialog_manual_indicator_line);
        topBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dialog_manual_indicator_top);
        fullLineBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dialog_manual_indicator_full_line);
        fullTopBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dialog_manual_indicator_full_top);
        thunderBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dialog_manual_indicator_thunder);
        Bitmap levelBgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dialog_manual_indicator_level_bg);
        levelBg = new NinePatch(levelBgBitmap, levelBgBitmap.getNinePatchChunk(), null);
        levelThunderBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dialog_manual_indicator_level_thunder);
        // Scales the top image to barWidth and keeps its aspect ratio: a 120x40 image with a 180px
        // bar width gives 180 * 40 / 120 = 60px, and multiplying first keeps integer precision.
        topHeight = barWidth * topBitmap.getHeight() / topBitmap.getWidth();
        levelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        levelPaint.setColor(Color.WHITE);
        levelPaint.setTextSize(UIUtils.dipToPx(9));
    }

    /**
     * Only a changed power restarts the animation; the same power with a new maximum just updates
     * maxPower for the next draw.
     */
    public void setPower(int power, int maxPower) {
        this.maxPower = maxPower;
        if (this.power != power) {
            this.power = power;
            if (animator != null) {
                // Cancelling fires the old run's onAnimationCancel, which sets animatedPower to
                // the new power before the new run's start resets it to 0.
                animator.cancel();
            }
            animator = ValueAnimator.ofFloat(0f, 1f);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    float value = (Float) valueAnimator.getAnimatedValue();
                    // Counts from 0 each time rather than from the previous value: at a fraction
                    // of 0.5 with power 80 the label shows 40.
                    animatedPower = (int) (value * PowerIndicatorView.this.power);
                    postInvalidate();
                }
            });
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    animatedPower = 0;
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // End and cancel both land on the exact target, so the final value shown
                    // equals power whether the run finishes or is cut short.
                    animatedPower = PowerIndicatorView.this.power;
                    postInvalidate();
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    animatedPower = PowerIndicatorView.this.power;
                    postInvalidate();
                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            animator.setInterpolator(new DecelerateInterpolator());
            animator.setDuration(1500L);
            animator.start();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Order matters: the empty bar is drawn before the clipped full bar so that the full one
        // covers it up to the level, and the label is drawn last, on top.
        drawTitle(canvas);
        drawBar(canvas, false);
        drawProgress(canvas);
        drawLevel(canvas);
    }

    /**
     * 在电量条右侧绘制当前电量标签
     */
    private void drawLevel(Canvas canvas) {
        int levelWidth = UIUtils.dipToPx(64);
        int levelHeight = UIUtils.dipToPx(16);
        // A power of zero or less positions the label at the empty level; otherwise the animated
        // value is capped at maxPower for positioning, while the text still shows the uncapped
        // value.
        int shownPower = power > 0 ? animatedPower : 0;
        int clampedPower = shownPower > maxPower ? maxPower : shownPower;
        // Maps the value upward from the bar bottom: with barLength 300px, maxPower 100 and a
        // value of 25, the offset is 300 - 25 * 300 / 100 = 225px below the bar top.
        int centerY = textAreaHeight + topPadding + (barLength - clampedPower * barLength / maxPower);
        int halfHeight = levelHeight / 2;
        // Keeps the label from extending below the bar's bottom edge near the empty level.
        if (centerY > textAreaHeight + topPadding + barLength - halfHeight) {
            centerY = textAreaHeight + topPadding + barLength - halfHeight;
        }
        // Places the label 10dp to the right of the bar's right edge.
        int left = (getWidth() + barWidth) / 2 + UIUtils.dipToPx(10);
        int right = levelWidth + left;
        rect.set(left, centerY - halfHeight, right, halfHeight + centerY);
        levelBg.draw(canvas, rect);
        // The width of "H" serves as an approximate text height for centring the baseline on
        // centerY.
        float textHeight = levelPaint.measureText("H");
        // Reset to white on every draw because the overflow branch below changes the colour.
        levelPaint.setColor(Color.WHITE);
        String text = animatedPower + "/" + maxPower;
        float textX = UIUtils.dipToPx(12) + left;
        float halfTextHeight = textHeight / 2.0F;
        float baseline = centerY + halfTextHeight;
        canvas.drawText(text, textX, baseline, levelPaint);
        if (animatedPower > maxPower) {
            // 超出上限时，当前电量数字用高亮色覆盖绘制
            canvas.save();
            levelPaint.setColor(0xFFFC645C);
            levelPaint.setTypeface(Typeface.DEFAULT_BOLD);
            float overTextWidth = levelPaint.measureText("" + animatedPower);
            // The clip covers only the width of the current-value digits, so the overlay recolours
            // that part in bold and leaves the "/max" part white.
            canvas.clipRect(UIUtils.dipToPx(12) + left, centerY - halfTextHeight - UIUtils.dipToPx(2),
                    UIUtils.dipToPx(12) + left + overTextWidth, UIUtils.dipToPx(2) + baseline);
            canvas.drawText(animatedPower + "/" + maxPower, left + UIUtils.dipToPx(12), baseline, levelPaint);
            levelPaint.setTypeface(Typeface.DEFAULT);
            canvas.restore();
        }
        int margin = UIUtils.dipToPx(2);
        // Aligns the label's thunder icon 2dp inside its right edge and centres it on centerY.
        rect.set(right - levelThunderBitmap.getWidth() - margin, centerY - levelThunderBitmap.getHeight() / 2,
                right - margin, centerY + levelThunderBitmap.getHeight() / 2);
        canvas.drawBitmap(levelThunderBitmap, null, rect, null);
    }

    /**
     * 按当前电量裁剪绘制满电量条，并绘制闪电图标
     */
    private void drawProgress(Canvas canvas) {
        // Same level calculation as drawLevel, so the fill edge and the label stay aligned.
        int shownPower = power > 0 ? animatedPower : 0;
        int clampedPower = shownPower > maxPower ? maxPower : shownPower;
        int left = (getWidth() - barWidth) / 2;
        // The level line becomes the top of the clip, and only the part of the full bar below it
        // is shown.
        int progressTop = textAreaHeight + topPadding + (barLength - clampedPower * barLength / maxPower);
        rect.set(left, progressTop, barWidth + left, barLength + textAreaHeight + topPadding);
        canvas.save();
        canvas.clipRect(rect);
        // drawBar with full set to true draws the whole full-bar images; the clip keeps only the
        // filled portion.
        drawBar(canvas, true);
        canvas.restore();
        int thunderLeft = (getWidth() - thunderBitmap.getWidth()) / 2;
        int thunderTop = progressTop - thunderBitmap.getHeight() / 2;
        // Keeps the icon centred on the level line but inside the bar, at least thunderMargin
        // below its top and no lower than its bottom edge.
        if (thunderTop < textAreaHeight + topPadding + thunderMargin) {
            thunderTop = textAreaHeight + topPadding + thunderMargin;
        } else if (thunderTop > textAreaHeight + topPadding + barLength - thunderBitmap.getHeight()) {
            thunderTop = textAreaHeight + topPadding + barLength - thunderBitmap.getHeight();
        }
        drawThunder(canvas, thunderLeft, thunderTop);
    }

    /**
     * Overridable hook; LowPowerIndicatorView passes its own fixed top here.
     */
    protected void drawThunder(Canvas canvas, int left, int top) {
        canvas.drawBitmap(thunderBitmap, left, top, null);
    }

    private void drawBar(Canvas canvas, boolean full) {
        int left = (getWidth() - barWidth) / 2;
        // The top cap takes topHeight, and the line image is stretched over the rest of barLength.
        rect.set(left, textAreaHeight + topPadding, barWidth + left, textAreaHeight + topHeight + topPadding);
        canvas.drawBitmap(full ? fullTopBitmap : topBitmap, null, rect, null);
        rect.set(left, topHeight + textAreaHeight + topPadding, barWidth + left, barLength + textAreaHeight + topPadding);
        canvas.drawBitmap(full ? fullLineBitmap : lineBitmap, null, rect, null);
    }

    private void drawTitle(Canvas canvas) {
        int width = textBitmap.getWidth();
        int height = textBitmap.getHeight();
        int left = (getWidth() - width) / 2;
        // Centres the title image at its natural size inside the text area below topPadding.
        int top = topPadding + (textAreaHeight - height) / 2;
        rect.set(left, top, width + left, height + top);
        canvas.drawBitmap(textBitmap, null, rect, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width follows the parent spec, while height ignores heightMeasureSpec and takes the
        // fixed total from getSuggestedMinimumHeight.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), getSuggestedMinimumHeight());
    }

    @Override
    protected int getSuggestedMinimumHeight() {
        return topPadding + textAreaHeight + barLength;
    }
}
