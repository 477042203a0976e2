package cn.cyvorio.androidaiclass.expand.homeworkCheck.scrollpicker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * A sideways picker: its entries stand in a row with the selected one in the middle. A drag moves
 * the row and it comes to rest on the entry nearest the middle; a tap on an entry moves it to the
 * middle. The listener is told each time an entry comes to rest there.
 */
public abstract class ScrollPickerView<T> extends View {

    public interface OnSelectedListener {
        void onSelected(ScrollPickerView scrollPickerView, int position);
    }

    private List<T> data = new ArrayList<>();
    private int selectedPosition;
    /** Drag offset in pixels, positive to the right. */
    private float offset;
    private float downX;
    private float lastX;
    private boolean dragging;
    private final int touchSlop;
    private OnSelectedListener onSelectedListener;

    public ScrollPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setData(List<T> data) {
        this.data = data == null ? new ArrayList<T>() : data;
        selectedPosition = Math.max(0, Math.min(selectedPosition, this.data.size() - 1));
        invalidate();
    }

    public List<T> getData() {
        return data;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setOnSelectedListener(OnSelectedListener listener) {
        onSelectedListener = listener;
    }

    /** The width each entry takes. */
    protected int getItemWidth() {
        return getWidth() / 3;
    }

    /**
     * Draws one entry centred at x; fraction is 1 for the middle entry, falling towards 0 one
     * entry away.
     */
    protected abstract void drawItem(Canvas canvas, List<T> data, int position, float x, float fraction);

    @Override
    protected void onDraw(Canvas canvas) {
        int itemWidth = getItemWidth();
        for (int i = 0; i < data.size(); i++) {
            float x = getWidth() / 2f + (i - selectedPosition) * itemWidth + offset;
            float fraction = Math.max(0f, 1f - Math.abs(x - getWidth() / 2f) / itemWidth);
            drawItem(canvas, data, i, x, fraction);
        }
    }

    private void select(int position) {
        selectedPosition = Math.max(0, Math.min(position, data.size() - 1));
        offset = 0;
        invalidate();
        if (onSelectedListener != null && !data.isEmpty()) {
            onSelectedListener.onSelected(this, selectedPosition);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getX() - downX) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    offset += event.getX() - lastX;
                    invalidate();
                }
                lastX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
                int itemWidth = Math.max(1, getItemWidth());
                if (dragging) {
                    select(selectedPosition - Math.round(offset / itemWidth));
                } else {
                    select(selectedPosition + Math.round((event.getX() - getWidth() / 2f) / itemWidth));
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                offset = 0;
                invalidate();
                break;
            default:
                break;
        }
        return true;
    }
}
