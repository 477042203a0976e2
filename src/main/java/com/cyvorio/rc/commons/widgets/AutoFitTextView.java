/*
 * A TextView that shrinks its text size one pixel at a time whenever the view's size changes. It
 * stops when the current text fits the inner width or when the size falls below 10 px.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class AutoFitTextView extends TextView {
	private float currentTextSize;
	private Paint paint;

	public AutoFitTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void fitTextSize(String contentStr, int width) {
		if (contentStr == null || width <= 0) {
			return;
		}
		// The trial sizes are measured on a copy of the view's paint, so the live paint changes
		// only when the final size is applied.
		paint = new Paint();
		paint.set(getPaint());
		Rect bounds;
		float[] widths;
		final int validTextWidth = getWidth() - getPaddingLeft()
				- getPaddingRight();
		widths = new float[contentStr.length()];
		bounds = new Rect();
		paint.getTextBounds(contentStr, 0, contentStr.length(), bounds);
		int textWidth = bounds.width();
		currentTextSize = getTextSize();
		// Text up to 2 px wider than the inner width is accepted. The first measurement uses
		// getTextBounds; each later one sums the per-character advance widths at the trial size.
		while (textWidth > validTextWidth + 2 ) {
			if (currentTextSize < 10) {
				break;
			}
			currentTextSize -= 1;
			paint.setTextSize(currentTextSize);
			paint.getTextWidths(contentStr, widths);
			float totalWidth = 0;
			for (float charWidth : widths) {
				totalWidth += charWidth;
			}
			textWidth = (int) totalWidth;
		}
		// The size is applied in pixels, which matches the pixel value getTextSize returned, so
		// nothing is scaled twice.
		this.setTextSize(TypedValue.COMPLEX_UNIT_PX, currentTextSize);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Fitting happens only on size changes, so text set afterwards is not refitted here.
		String text = getText().toString();
		fitTextSize(text, getWidth());
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

}
