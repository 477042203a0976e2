/*
 * Wraps a WheelView in a frame so layouts can place it. Items, selection and the selection
 * listener are passed straight through to the inner wheel.
 */
package cn.cyvorio.androidaiclass.widgets.wheelview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The wheel as the dialogs' layouts place it: a frame around one {@link WheelView}.
 */
public class WheelItemView extends FrameLayout {

    private final WheelView wheelView;

    public WheelItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        wheelView = new WheelView(context);
        // Full width; the height comes from the wheel's own measure, which fixes it at five rows.
        addView(wheelView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setItems(IWheel[] items) {
        wheelView.setItems(items);
    }

    public void selectIndex(int index, boolean smooth) {
        wheelView.selectIndex(index, smooth);
    }

    public void setOnSelectedListener(WheelView.OnSelectedListener listener) {
        wheelView.setOnSelectedListener(listener);
    }
}
