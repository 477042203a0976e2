/*
 * Robolectric test of a true-or-false question. The statement "2 + 2 = 5" has "×" as its right
 * answer, and the judge keyboard's √ and × keys are passed to setAnswerState with true. A later
 * key replaces an earlier one. After √ then ×, getAnswer reports only ×, with blank_id written as
 * the string "1", and the question passes.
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

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class ChoiceQuestionViewTest {

    @Test
    public void theJudgeKeyTappedIsTheChoiceReportedAndMarked() {
        Activity activity = KeyBoardViewsForTest.questionHost();
        final ChoiceQuestionView view = new ChoiceQuestionView(activity, CoreTextBlockBuilder.ParagraphStyle.EDIT_DEFAULT);
        ChoiceQuestionView.ChoiceQuestionInfo info = new ChoiceQuestionView.ChoiceQuestionInfo();
        info.content = "2 + 2 = 5";
        info.questionType = 1;
        ChoiceQuestionView.AnswerInfo right = new ChoiceQuestionView.AnswerInfo();
        right.value = "\u00d7";
        info.answers = Collections.singletonList(right);
        view.showQuestion(info);
        // Before any key is pressed, the answer is an empty string, not "[]".
        assertEquals("", view.getAnswer());

        IKeyBoardView keyboard = KeyBoardViewsForTest.judge(activity);
        keyboard.setKeyDownListener(new IKeyBoardView.KeyDownListener() {
            @Override
            public void onKeyDown(String key) {
                view.setAnswerState(key, true);
            }
        });
        // √ alone leaves the question not passed.
        KeyBoardViewsForTest.press(keyboard, "\u221a");
        assertFalse(view.isPassed());
        KeyBoardViewsForTest.press(keyboard, "\u00d7");

        // Only one entry remains, so × replaced the earlier √ instead of being added beside it.
        assertEquals("[{\"blank_id\":\"1\",\"choice\":\"\u00d7\"}]", view.getAnswer());
        assertTrue(view.isPassed());
    }
}
