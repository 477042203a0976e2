/*
 * A ViewPager whose page-swipe check lets ImageViewTouch children claim horizontal drags.
 */
package cn.cyvorio.scanthing.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import cn.cyvorio.scanthing.widget.photoView.ImageViewTouch;

public class PreviewViewPager extends ViewPager {

    public PreviewViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        // If the image can still move by dx, this returns true, so the pager leaves the drag to
        // the image instead of changing page. Otherwise the standard check decides.
        if (v instanceof ImageViewTouch){
            ImageViewTouch imageViewTouch = (ImageViewTouch) v;
            return imageViewTouch.canScroll(dx) || super.canScroll(v, checkV, dx, x, y);
        }
        return super.canScroll(v, checkV, dx, x, y);
    }
}
