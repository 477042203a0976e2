/*
 * Draws the text layout twice with the view's own paint: first as a stroke in strokeColor, then
 * the normal TextView fill on top. Both values come from XML attributes when the view is built.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.cyvorio.rc.commons.R;

/**
 * Text drawn with an outline: the outline in strokeColor, strokeWidth pixels wide, under the
 * text in its own colour.
 */
public class StrokeTextView extends TextView {
    private int strokeColor;
    private float strokeWidth;

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StrokeTextView);
        // The outline colour defaults to opaque white, and a width of 0, the default, turns the
        // outline off.
        strokeColor = a.getColor(R.styleable.StrokeTextView_strokeColor, 0xffffffff);
        strokeWidth = a.getDimension(R.styleable.StrokeTextView_strokeWidth, 0);
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The layout is null until the text has been measured, so there is nothing to outline
        // before then.
        if (strokeWidth > 0 && getLayout() != null) {
            TextPaint paint = getPaint();
            // The paint is shared with super.onDraw, so its colour is kept here and put back,
            // along with the fill style, before the fill pass.
            int textColor = paint.getColor();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(strokeColor);
            canvas.save();
            // Uses the same offsets TextView uses for its layout, so the outline sits exactly
            // under the filled glyphs.
            canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop());
            getLayout().draw(canvas);
            canvas.restore();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(textColor);
        }
        // Runs last so the fill covers the inner half of the stroke.
        super.onDraw(canvas);
    }
}
