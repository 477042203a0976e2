/*
 * Robolectric test of a word-ordering view that takes its answer from an ArrangeKeyboardView. The
 * keyboard's key-down listener passes each picked key to setAnswerState. getAnswer then reports
 * the picked keys, joined by "|", under drop_id 1. The test checks that submit returns true before
 * any pick and false once all three keys are in, and that isPassed becomes true only when the
 * order matches.
 */
package com.cyvorio.rc.commons.player.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.solsabex.framework.utils.BaseApp;
import com.cyvorio.rc.commons.player.keyboard.ArrangeKeyboardView;
import com.cyvorio.rc.commons.player.keyboard.IKeyBoardView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class ArrangeQuestionViewTest {

    @Test
    public void wordsPickedOnItsKeyboardFillTheSlotAsChoiceKeys() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrangeQuestionView.ArrangeQuestionInfo info = new ArrangeQuestionView.ArrangeQuestionInfo();
        info.title = "Put the words in order.";
        info.content = "[{\"drop_id\":1,\"content\":\"\"}]";
        info.answer = "[{\"drop_id\":1,\"result\":\"C|A|B\"}]";
        info.choices = new ArrayList<ArrangeQuestionView.ChoiceInfo>();
        String[] words = {"like", "apples", "I"};
        for (int i = 0; i < words.length; i++) {
            ArrangeQuestionView.ChoiceInfo choice = new ArrangeQuestionView.ChoiceInfo();
            // Keys are letters counted up from 'A': i = 0, 1, 2 gives A, B, C.
            choice.key = String.valueOf((char) ('A' + i));
            choice.text = words[i];
            info.choices.add(choice);
        }
        final ArrangeQuestionView view = new ArrangeQuestionView(activity);
        view.showQuestion(info);
        ArrangeKeyboardView keyboard = new ArrangeKeyboardView(activity, info);
        keyboard.setKeyDownListener(new IKeyBoardView.KeyDownListener() {
            @Override
            public void onKeyDown(String key) {
                view.setAnswerState(key, false);
            }
        });
        activity.setContentView(keyboard.getView());
        // Runs the work posted to the main looper, so the keyboard set as content view exists
        // before its key grid is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // The key grid is reached as the first child of the first child of the keyboard's root
        // view.
        RecyclerView keys = (RecyclerView) ((ViewGroup) ((ViewGroup) keyboard.getView()).getChildAt(0)).getChildAt(0);

        // With nothing picked yet, submit returns true.
        assertTrue(view.submit());
        // A picked word leaves the keyboard, so the keys left close up.
        tap(keys, 2);
        // After C at position 2 is picked, the keys left are A and B, so position 0 is now A and
        // the answer reads "C|A".
        tap(keys, 0);
        assertEquals("[{\"drop_id\":1,\"result\":\"C|A\"}]", view.getAnswer());
        assertFalse(view.isPassed());
        // Only B is left, now at position 0, so this completes "C|A|B".
        tap(keys, 0);

        assertEquals("[{\"drop_id\":1,\"result\":\"C|A|B\"}]", view.getAnswer());
        assertFalse(view.submit());
        assertTrue(view.isPassed());
    }

    /** Lays the key grid out, as a frame would, and taps its key at the position. */
    private static void tap(RecyclerView keys, int position) {
        // An exact 1080×2000 measure and layout give the grid child views, so getChildAt can find
        // the key at the position.
        keys.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        keys.layout(0, 0, 1080, 2000);
        keys.getChildAt(position).performClick();
    }
}
