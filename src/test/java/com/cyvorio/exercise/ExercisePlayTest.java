package com.cyvorio.exercise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.cyvorio.exercise.bean.OnlineExerciseQuestionInfo;
import com.cyvorio.exercise.playnative.exercise.paly.PlayExerciseShortVideoFragment;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.utils.BaseApp;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/**
 * An exercise of the backend stand-in's data played from the map: the open level's knowledge
 * points, then a choice, a blank and a vertical calculation answered on their keyboards, each
 * checked as it is submitted, and the result page with the stars and points of the submission.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class ExercisePlayTest {

    @After
    public void tearDown() {
        ExerciseScreens.stop();
    }

    @Test
    public void anOpenLevelOfTheMapIsPlayedToItsResult() throws Exception {
        ExerciseScreens screens = ExerciseScreens.start();
        View knowledge = openLevel(screens);
        assertEquals("第3关", ExerciseScreens.text(knowledge, R.id.tv_section_index));
        View play = screens.tap(knowledge.findViewById(R.id.btn_single));
        assertEquals("MainPlayFragment", screens.topFragment().getClass().getSimpleName());

        // The choice's options come shuffled; the pupil picks the one that reads 60 seconds, whose
        // code is B wherever it stands.
        ExerciseScreens.press(play, "B");
        screens.tap(play.findViewById(R.id.btn_single_question_submit));
        View result = answerTheBlankAndTheSum(screens, play);
        // The result's stars light up 300, 700 and 1100 ms after it shows, however late the answer came.
        ExerciseScreens.settle();

        JSONArray answers = submittedAnswers();
        assertEquals("[{\"blank_id\":\"1\",\"choice\":\"B\"}]", answers.getJSONObject(0).getString("answer"));
        assertEquals("[{\"blank_id\":1,\"content\":\"120\"}]", answers.getJSONObject(1).getString("answer"));
        assertEquals("[{\"blank_id\":1,\"content\":\"21\"}]", answers.getJSONObject(2).getString("answer"));

        assertEquals("x30", ExerciseScreens.text(result, R.id.tv_exercise_result_score));
        assertEquals("x10", ExerciseScreens.text(result, R.id.tv_exercise_result_coin));
        // The knowledge points' stars show in the result's own layout.
        ListView points = result.findViewById(R.id.knowledge_point_list);
        assertEquals(2, points.getChildCount());
        assertTrue(points.getChildAt(1).isShown() && points.getChildAt(1).getBottom() <= points.getHeight());
        // The three stars of the submission light up one after another.
        ImageView third = result.findViewById(R.id.right_star);
        assertEquals(R.drawable.exercise_result_star_right, shadowOf(third.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aQuestionLeftToRunOutOfTimeIsSentWithItsWholeTimeInMilliseconds() throws Exception {
        ExerciseScreens screens = ExerciseScreens.start();
        View play = screens.tap(openLevel(screens).findViewById(R.id.btn_single));

        // The choice is left alone until its 60 seconds have run out, then the next button goes on.
        for (int i = 0; i < 31; i++) {
            ExerciseScreens.settle();
        }
        screens.tap(play.findViewById(R.id.tv_play_next));
        answerTheBlankAndTheSum(screens, play);

        JSONArray answers = submittedAnswers();
        // The timed-out choice is sent unanswered, with its limit as the time, in the milliseconds
        // of the answered ones.
        assertEquals("", answers.getJSONObject(0).getString("answer"));
        assertEquals(60000L, answers.getJSONObject(0).getLong("spendTime"));
    }

    @Test
    public void aShortVideoQuestionLeftToRunOutOfTimeComesBackAfterItsVideo() throws Exception {
        ExerciseScreens screens = ExerciseScreens.start();
        OnlineExerciseQuestionInfo info = new OnlineExerciseQuestionInfo();
        info.parse(new JSONObject(("{'code':'0','data':{'limitTime':60,'packageList':[{'packageId':'p1',"
                + "'videoList':['v1.mp4'],'questionInfo':{'questionId':'q1','questionType':1,'question':'1+1=',"
                + "'questionItem':'[{\\'code\\':\\'A\\',\\'item\\':\\'2\\'}]',"
                + "'rightAnswer':'[{\\'blank_id\\':1,\\'choice\\':\\'A\\'}]'}}]}}").replace('\'', '"')));
        Bundle args = new Bundle();
        args.putSerializable("bundle_args_question_info", info);
        PlayExerciseShortVideoFragment play = BaseUIFragment.newFragment(screens.activity, PlayExerciseShortVideoFragment.class);
        play.setArguments(args);
        screens.entry.showFragment(play);
        ExerciseScreens.settle();
        // The package's video comes first, asking before it plays over mobile data: the pupil declines.
        Object prompt = screens.topFragment();
        ((BaseUIFragment<?>) prompt).finish();
        Method timeOut = PlayExerciseShortVideoFragment.class.getDeclaredMethod("submitAnswer", boolean.class);
        timeOut.setAccessible(true);
        timeOut.invoke(play, true);
        ExerciseScreens.settle();
        // Timed out, no choice picks another package: the question's video is asked for again, then the question.
        assertTrue(screens.topFragment() != prompt);
        assertEquals("当前是移动网络，确定要继续播放吗?", ExerciseScreens.text(screens.top(), R.id.dialog_common_content));
    }

    /** Opens unit 1's map and taps its open level, 1103: the level's knowledge points. */
    private static View openLevel(ExerciseScreens screens) throws InterruptedException {
        Bundle unit = new Bundle();
        unit.putInt(ExerciseMapFragment.PARAMS_EXERCISE_MAP_UNIT_ID, 1);
        View map = screens.open("exerciseMap", unit);
        return screens.tap(map.findViewWithTag(ExerciseMapBuilder.buildLevelTag("1103")));
    }

    /** Answers the level's blank (120) and its vertical sum (21) right: the result page. */
    private static View answerTheBlankAndTheSum(ExerciseScreens screens, View play) throws InterruptedException {
        ExerciseScreens.press(play, "1");
        ExerciseScreens.press(play, "2");
        ExerciseScreens.press(play, "0");
        screens.tap(play.findViewById(R.id.btn_single_question_submit));
        ExerciseScreens.press(play, "2");
        ExerciseScreens.press(play, "1");
        return screens.tap(play.findViewById(R.id.btn_single_question_submit));
    }

    /** The answers of the last submit that the backend stand-in logged. */
    private static JSONArray submittedAnswers() throws Exception {
        List<String> requests = Files.readAllLines(Paths.get("target/backend-requests.log"), StandardCharsets.UTF_8);
        String submitted = "";
        for (String request : requests) {
            if (request.startsWith("POST /exercise/exercise/submit ")) {
                submitted = request;
            }
        }
        return new JSONArray(new JSONObject(submitted.substring(submitted.indexOf('{')))
                .getString("answerList"));
    }
}
