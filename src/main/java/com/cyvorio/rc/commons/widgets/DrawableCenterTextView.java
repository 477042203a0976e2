/*
 * Centers a TextView's left compound drawable and its text together as one block. It shifts the
 * canvas right by half the free width before the normal text drawing runs. Views without a left
 * drawable draw unchanged.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class DrawableCenterTextView extends AppCompatTextView {

    public DrawableCenterTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable[] drawables = getCompoundDrawables();

        if (null != drawables) {
            // Compound drawables come in left, top, right, bottom order.
            Drawable drawableLeft = drawables[0];
            if (null != drawableLeft) {
                // The whole text is measured as one line.
                float textwidth = getPaint().measureText(getText().toString());
                int drawablePadding = getCompoundDrawablePadding();
                float bodywidth = textwidth + drawableLeft.getIntrinsicWidth() + drawablePadding;
                // With text width 100, icon 24 and padding 8 the block is 132 wide, so a 300 px
                // view shifts it right by 84.
                canvas.translate((getWidth() - bodywidth) / 2, 0);
            }
        }
        super.onDraw(canvas);
    }

}
