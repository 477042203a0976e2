/*
 * Sends the panel a down event and two upward moves through dispatchTouchEvent. It checks that its
 * listener's onSlideUp is called, even though a clickable child covers the whole panel.
 */
package cn.cyvorio.scanthing.widget;

import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.solsabex.framework.utils.BaseApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The guidance panel reports a vertical drag that starts at its edge.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class EventInterceptLineaLayoutTest {

    @Test
    public void aDragUpThatStartsWithASmallStepIsReported() {
        EventInterceptLineaLayout panel = new EventInterceptLineaLayout(BaseApp.getAppContext(), null);
        View child = new View(BaseApp.getAppContext());
        // A clickable child filling the panel would take the touch itself, so onSlideUp can only
        // fire if the panel handles the gesture.
        child.setClickable(true);
        panel.addView(child, new ViewGroup.LayoutParams(400, 400));
        panel.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        panel.layout(0, 0, 400, 400);
        final boolean[] slidUp = {false};
        panel.setOnScrollListener(new EventInterceptLineaLayout.OnScrollListener() {
            @Override
            public void onSlideUp() {
                slidUp[0] = true;
            }

            @Override
            public void onSlideDown() {
            }
        });
        // The finger goes down at y 200 and first moves 1 pixel up, then 19 more. The upward
        // travel must be reported even though the first step is that small.
        panel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 200, 0));
        panel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 199, 0));
        panel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 180, 0));
        assertTrue(slidUp[0]);
    }
}
