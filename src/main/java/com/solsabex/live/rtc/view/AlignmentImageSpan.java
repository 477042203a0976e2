/*
 * An ImageSpan that centers its drawable on the vertical middle of the font, and can rescale it to
 * the font height plus fixedHeight. getSize reports the width and line metrics, and draw paints at
 * the same middle. Both apply the same rescaling, so the measured size and the drawn size agree.
 */
package com.solsabex.live.rtc.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class AlignmentImageSpan extends ImageSpan {

    /**
     * Extra height added to the font height to resize the drawable; 0 keeps its own bounds
     */
    private final int fixedHeight;

    public AlignmentImageSpan(Context context, int resourceId, int verticalAlignment) {
        super(context, resourceId, verticalAlignment);
        this.fixedHeight = 0;
    }

    public AlignmentImageSpan(Context context, int resourceId, int verticalAlignment, int fixedHeight) {
        super(context, resourceId, verticalAlignment);
        this.fixedHeight = fixedHeight;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end,
                       Paint.FontMetricsInt fm) {
        Drawable drawable = getDrawable();
        Rect rect = drawable.getBounds();
        if (fixedHeight != 0) {
            // Same rescaling as draw, so the measured size matches the drawn size.
            Paint.FontMetricsInt fmScale = paint.getFontMetricsInt();
            int scaledHeight = fmScale.descent - fmScale.ascent + fixedHeight;
            // Keeps the aspect ratio with integer math. A 40x20 drawable with ascent -30, descent
            // 10 and fixedHeight 4 gets height 44 and width 40*44/20 = 88. rect.bottom is taken as
            // the height, which assumes the bounds start at top 0.
            rect = new Rect(0, 0, rect.right * scaledHeight / rect.bottom, scaledHeight);
        }
        // Widens the line metrics to fit the image, centred on the font's middle. In the example,
        // centerY = -30 + 40/2 = -10, so ascent and top become -32 and descent and bottom become
        // 12.
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.descent - fmPaint.ascent;
            int drHeight = rect.bottom - rect.top;
            int centerY = fmPaint.ascent + fontHeight / 2;

            fm.ascent = centerY - drHeight / 2;
            fm.top = fm.ascent;
            fm.bottom = centerY + drHeight / 2;
            fm.descent = fm.bottom;
        }
        // The returned width is rect.right, the same width draw paints from x.
        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end,
                     float x, int top, int y, int bottom, Paint paint) {
        Drawable b = getDrawable();
        canvas.save();
        Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
        int fontHeight = fmPaint.descent - fmPaint.ascent;
        // Moves y from the baseline to the font's vertical middle. With baseline 100, ascent -30
        // and descent 10, y becomes 100 + 10 - 20 = 90.
        y = y + fmPaint.descent - fontHeight / 2;

        //if add image position not fit main text ，update image bound
        final int imageHeight = b.getBounds().bottom;
        final int imageWidth = b.getBounds().right;
        if (fixedHeight != 0) {
            // Uses the same height rule as getSize, so the drawn image fills the space measured
            // there.
            b.setBounds(0, 0, imageWidth * (fontHeight + fixedHeight) / imageHeight, fontHeight + fixedHeight);
        }
        // Centres the image on that middle, so a 44-pixel image at y 90 is translated to 68.
        int transY = y - (b.getBounds().bottom - b.getBounds().top) / 2;
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }
}
