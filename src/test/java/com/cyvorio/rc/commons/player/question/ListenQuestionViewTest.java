/*
 * Robolectric test of a listening question with timeLimit -1. When playback finishes, the view
 * enables the next button given to it by its host. The test gets ListenView's private
 * statusListener by reflection and calls onPlayFinished directly, so nothing is played from the
 * URL.
 */
package com.cyvorio.rc.commons.player.question;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.solsabex.framework.utils.BaseApp;
import com.cyvorio.rc.commons.widgets.ListenView;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class ListenQuestionViewTest {

    @Test
    public void audioFinishedWithoutTimeLimitEnablesTheHostsNextButton() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ListenQuestionView view = new ListenQuestionView(activity, null);
        TextView next = new TextView(activity);
        // The button starts disabled, so the final assertion shows that the view enabled it.
        next.setEnabled(false);
        view.setNextView(next);
        ListenQuestionView.ListenQuestionInfo info = new ListenQuestionView.ListenQuestionInfo();
        info.total = 3;
        info.flag = 1;
        // -1 is the value the test name calls "without time limit".
        info.timeLimit = -1;
        info.audioUrl = "http://localhost/a.mp3";
        view.showQuestion(info);

        // getDeclaredField finds only fields declared on ListenView itself, private ones included,
        // and not inherited ones.
        Field statusListener = ListenView.class.getDeclaredField("statusListener");
        statusListener.setAccessible(true);
        ((ListenView.PlayStatusListener) statusListener.get(view.listenView)).onPlayFinished();

        assertTrue(next.isEnabled());
    }
}
