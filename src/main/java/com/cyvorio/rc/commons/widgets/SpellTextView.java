/*
 * A text view that draws its text in a font loaded from assets over four horizontal guide lines,
 * with its height fixed at three times the measured height of the letter a. onDraw replaces
 * TextView drawing completely. It measures that unit again, centers the three-unit band
 * vertically, draws thick outer lines and thin lines at one and two units, and centers the text
 * horizontally with its baseline on the second thin line.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.solsabex.framework.utils.BaseApp;

public class SpellTextView extends TextView {

    private TextPaint strokePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    public SpellTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initStyle();
    }

    public SpellTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initStyle();
    }

    private void initStyle() {
        // The typeface is set first so the measurement below uses this font.
        setTypeface(Typeface.createFromAsset(BaseApp.getAppContext().getAssets(),"font/spell.ttf"));
        strokePaint.setColor(Color.parseColor("#FED0BD"));
        Rect textBounds = measureBounds("a");
        // Example: if a measures 20 px tall, the view is 60 px high.
        setHeight( textBounds.height() * 3);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is not called, so only what is drawn here appears.
        if(getText() != null) {
            String text = getText().toString();
            Rect textBounds = measureBounds(text);
            int startX =  (getWidth() - textBounds.width()) / 2;
            Rect lineMeasureResult = measureBounds("a");
            int height = getHeight();
            int contentHeight = lineMeasureResult.height() * 3;
            // With a 20 px unit in a 60 px view, topY is 0 and the lines fall at 0, 20, 40 and 56;
            // the bottom line is raised by its 4 px stroke.
            int topY = (height - contentHeight) / 2;

            strokePaint.setStrokeWidth(4);
            canvas.drawLine(0, topY + contentHeight - 4, getWidth(), topY + contentHeight - 4, strokePaint);

            strokePaint.setStrokeWidth(1);
            canvas.drawLine(0, topY + lineMeasureResult.height() * 1, getWidth(), topY + lineMeasureResult.height() * 1, strokePaint);

            strokePaint.setStrokeWidth(1);
            canvas.drawLine(0, topY + lineMeasureResult.height() * 2, getWidth(), topY + lineMeasureResult.height() * 2, strokePaint);

            strokePaint.setStrokeWidth(4);
            canvas.drawLine(0, topY, getWidth(), topY, strokePaint);

            // The baseline sits two units down, at 40 in the example, so a one-unit-tall letter
            // such as a fills the band between the two thin lines.
            canvas.drawText(getText().toString(), startX, topY + 2 * lineMeasureResult.height(), getPaint());
        }
    }

    private Rect measureBounds(String text) {
        Rect textBounds = new Rect();
        getPaint().getTextBounds(text, 0, text.length(), textBounds);
        return textBounds;
    }
}
