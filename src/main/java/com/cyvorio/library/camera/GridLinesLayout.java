/*
 * Draws a Grid's guide lines: setGridMode stores the mode and asks for a redraw, and onDraw
 * divides the width and height by the mode's cell count, so OFF with 0 cells draws nothing.
 */
package com.cyvorio.library.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws the guide lines of a Grid across its whole area.
 */
public class GridLinesLayout extends View {

    private Grid gridMode = Grid.OFF;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GridLinesLayout(Context context) {
        this(context, null);
    }

    public GridLinesLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.argb(160, 255, 255, 255));
        // Stroke width equals the screen density, one density-independent pixel thick.
        paint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
    }

    public void setGridMode(Grid gridMode) {
        this.gridMode = gridMode;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int cells = gridMode.cells;
        // For DRAW_3X3, i runs 1 and 2, giving lines at one third and two thirds of each side.
        for (int i = 1; i < cells; i++) {
            float x = getWidth() * i / (float) cells;
            float y = getHeight() * i / (float) cells;
            canvas.drawLine(x, 0, x, getHeight(), paint);
            canvas.drawLine(0, y, getWidth(), y, paint);
        }
    }
}
