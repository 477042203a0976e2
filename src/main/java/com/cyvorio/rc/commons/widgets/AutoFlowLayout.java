/*
 * A ViewGroup that places children left to right and wraps to a new line when the next child would
 * go past the available width, with optional centring of each line. onMeasure measures the
 * children, groups them into lines, and records each line's views, height and width in three
 * parallel lists. onLayout reads those lists to place the children, so it relies on the latest
 * onMeasure. GONE children are skipped in both passes.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class AutoFlowLayout extends ViewGroup {

    /**
     * Parallel lists indexed by line, so entry i of each list describes the same line. All three
     * are rebuilt on every measure.
     */
    private List<List<View>> lineViews = new ArrayList<List<View>>();
    private List<Integer> lineHeights = new ArrayList<Integer>();
    private List<Integer> lineWidths = new ArrayList<Integer>();

    /**
     * When true, each line is shifted so that its free space is split evenly between the left and
     * right sides.
     */
    private boolean centerHorizontal;

    public static class LayoutParams extends MarginLayoutParams {
        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return createDefaultLayoutParams();
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return createLayoutParams(attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams params) {
        return createLayoutParams(params);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Only this class's LayoutParams pass the check. Other params are converted by
        // createLayoutParams, which keeps the width and height but not the margins.
        return p instanceof LayoutParams;
    }

    public AutoFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public AutoFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
    }

    protected LayoutParams createDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    public LayoutParams createLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }
    protected LayoutParams createLayoutParams(ViewGroup.LayoutParams params) {
        return new LayoutParams(params.width, params.height);
    }

    public void setCenterHorizontal(boolean b){
        boolean old = centerHorizontal;
        centerHorizontal = b;
        // A relayout is requested only when the value actually changes.
        if(old ^ b){
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int paddingW = getPaddingLeft() + getPaddingRight();
        int paddingH = getPaddingTop() + getPaddingBottom();
        int maxW = paddingW;
        int maxH = paddingH;

        lineViews.clear();
        lineHeights.clear();
        lineWidths.clear();

        // lineW starts at the horizontal padding, so comparing it with widthSize takes padding
        // into account. The stored line widths therefore include both paddings.
        int lineW = paddingW;
        int lineH = 0;
        List<View> lines = new ArrayList<View>();
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            //先忽略Gone的控件
            if(child.getVisibility()==GONE){
                continue;
            }
            LayoutParams p = (LayoutParams) child.getLayoutParams();
            int marginW = p.leftMargin + p.rightMargin;
            int marginH = p.topMargin + p.bottomMargin;
            int widthSpec = getChildMeasureSpec(widthMeasureSpec, paddingW + marginW, p.width);
            int heightSpec = getChildMeasureSpec(heightMeasureSpec, paddingH + marginH, p.height);
            child.measure(widthSpec, heightSpec);
            int w = child.getMeasuredWidth() + marginW;
            int h = child.getMeasuredHeight() + marginH;
            // A child that would overflow closes the current line and starts a new one. For
            // example, with width 300, padding 20, and children 150 and 140 wide: 20 + 150 = 170,
            // then 170 + 140 = 310 > 300, so the second child starts line two.
            if (lineW + w > widthSize) {
                maxW = Math.max(maxW, lineW);
                maxH += lineH;
                lineHeights.add(lineH);
                lineWidths.add(lineW);
                lineViews.add(lines);
                lines = new ArrayList<View>();
                lineW = paddingW;
                lineH = 0;
            }
            lineW += w;
            lineH = Math.max(lineH, h);
            lines.add(child);
        }
        // the last line is counted once all children are placed
        maxW = Math.max(maxW, lineW);
        maxH += lineH;
        lineHeights.add(lineH);
        lineWidths.add(lineW);
        lineViews.add(lines);

        // In EXACTLY mode the given size is used. Otherwise the widest line and the summed line
        // heights, padding included, are reported.
        int w = widthMode == MeasureSpec.EXACTLY ? widthSize : maxW;
        int h = heightMode == MeasureSpec.EXACTLY ? heightSize : maxH;
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();
        int lineTop = paddingTop;
        int lineLeft;
        //周围去掉padding后的空间宽度
        int gW = getWidth() - paddingLeft - paddingRight;
        for (int i = 0, lineNum = lineViews.size(); i < lineNum; i++) {
            List<View> lineView = lineViews.get(i);
            int lineH = lineHeights.get(i);
            if(centerHorizontal){
                // lineWidths include both paddings, so they are subtracted to get the content
                // width, and half of the space left over is added. For example, gW 260 with a line
                // width of 220 and padding 20 + 20 gives content 180 and lineLeft 20 + 40 = 60.
                lineLeft = paddingLeft + (gW - (lineWidths.get(i) - paddingLeft - paddingRight)) / 2;
            }else{
                lineLeft = paddingLeft;
            }
            for (int j = 0; j < lineView.size(); j++) {
                View v = lineView.get(j);
                //跳过gone view
                if(v.getVisibility()==GONE) continue;
                LayoutParams p = (LayoutParams) v.getLayoutParams();
                int left = lineLeft + p.leftMargin;
                int top = lineTop + p.topMargin;
                int right = left + v.getMeasuredWidth();
                int bottom = top + v.getMeasuredHeight();
                // Right and bottom are clipped to the inner edge minus the child's margin, so a
                // child wider or taller than the space is laid out smaller than it was measured.
                right = Math.min(right,getWidth()-paddingRight-p.rightMargin);
                bottom = Math.min(bottom,getHeight()-paddingBottom-p.bottomMargin);
                v.layout(left, top, right, bottom);
                // The cursor moves on by the measured width plus both margins, not by the clipped
                // width.
                lineLeft += v.getMeasuredWidth() + p.rightMargin + p.leftMargin;
            }
            // The next line starts below the tallest child, margins included, of the line above.
            lineTop += lineH;
        }
    }

}
