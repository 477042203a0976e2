/*
 * Draws each picker entry as centred text whose size and colour follow the fraction the base class
 * passes, so that the entries grow and brighten as they near the middle.
 */
package cn.cyvorio.androidaiclass.expand.homeworkCheck.scrollpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import java.util.List;

/**
 * A {@link ScrollPickerView} of words: the middle one white and larger, the others grey.
 */
public class StringScrollPicker extends ScrollPickerView<CharSequence> {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public StringScrollPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        paint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void drawItem(Canvas canvas, List<CharSequence> data, int position, float x, float fraction) {
        // The size runs from 14 to 17 density-scaled units as the fraction goes from 0 to 1; for
        // example, a fraction of 0.5 at density 2 gives (14 + 1.5) × 2 = 31 px.
        paint.setTextSize((14 + 3 * fraction) * density);
        paint.setColor(fraction > 0.5f ? Color.WHITE : Color.rgb(0x99, 0x99, 0x99));
        String text = data.get(position).toString();
        // Ascent is negative, so subtracting half of ascent plus descent centres the glyphs
        // vertically.
        canvas.drawText(text, x, getHeight() / 2f - (paint.ascent() + paint.descent()) / 2, paint);
    }
}
