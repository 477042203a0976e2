/*
 * Points the classroom connection at a port nothing listens on, lets the reconnect attempts run
 * out, then checks the question offering to reconnect and that going on, against the restored
 * port, reaches the question fragment. The port lives in the process-wide system property
 * backend.tls.port, so the saved value is put back both before the retry and in the finally block.
 */
package com.solsabex.live;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import cn.cyvorio.scanthing.ScanTestHost;

import com.solsabex.framework.utils.BaseApp;
import com.solsabex.live.rtc.R;
import com.solsabex.live.rtc.playnative.PlayPushFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.ServerSocket;
import java.time.Duration;

/**
 * The classroom connection's error path: a class that can't reach its classroom tries again, at
 * longer and longer pauses, then asks the pupil; going on reconnects and the class carries on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class, qualifiers = "land")
public class ClassroomConnectionTest {

    @Test
    public void aLostClassroomIsTriedAgainThenThePupilIsAsked() throws Exception {
        LiveTestHost host = new LiveTestHost();
        // Saved first so the property can be restored even if the test fails.
        String classroom = System.getProperty("backend.tls.port");
        // Binding port 0 takes a free port from the system; closing the socket at the end of the
        // try leaves that port with nothing listening.
        try (ServerSocket free = new ServerSocket(0)) {
            System.setProperty("backend.tls.port", String.valueOf(free.getLocalPort()));
        }
        try {
            host.openClass(LiveTestHost.calendarCourse(2));
            View decor = host.activity.getWindow().getDecorView();
            // Six tries, 1 + 2 + 4 + 8 + 16 + 32 seconds apart, then the question.
            for (int i = 0; i < 400 && decor.findViewById(R.id.tv_right) == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                Thread.sleep(20);
            }
            assertTrue(((TextView) decor.findViewById(R.id.tv_content)).getText().toString().contains("是否尝试重连"));

            System.setProperty("backend.tls.port", classroom);
            // Going on through the dialog's tv_right button reconnects, now to the restored port.
            decor.findViewById(R.id.tv_right).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            host.waitForFragment(PlayPushFragment.class);
        } finally {
            System.setProperty("backend.tls.port", classroom);
            host.close();
        }
    }
}
