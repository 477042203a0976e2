/*
 * Exercises UiThreadHandler's single delayed posts, counted loops and plain posts by moving
 * Robolectric's paused main looper forward with idle. Pending posts and loops are held statically
 * by the handler, so tearDown cancels them to keep one test's tasks from firing in the next. Loops
 * record each tick and their finish in the shared events list, and the assertions compare its
 * order.
 */
package com.solsabex.framework.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UiThreadHandlerTest {

    private final List<String> events = new ArrayList<>();

    @After
    public void tearDown() {
        // Without this, a loop or delayed post left pending would run during a later test's idle.
        UiThreadHandler.cancelPosted();
    }

    private void idle(long ms) {
        // Runs every main-looper task that falls due within the next ms of virtual clock time; no
        // real time passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private UiThreadHandler.LoopHandler loop(final String name) {
        return new UiThreadHandler.LoopHandler() {
            @Override
            public void onTick() {
                events.add(name + ":tick");
            }

            @Override
            public void onFinish() {
                events.add(name + ":finish");
            }
        };
    }

    @Test
    public void aSinglePostRunsOnceUnlessCancelled() {
        // A one-element array lets the lambda change a count it could not reassign.
        final int[] runs = {0};
        UiThreadHandler.postSingleDelayed(() -> runs[0]++, 100);
        // 350 ms spans three 100 ms periods, so a count of 1 shows the post does not repeat.
        idle(350);
        assertEquals(1, runs[0]);

        UiThreadHandler.postSingleDelayed(() -> runs[0]++, 100);
        UiThreadHandler.cancelPosted();
        idle(500);
        assertEquals(1, runs[0]);
    }

    @Test
    public void aNewSinglePostReplacesThePendingOne() {
        final int[] first = {0};
        final int[] second = {0};
        UiThreadHandler.postSingleDelayed(() -> first[0]++, 100);
        // The second call replaces the first pending post instead of queuing beside it, so only
        // the second runs.
        UiThreadHandler.postSingleDelayed(() -> second[0]++, 100);
        idle(250);
        assertEquals(0, first[0]);
        assertEquals(1, second[0]);
    }

    @Test
    public void loopTicksItsCountThenFinishes() {
        UiThreadHandler.postLoop(loop("a"), 50, 3);
        idle(1000);
        assertEquals(List.of("a:tick", "a:tick", "a:tick", "a:finish"), events);
    }

    @Test
    public void aNewLoopCancelsThePendingOneWithoutFinishingIt() {
        UiThreadHandler.postLoop(loop("a"), 50, 3);
        // By 60 ms loop a has ticked once, as the expected events show; starting loop b then
        // cancels a, and a's onFinish is never called.
        idle(60);
        UiThreadHandler.postLoop(loop("b"), 50, 1);
        idle(1000);
        assertEquals(List.of("a:tick", "b:tick", "b:finish"), events);
    }

    @Test
    public void aThrowingPostDoesNotReachTheLooper() {
        UiThreadHandler.post(() -> {
            throw new IllegalStateException("task failed");
        });
        UiThreadHandler.post(() -> events.add("next"));
        // idle(0) runs the tasks already due; the first one throws, and the second still running
        // shows the exception is caught inside the handler.
        idle(0);
        assertEquals(List.of("next"), events);
    }
}
