/*
 * A scrollable wheel driven by one pixel offset. Dragging changes the offset directly. Lifting the
 * finger starts a fling whose end is snapped to a whole entry. computeScroll follows the scroller
 * and, once it stops, onRest turns the offset into selectedIndex and reports it. Drawing places
 * entry i at its row minus the offset, so the selected entry sits in the middle band.
 */
package cn.cyvorio.androidaiclass.widgets.wheelview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.OverScroller;

/**
 * A vertical wheel of entries: five rows show, the middle one is the selected entry. It is dragged
 * and flung, comes to rest on a whole entry and then reports that entry.
 */
public class WheelView extends View {

    private static final int VISIBLE_ROWS = 5;

    public interface OnSelectedListener {
        void onSelected(Context context, int index);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final OverScroller scroller;
    /**
     * 40 dp per entry, fixed for the view's life.
     */
    private final int itemHeight;
    private IWheel[] items = new IWheel[0];
    private int selectedIndex;
    /** Scroll offset in pixels: selectedIndex * itemHeight at rest. */
    private int offset;
    private float lastY;
    private VelocityTracker velocityTracker;
    private OnSelectedListener onSelectedListener;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context);
        float density = getResources().getDisplayMetrics().density;
        itemHeight = (int) (40 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(17 * density);
    }

    public void setOnSelectedListener(OnSelectedListener listener) {
        onSelectedListener = listener;
    }

    public void setItems(IWheel[] items) {
        this.items = items == null ? new IWheel[0] : items;
        // The old selection is kept where it still fits. An empty list gives max(0, -1), which is
        // 0.
        selectedIndex = Math.max(0, Math.min(selectedIndex, this.items.length - 1));
        offset = selectedIndex * itemHeight;
        invalidate();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Turns the wheel to the entry, gliding if smooth, and reports it.
     */
    public void selectIndex(int index, boolean smooth) {
        // With no entries there is nothing to select or report.
        if (items.length == 0) {
            return;
        }
        index = Math.max(0, Math.min(index, items.length - 1));
        // Stops any running fling so it cannot overwrite the new target.
        scroller.forceFinished(true);
        if (smooth) {
            // The glide runs from the current offset to the target; computeScroll advances it and
            // calls onRest when it is done, and that call reports the entry.
            scroller.startScroll(0, offset, 0, index * itemHeight - offset);
            postInvalidateOnAnimation();
        } else {
            offset = index * itemHeight;
            invalidate();
            // Without a glide the entry is reported at once.
            onRest();
        }
    }

    private void onRest() {
        // Snaps to the nearest entry: with a height of 80 px, offset 130 is 1.625 and rounds to
        // entry 1... rounds to entry 2, and the offset is set to 160.
        selectedIndex = Math.round(offset / (float) itemHeight);
        offset = selectedIndex * itemHeight;
        invalidate();
        if (onSelectedListener != null && items.length > 0) {
            onSelectedListener.onSelected(getContext(), selectedIndex);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is always exactly five entries, whatever the layout asks for; the width
        // follows the layout.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(itemHeight * VISIBLE_ROWS, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Two lines mark the middle band, where the selected entry rests.
        float centerY = getHeight() / 2f;
        paint.setColor(Color.rgb(0xEE, 0xEE, 0xEE));
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, paint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, paint);
        for (int i = 0; i < items.length; i++) {
            // Entry i sits i rows below the centre, moved up by the offset, so at rest the
            // selected entry is centred.
            float y = centerY + i * itemHeight - offset;
            // Entries more than a row beyond the view are not drawn.
            if (y < -itemHeight || y > getHeight() + itemHeight) {
                continue;
            }
            // Only the entry whose centre lies inside the middle band is dark.
            boolean center = Math.abs(y - centerY) < itemHeight / 2f;
            paint.setColor(center ? Color.rgb(0x33, 0x33, 0x33) : Color.rgb(0xAA, 0xAA, 0xAA));
            canvas.drawText(items[i].getShowText(), getWidth() / 2f, y - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // One tracker lives from the first event until the lift or cancel, which recycles it.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A touch stops a running fling where it is.
                scroller.forceFinished(true);
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger up raises the offset, bringing later entries toward the
                // middle, and the offset stays within the first and last entry.
                offset = clamp(offset + (int) (lastY - event.getY()));
                lastY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                // The sign is flipped because an upward fling has negative Y velocity but should
                // raise the offset.
                int velocity = (int) -velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                int max = Math.max(0, (items.length - 1) * itemHeight);
                // The fling is bounded by the first and last entry.
                scroller.fling(0, offset, 0, velocity, 0, 0, 0, max);
                // The fling's natural end is moved to a whole entry: ending at 170 with 80 px rows
                // rounds to 2 and becomes 160, so the wheel always stops centred.
                int target = Math.round(scroller.getFinalY() / (float) itemHeight) * itemHeight;
                scroller.setFinalY(clamp(target));
                // Starts the per-frame calls to computeScroll that run the fling.
                postInvalidateOnAnimation();
                break;
            default:
                break;
        }
        return true;
    }

    private int clamp(int value) {
        // Limits the offset to 0 through the last entry's position; with no entries the range is
        // just 0.
        return Math.max(0, Math.min(value, Math.max(0, (items.length - 1) * itemHeight)));
    }

    @Override
    public void computeScroll() {
        // An idle scroller is skipped, so onRest runs once per scroll and not on every redraw.
        if (scroller.isFinished()) {
            return;
        }
        if (scroller.computeScrollOffset()) {
            offset = scroller.getCurrY();
            postInvalidateOnAnimation();
        }
        // The step that finishes the scroll also reports the entry it stopped on.
        if (scroller.isFinished()) {
            onRest();
        }
    }
}
