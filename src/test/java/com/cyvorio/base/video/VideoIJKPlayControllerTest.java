/*
 * Plays media through VideoIJKPlayController on an IjkVideoView whose sources are faked by
 * Robolectric's ShadowMediaPlayer, and records each status and error the controller reports. Each
 * test registers a 1000 ms MediaInfo for its path, sometimes with an error scheduled at 300 ms,
 * and then advances the main looper. The tests compare exact status sequences and the reported
 * error codes. They also check that listeners set directly on the view still fire without taking
 * those reports away from the controller.
 */
package com.cyvorio.base.video;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;

import com.cyvorio.base.video.ijkplayer.IjkVideoView;
import com.cyvorio.base.video.observer.PlayErrorListener;
import com.cyvorio.base.video.observer.PlayStatusChangeListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoIJKPlayControllerTest {

    private final List<Integer> statuses = new ArrayList<Integer>();
    private final List<String> errors = new ArrayList<String>();
    private IjkVideoView view;

    private VideoIJKPlayController controller(String path, ShadowMediaPlayer.MediaInfo info) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The shadow player looks media up by data source, so the path registered here has to
        // match the one the test later plays.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.parse(path), null), info);
        // The view is kept in a field so the third test can set its own listeners directly on it.
        VideoIJKPlayController controller = new VideoIJKPlayController(view = new IjkVideoView(activity));
        controller.setOnPlayStatusChangeListener(new PlayStatusChangeListener() {
            @Override
            public void onPlayStatusChange(int status) {
                statuses.add(status);
            }
        });
        controller.setOnPlayErrorListener(new PlayErrorListener() {
            @Override
            public void onPlayError(int what, int extra) {
                errors.add(what + "/" + extra);
            }
        });
        return controller;
    }

    @Test
    public void statusesFollowThePlayerFromPreparingToTheEnd() {
        VideoIJKPlayController controller = controller("http://media.test/a.mp4", new ShadowMediaPlayer.MediaInfo(1000, 0));
        controller.setVideoPath("http://media.test/a.mp4");
        controller.start();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(1, 2, 3), statuses);

        controller.pause();
        controller.start();
        // Two seconds is longer than the 1000 ms clip, so after the pause and restart the sequence
        // runs on to status 5.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(Arrays.asList(1, 2, 3, 4, 3, 5), statuses);
    }

    @Test
    public void playerErrorIsReportedAndEndsPlaying() {
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(1000, 0);
        // Schedules error 100 with extra 7 at 300 ms, before the clip's end, so playback stops
        // with an error rather than completing.
        info.scheduleErrorAtOffset(300, 100, 7);
        VideoIJKPlayController controller = controller("http://media.test/b.mp4", info);
        controller.play("http://media.test/b.mp4");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(Arrays.asList("100/7"), errors);
        // Only the last status is checked; it must be 0 once the error has been reported.
        assertEquals(Integer.valueOf(0), statuses.get(statuses.size() - 1));
    }

    @Test
    public void pageListenersOnTheViewLeaveTheControllersStatusesAndErrors() {
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(1000, 0);
        info.scheduleErrorAtOffset(300, 100, 7);
        VideoIJKPlayController controller = controller("http://media.test/c.mp4", info);
        final List<String> page = new ArrayList<String>();
        view.setOnPreparedListener(mp -> page.add("prepared"));
        view.setOnErrorListener((mp, what, extra) -> page.add("error"));
        controller.play("http://media.test/c.mp4");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(Arrays.asList(1, 2, 3, 0), statuses);
        assertEquals(Arrays.asList("100/7"), errors);
        assertEquals(Arrays.asList("prepared", "error"), page);
    }
}
