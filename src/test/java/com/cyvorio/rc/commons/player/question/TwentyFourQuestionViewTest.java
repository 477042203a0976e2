/*
 * Robolectric test of a 24-point question. Numbers 1 to 4 come with one blank before "=24", and
 * the view builds its own number keyboard as the first child of the root that showQuestion
 * returns. The answer entry carries only a blank id and no expected content. Passing therefore
 * rests on the formula typed, and getAnswer reports it as that blank's content.
 */
package com.cyvorio.rc.commons.player.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import com.solsabex.framework.utils.BaseApp;
import com.cyvorio.rc.commons.coretext.CoreTextBlockBuilder;
import com.cyvorio.rc.commons.player.keyboard.IKeyBoardView;
import com.cyvorio.rc.commons.player.keyboard.KeyBoardViewsForTest;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class TwentyFourQuestionViewTest {

    @Test
    public void keysOfTheNumberKeyboardFillTheFormulaBlank() {
        Activity activity = KeyBoardViewsForTest.questionHost();
        TwentyFourQuestionView view = new TwentyFourQuestionView(activity, CoreTextBlockBuilder.ParagraphStyle.EDIT_DEFAULT);
        TwentyFourQuestionView.TwentyFourQuestionInfo info = new TwentyFourQuestionView.TwentyFourQuestionInfo();
        info.question = "#{\"type\":\"blank\",\"id\":1}#=24 ";
        info.numbers = Arrays.asList("1", "2", "3", "4");
        info.answers = new ArrayList<TwentyFourQuestionView.AnswerInfo>();
        TwentyFourQuestionView.AnswerInfo answer = new TwentyFourQuestionView.AnswerInfo();
        answer.blankId = 1;
        info.answers.add(answer);
        ViewGroup root = (ViewGroup) view.showQuestion(info);

        IKeyBoardView keyboard = (IKeyBoardView) root.getChildAt(0);
        // No listener is set, so the presses reach the view through its own keyboard. They type
        // 1×2×3×4, which equals 24.
        for (String key : new String[] {"1", "\u00d7", "2", "\u00d7", "3", "\u00d7", "4"}) {
            KeyBoardViewsForTest.press(keyboard, key);
        }

        assertEquals("[{\"blank_id\":1,\"content\":\"1\u00d72\u00d73\u00d74\"}]", view.getAnswer());
        assertTrue(view.isPassed());
    }
}
