/*
 * Robolectric test of a vertical calculation view. The question lays out "1 2" over "+ 9", with a
 * two-cell blank 1 and a one-cell blank 2 below. Keys from its keyboard are passed to
 * setAnswerState with false. getAnswer lists only blank 1, which was typed into; the untouched
 * blank 2 gets no entry.
 */
package com.cyvorio.rc.commons.player.question;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.solsabex.framework.utils.BaseApp;
import com.cyvorio.rc.commons.coretext.CoreTextBlockBuilder;
import com.cyvorio.rc.commons.player.keyboard.IKeyBoardView;
import com.cyvorio.rc.commons.player.keyboard.KeyBoardViewsForTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class VerticalCalculationQuestionViewTest {

    @Test
    public void digitsAndStrokesTypedOnItsKeyboardComeBackAsTheAnswer() {
        Activity activity = KeyBoardViewsForTest.questionHost();
        final VerticalCalculationQuestionView view =
                new VerticalCalculationQuestionView(activity, CoreTextBlockBuilder.ParagraphStyle.EDIT_DEFAULT);
        VerticalCalculationQuestionView.VerticalCalculationQuestionInfo info =
                new VerticalCalculationQuestionView.VerticalCalculationQuestionInfo();
        // "\n" separates the rows, and each blank's length gives its number of cells.
        info.question = "1 2\n+ 9\n#{\"type\":\"blank\",\"id\":1,\"length\":2}#"
                + " #{\"type\":\"blank\",\"id\":2,\"length\":1}#";
        view.showQuestion(info);

        IKeyBoardView keyboard = KeyBoardViewsForTest.verticalCalculation(activity);
        keyboard.setKeyDownListener(new IKeyBoardView.KeyDownListener() {
            @Override
            public void onKeyDown(String key) {
                view.setAnswerState(key, false);
            }
        });
        KeyBoardViewsForTest.press(keyboard, "2");
        // 2 then 1 makes "21", delete leaves "2", and 1 makes "21" again.
        KeyBoardViewsForTest.press(keyboard, "1");
        KeyBoardViewsForTest.press(keyboard, "delete");
        KeyBoardViewsForTest.press(keyboard, "1");
        // stroke adds the "stroke_" prefix to the blank's content instead of a character.
        KeyBoardViewsForTest.press(keyboard, "stroke");

        assertEquals("[{\"blank_id\":1,\"content\":\"stroke_21\"}]", view.getAnswer());
    }
}
