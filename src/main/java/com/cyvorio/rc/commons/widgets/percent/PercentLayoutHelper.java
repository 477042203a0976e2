package com.cyvorio.rc.commons.widgets.percent;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.cyvorio.rc.commons.R;

/**
 * Sizes the children of a percent layout: a child's layout_widthPercent / layout_heightPercent
 * (fractions of the parent's measured size, e.g. "50%") replace its width and height for one
 * measure pass; the params it had are put back after layout.
 */
public class PercentLayoutHelper {

    private final ViewGroup host;

    public PercentLayoutHelper(ViewGroup host) {
        this.host = host;
    }

    /** Reads the percent attributes of a child; null when it sets none. */
    public static PercentLayoutInfo getPercentLayoutInfo(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.PercentLayout_Layout);
        PercentLayoutInfo info = null;
        float width = array.getFraction(R.styleable.PercentLayout_Layout_layout_widthPercent, 1, 1, -1f);
        float height = array.getFraction(R.styleable.PercentLayout_Layout_layout_heightPercent, 1, 1, -1f);
        if (width >= 0 || height >= 0) {
            info = new PercentLayoutInfo();
            info.widthPercent = width;
            info.heightPercent = height;
        }
        array.recycle();
        return info;
    }

    /** Width and height may be left out where a percent stands for them: they default to 0. */
    public static void fetchWidthAndHeight(ViewGroup.LayoutParams params, TypedArray array,
                                           int widthAttr, int heightAttr) {
        params.width = array.getLayoutDimension(widthAttr, 0);
        params.height = array.getLayoutDimension(heightAttr, 0);
    }

    public void adjustChildren(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec) - host.getPaddingLeft() - host.getPaddingRight();
        int height = View.MeasureSpec.getSize(heightMeasureSpec) - host.getPaddingTop() - host.getPaddingBottom();
        for (int i = 0; i < host.getChildCount(); i++) {
            ViewGroup.LayoutParams params = host.getChildAt(i).getLayoutParams();
            if (params instanceof PercentLayoutParams) {
                PercentLayoutInfo info = ((PercentLayoutParams) params).getPercentLayoutInfo();
                if (info != null) {
                    info.fillLayoutParams(params, width, height);
                }
            }
        }
    }

    /**
     * A child whose text does not fit the percent width it got measures too small; it then
     * wraps its content on that side and true asks for a second measure pass.
     */
    public boolean handleMeasuredStateTooSmall() {
        boolean needsSecondMeasure = false;
        for (int i = 0; i < host.getChildCount(); i++) {
            View child = host.getChildAt(i);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            if (params instanceof PercentLayoutParams) {
                PercentLayoutInfo info = ((PercentLayoutParams) params).getPercentLayoutInfo();
                if (info != null) {
                    if (info.widthPercent >= 0 && (child.getMeasuredWidthAndState() & View.MEASURED_STATE_TOO_SMALL) != 0) {
                        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        needsSecondMeasure = true;
                    }
                    if (info.heightPercent >= 0 && (child.getMeasuredHeightAndState() & View.MEASURED_STATE_TOO_SMALL) != 0) {
                        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        needsSecondMeasure = true;
                    }
                }
            }
        }
        return needsSecondMeasure;
    }

    public void restoreOriginalParams() {
        for (int i = 0; i < host.getChildCount(); i++) {
            ViewGroup.LayoutParams params = host.getChildAt(i).getLayoutParams();
            if (params instanceof PercentLayoutParams) {
                PercentLayoutInfo info = ((PercentLayoutParams) params).getPercentLayoutInfo();
                if (info != null) {
                    info.restoreLayoutParams(params);
                }
            }
        }
    }

    public interface PercentLayoutParams {
        PercentLayoutInfo getPercentLayoutInfo();
    }

    /** Fractions of the parent's size; below 0 where the side is not set in percent. */
    public static class PercentLayoutInfo {
        public float widthPercent = -1f;
        public float heightPercent = -1f;
        private int savedWidth, savedHeight;

        void fillLayoutParams(ViewGroup.LayoutParams params, int width, int height) {
            savedWidth = params.width;
            savedHeight = params.height;
            if (widthPercent >= 0) {
                params.width = Math.round(width * widthPercent);
            }
            if (heightPercent >= 0) {
                params.height = Math.round(height * heightPercent);
            }
        }

        void restoreLayoutParams(ViewGroup.LayoutParams params) {
            params.width = savedWidth;
            params.height = savedHeight;
        }
    }
}
