package com.cyvorio.rc.commons.player.question.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import com.solsabex.coretext.TextEnv;
import com.solsabex.framework.utils.BaseApp;
import com.cyvorio.base.coretext.QuestionTextView;
import com.cyvorio.rc.commons.bean.AnswerInfo;
import com.cyvorio.rc.commons.bean.QuestionInfo;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class HWVerticalCalculationQuestionViewTest {

    @Test
    public void thePupilsCellsAreMarkedAgainstTheBlanksAndTheRightAnswerShowsRight() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HWVerticalCalculationQuestionView view = new HWVerticalCalculationQuestionView(activity);
        QuestionInfo info = new QuestionInfo();
        info.question = "1 2\n+ 9\n#{\"type\":\"blank\",\"id\":1}# #{\"type\":\"blank\",\"id\":2}#";
        info.answers = Arrays.asList(answer(1, "5"), answer(2, "one"));
        info.blankAnswers = Arrays.asList(answer(1, "2"), answer(2, "1|one"));
        final QuestionInfo[] tapped = new QuestionInfo[1];
        view.setOnItemClickListener(new HWAdapterClickListener() {
            @Override
            public void onItemClick(QuestionInfo questionInfo, String questionTag) {
                tapped[0] = questionInfo;
            }
        });

        view.bindReviewQuestion(null, info, "1", false);
        TextEnv cells = ((QuestionTextView) view.getChildAt(0)).getPageBlock().getTextEnv();
        assertEquals("5", cells.getEditableValue(1).getValue());
        assertEquals(HWBlankAnswerView.WRONG_COLOR, cells.getEditableValue(1).getColor());
        // Either alternative of a blank counts as right.
        assertEquals(HWBlankAnswerView.RIGHT_COLOR, cells.getEditableValue(2).getColor());
        view.performClick();
        assertSame(info, tapped[0]);

        view.bindReviewQuestion(null, info, "1", true);
        cells = ((QuestionTextView) view.getChildAt(0)).getPageBlock().getTextEnv();
        assertEquals("2", cells.getEditableValue(1).getValue());
        assertEquals(HWBlankAnswerView.RIGHT_COLOR, cells.getEditableValue(1).getColor());
    }

    private static AnswerInfo answer(int sequence, String value) {
        AnswerInfo answer = new AnswerInfo();
        answer.sequence = sequence;
        answer.answerValue = value;
        return answer;
    }
}
