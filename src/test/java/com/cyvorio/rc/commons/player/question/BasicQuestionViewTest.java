package com.cyvorio.rc.commons.player.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.solsabex.framework.service.ServiceProvider;
import com.solsabex.framework.utils.BaseApp;
import com.cyvorio.rc.commons.coretext.CoreTextBlockBuilder;
import com.cyvorio.rc.commons.player.keyboard.IKeyBoardView;
import com.cyvorio.rc.commons.player.keyboard.KeyBoardViewsForTest;
import com.cyvorio.rc.commons.services.QuestionService;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class BasicQuestionViewTest {

    /** The app's question type numbers, as its QuestionService hands them out. */
    private static QuestionService questionTypes() {
        return new QuestionService() {
            public int getConstantZero() { return 0; }
            public int getConstantOne() { return 1; }
            public int getConstantTwo() { return 2; }
            public int getConstantThree() { return 3; }
            public int getConstantFour() { return 4; }
            public int getConstantFive() { return 5; }
            public int getConstantSix() { return 6; }
            public int getConstantSeven() { return 7; }
            public int getConstantEight() { return 8; }
            public int getConstantFifteen() { return 15; }
            public int getConstantTwentySeven() { return 27; }
            public int getConstantSeventyFive() { return 75; }
            public int getOtherConstantOne() { return 1; }
            public int getOtherConstantTwo() { return 2; }
            public void releaseAll() { }
        };
    }

    @Test
    public void digitsTypedOnTheKeyboardFillTheFocusedBlankAndAreChecked() {
        ServiceProvider.getServiceProvider().getServiceManager().registerService("com.cyvorio.questionType", questionTypes());
        Activity activity = KeyBoardViewsForTest.questionHost();
        final BasicQuestionView view = new BasicQuestionView(activity, CoreTextBlockBuilder.ParagraphStyle.EDIT_DEFAULT);
        BasicQuestionView.BasicQuestionInfo info = new BasicQuestionView.BasicQuestionInfo();
        info.content = "3 \u00d7 4 = #{\"type\":\"blank\",\"id\":1}#";
        info.questionType = 0;
        BasicQuestionView.AnswerInfo answer = new BasicQuestionView.AnswerInfo();
        answer.id = 1;
        answer.answer = "12";
        info.answers = Collections.singletonList(answer);
        view.showQuestion(info);
        assertEquals("[]", view.getAnswer());

        IKeyBoardView keyboard = KeyBoardViewsForTest.numeric(activity);
        keyboard.setKeyDownListener(new IKeyBoardView.KeyDownListener() {
            @Override
            public void onKeyDown(String key) {
                view.setAnswerState(key, false);
            }
        });
        KeyBoardViewsForTest.press(keyboard, "1");
        KeyBoardViewsForTest.press(keyboard, "3");
        assertFalse(view.isPassed());
        KeyBoardViewsForTest.press(keyboard, "delete");
        KeyBoardViewsForTest.press(keyboard, "2");

        assertEquals("[{\"blank_id\":1,\"content\":\"12\"}]", view.getAnswer());
        assertTrue(view.isPassed());
    }
}
