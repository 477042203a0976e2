/*
 * Tracks a pager's current page and redraws whenever a page is selected. setViewPager has to be
 * called first, because onDraw draws nothing until a pager with an adapter is set. Dot size and
 * spacing come from the view's height alone, and the width only centres the row.
 */
package com.cyvorio.rc.commons.widgets.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A row of dots under a pager, one per page, the current one filled. Page events of the pager
 * are passed on to the listener set here.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private int currentPage;

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        pager.addOnPageChangeListener(this);
        // Reads the page shown now, so the right dot is filled before any page change arrives.
        currentPage = pager.getCurrentItem();
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        invalidate();
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        int count = viewPager.getAdapter().getCount();
        // The radius is a quarter of the height, and centres sit four radii apart, leaving a gap
        // of one diameter between dots.
        float radius = getHeight() / 4f;
        float step = radius * 4;
        // Centres the row of dots. For height 20, width 100 and 3 pages, the radius is 5 and the
        // step 20, so start = (100 − 40) / 2 = 30 and the centres fall at 30, 50 and 70.
        float start = (getWidth() - step * (count - 1)) / 2f;
        for (int i = 0; i < count; i++) {
            paint.setStyle(i == currentPage ? Paint.Style.FILL : Paint.Style.STROKE);
            paint.setColor(i == currentPage ? 0xff5ebaff : 0xffb6c6d4);
            // The outline of unselected dots is a third of the radius thick.
            paint.setStrokeWidth(radius / 3);
            canvas.drawCircle(start + step * i, getHeight() / 2f, radius, paint);
        }
    }
}
