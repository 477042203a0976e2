package com.cyvorio.rc.commons.xutils;

import android.text.TextUtils;

import com.cyvorio.rc.commons.player.question.DegenerationQuestionView.DegenerateAnswerStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * Marks a worked calculation ("expression = step = ... = result"): each step the pupil writes must
 * keep the value of the expression, and the last one must be the answer.
 */
public class DegenerateUtils {

    /**
     * @param subAnswers the steps after the expression, in order
     * @param answers    the accepted answers, the result last
     * @param lastSegment the last step as written, which must equal the result
     * @return one status per step; a step is passed when its value equals the expression's, and
     * the last one also needs to be the result
     */
    public static List<DegenerateAnswerStatus> checkAnswers(List<String> subAnswers, List<String> answers,
                                                            String expression, String lastSegment) {
        List<DegenerateAnswerStatus> statuses = new ArrayList<>();
        double value = Calculator.calculate(expression);
        String result = answers == null || answers.isEmpty() ? null : answers.get(answers.size() - 1);
        for (int i = 0; i < subAnswers.size(); i++) {
            String step = subAnswers.get(i).trim();
            DegenerateAnswerStatus status = new DegenerateAnswerStatus();
            if (TextUtils.isEmpty(step)) {
                status.message = "第" + (i + 1) + "步未填写";
            } else if (Math.abs(Calculator.calculate(step) - value) > 1e-9) {
                status.message = "第" + (i + 1) + "步计算错误";
            } else if (i == subAnswers.size() - 1 && !isResult(lastSegment, result)) {
                status.message = "结果错误";
            } else {
                status.passed = true;
            }
            statuses.add(status);
        }
        return statuses;
    }

    /**
     * @return the share of passed steps as a whole percentage; 0 when there is none
     */
    public static int getScore(List<DegenerateAnswerStatus> statuses) {
        if (statuses == null || statuses.isEmpty()) {
            return 0;
        }
        int passed = 0;
        for (DegenerateAnswerStatus status : statuses) {
            if (status.passed) {
                passed++;
            }
        }
        return passed * 100 / statuses.size();
    }

    private static boolean isResult(String lastSegment, String result) {
        if (lastSegment == null || result == null) {
            return false;
        }
        String written = lastSegment.trim();
        return written.equals(result.trim())
                || Math.abs(Calculator.calculate(written) - Calculator.calculate(result)) < 1e-9
                && written.matches("-?\\d+(\\.\\d+)?");
    }
}
