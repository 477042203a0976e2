/*
 * Checks that the skip control of AIVideoPlayerView is hidden in DO_PLAY mode and shown in
 * DO_PLAY_BACK mode. It also checks that tapping skip reports completion to the play status
 * listener and never reports a start.
 */
package com.cyvorio.rc.commons.ai;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.cyvorio.rc.commons.ai.services.AIHomeworkService;
import com.cyvorio.rc.commons.ai.view.AIVideoPlayerDelegate;
import com.cyvorio.rc.commons.ai.view.AIVideoPlayerView;
import com.solsabex.framework.utils.BaseApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class AIVideoPlayerViewTest {

    @Test
    public void onlyAPupilDoingTheHomeworkMustWatchToTheEnd() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AIVideoPlayerView view = new AIVideoPlayerView(activity, null);
        view.setVideoPlayerDelegate(new AIVideoPlayerDelegate(activity, view));
        final List<String> calls = new ArrayList<>();
        view.setOnAIVideoPlayStatusListener(new AIVideoPlayerView.OnAIVideoPlayStatusListener() {
            @Override
            public void onPlayStart() {
                calls.add("start");
            }

            @Override
            public void onPlayComplete() {
                calls.add("complete");
            }
        });
        // The skip control is taken to be the last TextView among the view's direct children; if
        // there is none, the visibility check fails with a NullPointerException.
        View skip = null;
        for (int i = 0; i < view.getChildCount(); i++) {
            if (view.getChildAt(i) instanceof TextView) {
                skip = view.getChildAt(i);
            }
        }

        // DO_PLAY is the mode the test name ties to a pupil doing the homework, so skip must be
        // gone there.
        view.setAiMode(AIHomeworkService.AIMode.DO_PLAY);
        assertEquals(View.GONE, skip.getVisibility());

        view.setAiMode(AIHomeworkService.AIMode.DO_PLAY_BACK);
        assertEquals(View.VISIBLE, skip.getVisibility());
        // Skipping counts as finishing: the listener gets onPlayComplete alone, with no
        // onPlayStart.
        skip.performClick();
        assertEquals("[complete]", calls.toString());
    }
}
