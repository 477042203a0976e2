/*
 * Robolectric test of a step-by-step calculation view. The expression "12+3×5" expects the steps
 * "12+15" and "27". Keys from its keyboard reach the view through setAnswerState. A break_line key
 * starts a new step, and getAnswer joins the steps with "=" into a single content under blank_id
 * 1.
 */
package com.cyvorio.rc.commons.player.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.solsabex.framework.utils.BaseApp;
import com.cyvorio.rc.commons.coretext.CoreTextBlockBuilder;
import com.cyvorio.rc.commons.player.keyboard.IKeyBoardView;
import com.cyvorio.rc.commons.player.keyboard.KeyBoardViewsForTest;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class DegenerationQuestionViewTest {

    @Test
    public void stepsTypedOnItsKeyboardComeBackLineByLine() {
        Activity activity = KeyBoardViewsForTest.questionHost();
        final DegenerationQuestionView view = new DegenerationQuestionView(activity, CoreTextBlockBuilder.ParagraphStyle.EDIT_DEFAULT);
        DegenerationQuestionView.DegenerationQuestionInfo info = new DegenerationQuestionView.DegenerationQuestionInfo();
        info.content = "12 + 3 \u00d7 5";
        info.expression = "12+3\u00d75";
        info.answers = Arrays.asList("12+15", "27");
        view.showQuestion(info);
        // As with the word-ordering view, submit is true before any input and false once the
        // answer is complete.
        assertTrue(view.submit());

        IKeyBoardView keyboard = KeyBoardViewsForTest.degenerate(activity);
        keyboard.setKeyDownListener(new IKeyBoardView.KeyDownListener() {
            @Override
            public void onKeyDown(String key) {
                view.setAnswerState(key, true);
            }
        });
        // Trace: 1,2,+,1,5 gives "12+15"; break_line starts a new step; 2,8 gives "28"; delete
        // leaves "2"; 7 makes "27".
        for (String key : new String[]{"1", "2", "+", "1", "5", "break_line", "2", "8", "delete", "7"}) {
            KeyBoardViewsForTest.press(keyboard, key);
        }

        // The two steps come back joined by "=" as "12+15=27".
        assertEquals("[{\"blank_id\":1,\"content\":\"12+15=27\"}]", view.getAnswer());
        assertFalse(view.submit());
        assertTrue(view.isPassed());
    }
}
