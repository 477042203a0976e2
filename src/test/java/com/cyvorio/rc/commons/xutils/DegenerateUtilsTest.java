/*
 * Checks DegenerateUtils.checkAnswers, which gives each step of a worked calculation a status, and
 * getScore, which turns the statuses into points out of 100. In the cases shown, a step passes
 * when it keeps the value of the original expression, and the last step must also be the result
 * worked out, not an expression. With two steps, one failed step costs half the score.
 */
package com.cyvorio.rc.commons.xutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyvorio.rc.commons.player.question.DegenerationQuestionView.DegenerateAnswerStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DegenerateUtilsTest {

    /**
     * The accepted results, shared by every case below.
     */
    private static final List<String> ANSWERS = Arrays.asList("18");

    @Test
    public void stepsThatKeepTheValueAndEndOnTheResultScoreFull() {
        List<DegenerateAnswerStatus> statuses = DegenerateUtils.checkAnswers(
                Arrays.asList("12+6", "18"), ANSWERS, "3×4+6", "18");
        assertEquals(2, statuses.size());
        assertEquals(100, DegenerateUtils.getScore(statuses));
    }

    @Test
    public void aWrongOrEmptyStepOrAWrongEndLosesItsShare() {
        List<DegenerateAnswerStatus> wrongStep = DegenerateUtils.checkAnswers(
                Arrays.asList("3×10", "18"), ANSWERS, "3×4+6", "18");
        assertFalse(wrongStep.get(0).passed);
        assertEquals("第1步计算错误", wrongStep.get(0).message);
        assertEquals(50, DegenerateUtils.getScore(wrongStep));

        List<DegenerateAnswerStatus> empty = DegenerateUtils.checkAnswers(
                Arrays.asList("", "18"), ANSWERS, "3×4+6", "18");
        assertEquals("第1步未填写", empty.get(0).message);

        // the same value, but not yet worked out to the result
        List<DegenerateAnswerStatus> unfinished = DegenerateUtils.checkAnswers(
                Arrays.asList("12+6"), ANSWERS, "3×4+6", "12+6");
        assertFalse(unfinished.get(0).passed);
        assertEquals(0, DegenerateUtils.getScore(unfinished));
        // A list with no steps scores 0.
        assertEquals(0, DegenerateUtils.getScore(DegenerateUtils.checkAnswers(
                Arrays.<String>asList(), ANSWERS, "3×4+6", "")));
        // 18.0 matches the answer 18 by value, so a decimal form of the result is accepted.
        assertTrue(DegenerateUtils.checkAnswers(Arrays.asList("18.0"), ANSWERS, "3×4+6", "18.0").get(0).passed);
    }
}
