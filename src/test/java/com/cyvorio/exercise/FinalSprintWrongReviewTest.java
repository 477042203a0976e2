package com.cyvorio.exercise;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.solsabex.framework.utils.BaseApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * The final sprint's wrong review: the wrong questions of a stage, grouped by the lesson they
 * came from, with the pupil's answers; a stage without wrong questions says so, and a stage seen
 * before comes back without asking again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class FinalSprintWrongReviewTest {

    @After
    public void tearDown() {
        ExerciseScreens.stop();
    }

    @Test
    public void theWrongQuestionsOfAStageAreListedByLesson() throws Exception {
        ExerciseScreens screens = ExerciseScreens.start();
        long askedBefore = asked();
        Bundle args = new Bundle();
        args.putInt("subject_type", 0);
        args.putInt("bundle_args_stage", 1);
        View review = screens.open("ExerciseFinalSprintWrongReview", args);

        ListView list = review.findViewById(R.id.lv_homework);
        ListAdapter questions = list.getAdapter();
        assertEquals(3, questions.getCount());
        String[] headings = {"第2节错题", null, "第5节错题"};
        for (int i = 0; i < 3; i++) {
            View row = questions.getView(i, null, list);
            assertEquals((i + 1) + ".", ExerciseScreens.text(row, R.id.tv_index));
            if (headings[i] == null) {
                assertEquals(View.GONE, row.findViewById(R.id.type_layout).getVisibility());
            } else {
                assertEquals(headings[i], ExerciseScreens.text(row, R.id.tv_type));
            }
        }
        assertEquals(View.VISIBLE, review.findViewById(R.id.tv_btn_revise).getVisibility());

        screens.tap(review.findViewById(R.id.tv_step_3));
        assertEquals(View.VISIBLE, review.findViewById(R.id.layout_empty).getVisibility());
        assertEquals(View.INVISIBLE, review.findViewById(R.id.tv_btn_revise).getVisibility());

        screens.tap(review.findViewById(R.id.tv_step_1));
        assertEquals(3, questions.getCount());
        assertEquals(askedBefore + 2, asked());
    }

    @Test
    public void aStageLeftWhileItLoadsKeepsItsResultToItself() throws Exception {
        ExerciseScreens screens = ExerciseScreens.start();
        Bundle args = new Bundle();
        args.putInt("subject_type", 0);
        args.putInt("bundle_args_stage", 1);
        View review = screens.open("ExerciseFinalSprintWrongReview", args);

        // Stage 3 (no wrong questions) is asked, and stage 1 picked again before its answer comes.
        review.findViewById(R.id.tv_step_3).performClick();
        screens.tap(review.findViewById(R.id.tv_step_1));
        assertEquals(3, ((ListView) review.findViewById(R.id.lv_homework)).getAdapter().getCount());
        assertEquals(View.VISIBLE, review.findViewById(R.id.tv_btn_revise).getVisibility());

        screens.tap(review.findViewById(R.id.tv_step_3));
        assertEquals(View.VISIBLE, review.findViewById(R.id.layout_empty).getVisibility());
    }

    /** How often the log of the backend stand-in, kept over runs, has the stage's wrong questions asked. */
    private static long asked() throws Exception {
        Path log = Paths.get("target/backend-requests.log");
        return !Files.exists(log) ? 0 : Files.readAllLines(log, StandardCharsets.UTF_8).stream()
                .filter(line -> line.startsWith("GET /exercise/terminal-sprint/question-wrong ")).count();
    }
}
