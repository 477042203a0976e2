/*
 * Variant of PowerIndicatorView that swaps in its own set of drawables and pins the thunder icon
 * at a fixed height. The superclass constructors call loadBitmaps, so this override runs during
 * construction. It lets the superclass load everything first, including the level bitmaps and a
 * topHeight computed from the default top image, and then replaces the six protected bitmaps.
 */
package com.cyvorio.rc.commons.widgets.power;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.cyvorio.rc.commons.R;

public class LowPowerIndicatorView extends PowerIndicatorView {
    public LowPowerIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LowPowerIndicatorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void loadBitmaps() {
        super.loadBitmaps();
        textBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dialog_manual_indicator_low_text);
        lineBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dialog_manual_indicator_low_line);
        topBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dialog_manual_indicator_low_top);
        fullLineBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dialog_manual_indicator_low_full_line);
        fullTopBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dialog_manual_indicator_low_full_top);
        thunderBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dialog_manual_indicator_low_thunder);

    }

    @Override
    protected void drawThunder(Canvas canvas, int left, int top) {
        // Ignores the computed top, so the icon sits thunderMargin below the bar's upper edge
        // instead of following the fill level.
        super.drawThunder(canvas, left, textAreaHeight + topPadding + PowerIndicatorView.thunderMargin);
    }
}
