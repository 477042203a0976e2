/*
 * A fixed-size 24dp view that draws its state in onDraw. Whether it counts as checked depends on
 * countable: the number from setCheckedNum in countable mode, the flag from setChecked otherwise.
 * setChecked and setCheckedNum redraw it straight away, whereas setCountable takes effect only at
 * the next draw. Disabling it lowers its alpha rather than drawing anything different.
 */
package cn.cyvorio.scanthing.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * The round check box of an album photo: an empty ring, or a filled circle with a tick or, when
 * countable, the photo's number in the selection. Disabled, it is drawn faded.
 */
public class CheckView extends View {

    /** Passed to setCheckedNum for a photo that is not selected. */
    public static final int UNCHECKED = Integer.MIN_VALUE;

    /**
     * The side length in dp, whatever size the parent offers.
     */
    private static final int SIZE_DP = 24;

    private boolean countable;
    private boolean checked;
    private int checkedNum = UNCHECKED;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public CheckView(Context context) {
        this(context, null);
    }

    public CheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both specs are forced to EXACTLY this size, e.g. 24 × 3 = 72 pixels at density 3.
        int size = MeasureSpec.makeMeasureSpec((int) (SIZE_DP * density), MeasureSpec.EXACTLY);
        super.onMeasure(size, size);
    }

    /**
     * Does not redraw, so it should be set before the check state.
     */
    public void setCountable(boolean countable) {
        this.countable = countable;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    public void setCheckedNum(int checkedNum) {
        this.checkedNum = checkedNum;
        invalidate();
    }

    public boolean isChecked() {
        // In countable mode the checked flag is ignored, and in tick mode the number is ignored.
        return countable ? checkedNum != UNCHECKED : checked;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Halves the opacity, so a disabled box stays visible but faded.
        setAlpha(enabled ? 1f : 0.5f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Takes 2dp off the half-size so the ring stays inside the view: at density 3, 72 / 2 − 6
        // = 30, and the 6-pixel stroke reaches only to 33.
        float radius = Math.min(getWidth(), getHeight()) / 2f - 2 * density;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        if (!isChecked()) {
            // Each branch sets its style and colour before drawing, because the shared paint keeps
            // whatever the previous draw left.
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2 * density);
            paint.setColor(Color.WHITE);
            canvas.drawCircle(cx, cy, radius, paint);
            return;
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFF2F9BFF);
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setColor(Color.WHITE);
        if (countable) {
            paint.setTextSize(12 * density);
            paint.setTextAlign(Paint.Align.CENTER);
            // Since ascent is negative, subtracting half of descent plus ascent moves the baseline
            // so the digits sit centred on cy.
            canvas.drawText(String.valueOf(checkedNum), cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
        } else {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2 * density);
            Path tick = new Path();
            // The tick runs from left of the centre down to a point just below it, then up to the
            // upper right, all scaled by the radius.
            tick.moveTo(cx - radius / 2, cy);
            tick.lineTo(cx - radius / 8, cy + radius / 3);
            tick.lineTo(cx + radius / 2, cy - radius / 3);
            canvas.drawPath(tick, paint);
        }
    }
}
