/*
 * Lays a panel out at top 200, gives it bounds of 200 to 800, and moves a finger down by 50
 * pixels. It then checks that the panel's y followed the finger by the same amount.
 */
package cn.cyvorio.scanthing.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.solsabex.framework.utils.BaseApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * The drag panel follows a finger within the bounds it is given.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class EventInterceptFrameLayoutTest {

    @Test
    public void aDragMovesThePanelByTheFingersTravelWithinItsBounds() {
        EventInterceptFrameLayout panel = new EventInterceptFrameLayout(BaseApp.getAppContext(), null);
        // The layout puts the panel's top, and so its y, at 200.
        panel.layout(0, 200, 400, 600);
        panel.setBounds(200, 800);
        long now = SystemClock.uptimeMillis();
        // The finger moves from 100 to 150, a travel of 50, so y should go from 200 to 250. That
        // is inside the bounds, so no clamping applies.
        panel.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 100, 0));
        panel.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 150, 0));
        // Advances the main looper by one second, so that work posted for the move has run before
        // y is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(250f, panel.getY(), 0f);
    }
}
