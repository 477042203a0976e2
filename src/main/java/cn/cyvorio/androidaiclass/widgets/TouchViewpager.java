/*
 * A ViewPager that reports horizontal swipes longer than 100 pixels to a listener while still
 * passing every touch event on to the normal paging logic.
 */
package cn.cyvorio.androidaiclass.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class TouchViewpager extends ViewPager {

    /**
     * X position of the last ACTION_DOWN, compared on ACTION_UP.
     */
    private float startX = 0;
    private OnViewPagerTouchEvent listener;

    public TouchViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = ev.getX();
                break;
            case MotionEvent.ACTION_UP:
                // Down at x 400 and up at 250 gives -150, a left swipe; moves within 100 pixels
                // either way fire nothing.
                if (ev.getX() - startX < -100 && listener != null) {
                    listener.onSwipeLeft();
                }
                if (ev.getX() - startX > 100 && listener != null) {
                    listener.onSwipeRight();
                }
                break;
        }
        // Reached in every case, so the listener only observes and paging still works.
        return super.dispatchTouchEvent(ev);
    }

    public void setOnViewPagerTouchEventListener(OnViewPagerTouchEvent l) {
        listener = l;
    }

    public interface OnViewPagerTouchEvent {
        void onSwipeLeft();

        void onSwipeRight();
    }
}
