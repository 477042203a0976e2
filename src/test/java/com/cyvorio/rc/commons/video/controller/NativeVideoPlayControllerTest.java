/*
 * Sends messages to NativeVideoPlayController through an anonymous subclass with no-op playback
 * methods, except that stop sets the status to idle and isPlaying reads the status. handleMessage
 * is called directly with what 1. When the controller is idle, the call sets the path on the
 * VideoView and plays at once. When it is already playing, the calling thread is expected to wait
 * until stop changes the status.
 */
package com.cyvorio.rc.commons.video.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Message;
import android.widget.VideoView;

import com.solsabex.framework.utils.BaseApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class NativeVideoPlayControllerTest {

    @Test
    public void aPlayMessagePlaysTheSetVideoAndOneWhilePlayingWaitsForTheStop() throws Exception {
        VideoView videoView = new VideoView(Robolectric.buildActivity(Activity.class).setup().get());
        final NativeVideoPlayController controller = new NativeVideoPlayController(videoView) {
            public void start() {}
            public void pause() {}
            public void stop() { setStatus(STATUS_IDLE); }
            public void seekTo(int position) {}
            public boolean isPlaying() { return status == STATUS_PLAYING; }
        };
        controller.setVideoPath("http://localhost/a.mp4");
        // After this call the controller is expected to be playing, with the first path set on the
        // VideoView.
        controller.handleMessage(Message.obtain(null, 1));
        assertTrue(controller.isPlaying());
        assertEquals("http://localhost/a.mp4", shadowOf(videoView).getVideoURIString());

        controller.setVideoPath("http://localhost/b.mp4");
        Thread player = new Thread(new Runnable() {
            public void run() {
                controller.handleMessage(Message.obtain(null, 1));
            }
        });
        // A daemon thread cannot keep the test JVM alive if it stays blocked. The 300 ms join is
        // just the wait before checking that the thread is still blocked.
        player.setDaemon(true);
        player.start();
        player.join(300);
        assertTrue(player.isAlive());
        // Setting the status to idle releases the waiting thread, which then sets the second path
        // within the 5 s join.
        controller.stop();
        player.join(5000);
        assertFalse(player.isAlive());
        assertEquals("http://localhost/b.mp4", shadowOf(videoView).getVideoURIString());
    }
}
