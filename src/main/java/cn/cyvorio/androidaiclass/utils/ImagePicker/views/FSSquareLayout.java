/*
 * RelativeLayout that lays itself and its children out as a square whose side is its width.
 */
package cn.cyvorio.androidaiclass.utils.ImagePicker.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class FSSquareLayout extends RelativeLayout {
    public FSSquareLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FSSquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
        // The width measured from the incoming spec is passed as an EXACTLY spec for both
        // dimensions, so height always equals width.
        int widthSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        super.onMeasure(widthSpec, widthSpec);
    }
}
