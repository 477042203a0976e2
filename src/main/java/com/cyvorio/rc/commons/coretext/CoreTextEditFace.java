/*
 * Draws an editable CoreText input field with a configurable frame. The background is filled, and
 * while the editable has focus a stroked outline is added; each is drawn as a rounded rectangle or
 * a circle depending on Style. The setters only store values, which take effect on the next draw
 * call from the EditFace base. drawBackground and drawFocus share one scratch RectF, which each
 * resets before use. drawText picks a focused or unfocused text color before the base class draws
 * the text.
 */
package com.cyvorio.rc.commons.coretext;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.solsabex.coretext.TextEnv;
import com.solsabex.coretext.blocks.ICYEditable;
import com.solsabex.coretext.utils.Const;
import com.cyvorio.base.coretext.EditFace;

/**
 * 可修改样式的CoreText输入框
 */
public class CoreTextEditFace extends EditFace {
    /**
     * Queried on every draw to choose the colors and to decide whether the outline is drawn.
     */
    private ICYEditable editable;
    /**
     * 边框样式
     */
    public static enum Style {
        RECT, CIRCLE
    }

    /**
     * Used as both the x and y radius of rounded rectangles, and ignored in CIRCLE style.
     */
    private int cornerRadius = 5 * Const.DP_1;
    private Style style = Style.RECT;

    /**
     * Integer.MAX_VALUE means no override, so drawText leaves the text paint's color untouched.
     */
    private int unfocusedTextColor = Integer.MAX_VALUE;
    private int focusedTextColor = Integer.MAX_VALUE;

    /**
     * Background color while unfocused; a focused field is always filled with opaque white
     * instead.
     */
    private int fillColor = 0xffe1e9f2;
    private int strokeColor = 0xff44cdfc;
    private int strokeWidth = Const.DP_1;

    /**
     * Reused scratch rectangle, so drawing allocates nothing; each draw method sets it before
     * reading it.
     */
    private RectF bounds = new RectF();

    public CoreTextEditFace(TextEnv e, ICYEditable c, Style type) {
        super(e, c);
        editable = c;

        style = type;
    }

    /**
     * 填充色
     */
    public void setFillColor(int color) {
        fillColor = color;
    }

    /**
     * 描边颜色
     */
    public void setStrokeColor(int color) {
        strokeColor = color;
    }

    /**
     * 描边宽度
     */
    public void setStrokeWidth(int width) {
        strokeWidth = width;
    }

    /**
     * 矩形边框角的圆弧半径
     */
    public void setCornerRadius(int radius) {
        cornerRadius = radius;
    }

    /**
     * 文字颜色（unfocused状态）
     */
    public void setUnfocusedTextColor(int color) {
        unfocusedTextColor = color;
    }

    /**
     * 文字颜色（focused状态）
     */
    public void setFocusedTextColor(int color) {
        focusedTextColor = color;
    }

    @Override
    protected void drawText(Canvas canvas, String string, Rect top, Rect drawable, boolean canActive) {
        // 设置文字颜色
        int color = editable.hasFocus() ? focusedTextColor : unfocusedTextColor;
        // When no color is set for the current state, the paint keeps whatever color it last had.
        // For example, with only a focused color set, text keeps that color after focus is lost.
        if (color != Integer.MAX_VALUE) {
            getTextPaint().setColor(color);
        }
        super.drawText(canvas, string, top, drawable, canActive);
    }

    @Override
    protected void drawFocus(Canvas canvas, Rect top, Rect drawable) {
        // In a non-editable environment neither the outline nor the background is drawn, only the
        // text.
        if (!mTextEnv.isEditable())
            return;
        if (editable.hasFocus()) {
            mBorderPaint.setStrokeWidth(strokeWidth);
            mBorderPaint.setColor(strokeColor);
            mBorderPaint.setStyle(Paint.Style.STROKE);
            // Every edge moves in by half the stroke so the whole stroke stays inside the box.
            // A 4px stroke on (10,0,60,40) gives (12,2,58,38).
            bounds.set(top.left + mBorderPaint.getStrokeWidth() / 2,
                    top.top + mBorderPaint.getStrokeWidth() / 2,
                    top.right - mBorderPaint.getStrokeWidth() / 2,
                    top.bottom - mBorderPaint.getStrokeWidth() / 2);

            if (style == Style.RECT) {
                canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, mBorderPaint);
            } else {
                // The circle fits the shorter side of the inset box: a 50x30 box gives diameter 30
                // and radius (30 - DP_1) / 2, centered in the box.
                float diameter = bounds.width() > bounds.height() ? bounds.height() : bounds.width();
                float radius = (diameter - Const.DP_1) / 2;
                canvas.drawCircle(bounds.centerX(), bounds.centerY(), radius, mBorderPaint);
            }
        }
    }

    @Override
    protected void drawBackground(Canvas canvas, Rect top, Rect drawable) {
        if (!mTextEnv.isEditable())
            return;
        mBackgroundPaint.setStyle(Paint.Style.FILL);
        // Unlike drawFocus, the box is not inset here, so the fill covers the full area the
        // outline is drawn within.
        bounds.set(top);
        if (editable.hasFocus()) {
            mBackgroundPaint.setColor(0xffffffff);
        } else {
            mBackgroundPaint.setColor(fillColor);
        }

        if (style == Style.RECT) {
            canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, mBackgroundPaint);
        } else {
            float diameter = bounds.width() > bounds.height() ? bounds.height() : bounds.width();
            float radius = (diameter - Const.DP_1) / 2;
            canvas.drawCircle(bounds.centerX(), bounds.centerY(), radius, mBackgroundPaint);
        }
    }
}
