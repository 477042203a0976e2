/*
 * Feeds question records to the exercise player's question views and checks how each one judges
 * the answers keyed in. Three records are read from the stub backend file and turned by
 * QuestionUtils into a choice, a blank and a vertical calculation, while the multi-step record is
 * built inline. Answers go in through setAnswerState, one key at a time. isPassed, submit and
 * getAnswer then report the result.
 */
package com.cyvorio.exercise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.cyvorio.exercise.utils.QuestionUtils;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.coretext.CoreTextBlockBuilder;
import com.cyvorio.rc.commons.player.keyboard.KeyBoardViewsForTest;
import com.cyvorio.rc.commons.player.question.BasicQuestionView;
import com.cyvorio.rc.commons.player.question.ChoiceQuestionView;
import com.cyvorio.rc.commons.player.question.IQuestionView;
import com.cyvorio.rc.commons.player.question.SolveQuestionView;
import com.cyvorio.rc.commons.player.question.VerticalCalculationQuestionView;
import com.solsabex.framework.service.ServiceProvider;
import com.solsabex.framework.utils.BaseApp;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * How the exercise player checks answers: a question's record becomes its view's question, whose
 * right answer the keys pressed are checked against; a multi-step maths question goes on to the
 * step that the right choice leads to and counts as passed when its last step is right.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class ExerciseAnswerRulesTest {

    private Activity activity;

    /** The player follows the blank in focus; these rules do not need it to. */
    private static final IQuestionView.IndexChangeListener PLAYER = new IQuestionView.IndexChangeListener() {
        @Override
        public void onIndexChanged(int index, int subIndex, boolean answered) {
        }
    };

    @Before
    public void setUp() {
        // The question-type service is registered before each test, so every view the test builds
        // afterwards can find it.
        activity = KeyBoardViewsForTest.questionHost();
        ServiceProvider.getServiceProvider().getServiceManager()
                .registerService("com.cyvorio.questionType", KeyBoardViewsForTest.questionTypes());
    }

    /** The questions of the exercise the backend stand-in hands out for level 1103. */
    private static JSONArray levelQuestions() throws Exception {
        // The path is relative, so the test has to run with the module directory as its working
        // directory.
        String records = new String(Files.readAllBytes(Paths.get(
                "stubs/localbackend/data/exercise/exercise/begin-exercise-new.json")), StandardCharsets.UTF_8);
        // The file holds an array of replies. The first reply's data.questionList is used, and the
        // tests take its entries 0, 1 and 2 in that order.
        return new JSONArray(records).getJSONObject(0).getJSONObject("data").getJSONArray("questionList");
    }

    @Test
    public void aChoiceABlankAndAVerticalCalculationAreCheckedAgainstTheirRecords() throws Exception {
        JSONArray questions = levelQuestions();
        CoreTextBlockBuilder.ParagraphStyle style = CoreTextBlockBuilder.ParagraphStyle.EDIT_DEFAULT;

        ChoiceQuestionView choice = new ChoiceQuestionView(activity, style);
        choice.showQuestion(QuestionUtils.toChoiceQuestionInfo(new QuestionInfo(questions.getJSONObject(0), 0)));
        // Choosing A is wrong and leaves the question unpassed. Choosing B then replaces it, so
        // the answer holds only B.
        choice.setAnswerState("A", true);
        assertFalse(choice.isPassed());
        choice.setAnswerState("B", true);
        assertTrue(choice.isPassed());
        assertEquals("[{\"blank_id\":\"1\",\"choice\":\"B\"}]", choice.getAnswer());

        BasicQuestionView blank = new BasicQuestionView(activity, style);
        blank.showQuestion(QuestionUtils.toBasicQuestionInfo(new QuestionInfo(questions.getJSONObject(1), 1)));
        // Keys go into the blank in order. The test expects the first two keys alone to be wrong
        // and the third to complete the right answer.
        blank.setAnswerState("1", false);
        blank.setAnswerState("2", false);
        assertFalse(blank.isPassed());
        blank.setAnswerState("0", false);
        assertTrue(blank.isPassed());

        VerticalCalculationQuestionView vertical = new VerticalCalculationQuestionView(activity, style);
        vertical.setIndexChangeListener(PLAYER);
        vertical.showQuestion(QuestionUtils.toVerticalCalculationQuestionInfo(new QuestionInfo(questions.getJSONObject(2), 2)));
        vertical.setAnswerState("2", false);
        vertical.setAnswerState("2", false);
        assertFalse(vertical.isPassed());
        // delete takes back the second 2, and 1 is typed in its place; the view then judges the
        // entry right.
        vertical.setAnswerState("delete", false);
        vertical.setAnswerState("1", false);
        assertTrue(vertical.isPassed());
    }

    @Test
    public void aMultiStepAnswerGoesOnToTheStepItsChoiceLeadsTo() throws Exception {
        // Step 1 asks what to work out first; the right choice (A) leads to step 2, a blank.
        JSONObject first = new JSONObject().put("questionId", "m1-1").put("questionNo", 1).put("stage", 1)
                .put("questionType", 1).put("question", "第一步先算什么？")
                .put("questionItem", "[{\"code\":\"A\",\"item\":\"12-3\"},{\"code\":\"B\",\"item\":\"12+5\"}]")
                .put("rightAnswer", "[{\"blank_id\":1,\"choice\":\"A\"}]")
                .put("answerMap", new JSONObject().put("A", 2));
        JSONObject second = new JSONObject().put("questionId", "m1-2").put("questionNo", 2).put("stage", 2)
                .put("questionType", 0).put("question", "12 - 3 + 5 = #{\"type\":\"blank\",\"id\":1}#")
                .put("rightAnswer", "[{\"blank_id\":1,\"content\":\"14\"}]").put("formerQ", 1).put("isEnd", 1);
        JSONObject record = new JSONObject().put("questionId", "m1").put("questionType", 10)
                .put("question", "小明有12个苹果，吃了3个，又买了5个，现在有几个？")
                .put("subQuestions", new JSONArray().put(first).put(second));

        // Both dialog callbacks do nothing, so no dialog opens, and the step flow is checked
        // through the view's own methods.
        SolveQuestionView view = new SolveQuestionView(activity, CoreTextBlockBuilder.ParagraphStyle.EDIT_DEFAULT, 0, 1,
                new SolveQuestionView.ShowDialog() {
                    @Override
                    public void showDialog(SolveQuestionView.SolveDialogOnClickListener dialogListener) {
                    }

                    @Override
                    public void showStepDialog(SolveQuestionView.SolveDialogOnClickListener dialogListener,
                                               SolveQuestionView.StepQuestionInfo step, int depth) {
                    }
                });
        view.setIndexChangeListener(PLAYER);
        view.showQuestion(QuestionUtils.toSolveQuestionInfo(new QuestionInfo(record, 0)));

        view.setAnswerState("A", true);
        // The step is answered and handled by the view itself: it moves on instead of finishing.
        assertTrue(view.submit());
        assertTrue(view.isStepAdvanced());
        assertTrue(view.isAnswerCorrect());

        // Typing 1 and then 4 gives 14, the right content for step 2's blank. Because this is the
        // last step, submit now returns false while the question counts as passed.
        view.setAnswerState("1", false);
        view.setAnswerState("4", false);
        assertFalse(view.submit());
        assertTrue(view.isPassed());
        JSONObject answer = new JSONObject(view.getAnswer());
        // The answer records answerStage 3 after two answered steps, and lists both steps in
        // stepQuestionList.
        assertEquals(3, answer.getInt("answerStage"));
        assertEquals(2, answer.getJSONArray("stepQuestionList").length());
    }
}
