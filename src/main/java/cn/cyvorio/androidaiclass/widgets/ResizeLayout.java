/*
 * LinearLayout that passes each size change, with the new and old width and height, to an optional
 * OnResizeListener after the normal handling.
 */
package cn.cyvorio.androidaiclass.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ResizeLayout extends LinearLayout {
    private OnResizeListener resizeListener;

    public void setOnResizeListener(OnResizeListener listener) {
        this.resizeListener = listener;
    }

    public ResizeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Returns early in a layout editor preview, so the listener fires only at runtime.
        if (this.isInEditMode()) {
            return;
        }

        if (resizeListener != null) {
            resizeListener.onResize(w, h, oldw, oldh);
        }
    }

    public interface OnResizeListener {
        /**
         * Resize事件处理
         */
        public void onResize(int w, int h, int oldw, int oldh);

    }
}
