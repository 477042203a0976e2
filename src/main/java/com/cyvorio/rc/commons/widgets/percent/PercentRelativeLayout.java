/*
 * Wraps RelativeLayout's measure and layout passes around one PercentLayoutHelper bound to this
 * view. Children inflated from XML get this class's LayoutParams, which carry a PercentLayoutInfo
 * that the helper reads from their attributes. onMeasure lets the helper adjust the children
 * before the normal measure and may measure a second time, and onLayout then has the helper
 * restore the original params.
 */
package com.cyvorio.rc.commons.widgets.percent;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout which allows to position its children using percentage values.
 */
public class PercentRelativeLayout extends RelativeLayout {

    private final PercentLayoutHelper layoutHelper;

    public PercentRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        layoutHelper = new PercentLayoutHelper(this);
    }

    public PercentRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        layoutHelper = new PercentLayoutHelper(this);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	// Must run before super.onMeasure so that the parent measures the children with the params
    	// the helper has adjusted for the incoming specs.
    	layoutHelper.adjustChildren(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A true result triggers a second full measure with the same specs; on false the first
        // pass stands.
        if (layoutHelper.handleMeasuredStateTooSmall()) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Runs only after super.onLayout has placed the children, so the adjusted params stay in
        // effect for the whole measure and layout pass and are reverted before the next one.
        layoutHelper.restoreOriginalParams();
    }

    public static class LayoutParams extends RelativeLayout.LayoutParams
            implements PercentLayoutHelper.PercentLayoutParams {
        public PercentLayoutHelper.PercentLayoutInfo percentInfo;

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);

            percentInfo = PercentLayoutHelper.getPercentLayoutInfo(context, attrs);
        }

        /**
         * Leaves percentInfo null, so getPercentLayoutInfo returns null for params built in code.
         */
        public LayoutParams(int width, int height) {
            super(width, height);
        }

        @Override
        public PercentLayoutHelper.PercentLayoutInfo getPercentLayoutInfo() {
            return percentInfo;
        }

        @Override
        protected void setBaseAttributes(TypedArray a,
                                         int widthAttr, int heightAttr) {
        	// Does not call super, so the width and height are set only by the helper's
        	// fetchWidthAndHeight from the given TypedArray.
        	PercentLayoutHelper.fetchWidthAndHeight(this, a, widthAttr, heightAttr);
        }
    }
}
