/*
 * Shows ExerciseResultFragment over the entry screen with a made-up submission, then reads back
 * which stars lit and which reward rows show. show builds the submission with rewards that grow
 * with the star count, hands it to the fragment in its arguments and settles, so the stars'
 * delayed animations have run. lit then counts the lit stars by the drawable each star was created
 * from.
 */
package com.cyvorio.exercise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.cyvorio.exercise.bean.OnlineExerciseSubmitResult;
import com.cyvorio.exercise.playnative.exercise.result.ExerciseResultFragment;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.utils.BaseApp;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The score and star rules of an exercise's result: as many stars light up as the submission
 * earned; none is a failure, which tells how to earn the reward; a pupil who is not a member is
 * shown what a member would have got for the same stars.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class ExerciseResultRulesTest {

    /**
     * The three star views from left to right.
     */
    private static final int[] STARS = {R.id.left_star, R.id.middle_star, R.id.right_star};
    /**
     * Each star's lit image sits at the same index as the star in STARS, which lit relies on.
     */
    private static final int[] LIT = {R.drawable.exercise_result_star_left, R.drawable.exercise_result_star_middle,
            R.drawable.exercise_result_star_right};

    @After
    public void tearDown() {
        // Puts the online environment back and drops the database helper, so the next test starts
        // from a fresh state.
        ExerciseScreens.stop();
    }

    @Test
    public void theStarsEarnedLightUpAndNoneIsAFailure() throws Exception {
        ExerciseScreens screens = ExerciseScreens.start();

        // Two stars give 3 × 2 = 6 coins and 10 × 2 = 20 points, with 6 × 2 = 12 member coins.
        View twoStars = show(screens, 2);
        assertEquals(2, lit(twoStars));
        assertEquals("x6", ExerciseScreens.text(twoStars, R.id.tv_exercise_result_coin));
        assertEquals("x20", ExerciseScreens.text(twoStars, R.id.tv_exercise_result_score));
        // With payStatus 1 the member's reward row shows beside the pupil's own.
        assertEquals(View.VISIBLE, twoStars.findViewById(R.id.ll_reward_vip).getVisibility());
        assertEquals("x12", ExerciseScreens.text(twoStars, R.id.tv_exercise_result_coin_vip));
        assertEquals(View.GONE, twoStars.findViewById(R.id.tv_get_reward_tip).getVisibility());

        // With no stars every reward is 0: the tip on earning the reward shows and the member row
        // does not.
        View none = show(screens, 0);
        assertEquals(0, lit(none));
        assertEquals(View.VISIBLE, none.findViewById(R.id.tv_get_reward_tip).getVisibility());
        // The member row is only checked as not visible, whether it is gone or invisible.
        assertNotEquals(View.VISIBLE, none.findViewById(R.id.ll_reward_vip).getVisibility());
    }

    /** The result of a submission that earned the stars, with 3 coins and 10 points a star. */
    private static View show(ExerciseScreens screens, int stars) throws Exception {
        OnlineExerciseSubmitResult submission = new OnlineExerciseSubmitResult();
        submission.parse(new JSONObject().put("code", "0").put("data", new JSONObject()
                .put("payStatus", 1).put("myStar", stars).put("totalStar", 3)
                .put("baseRewardCoin", 3 * stars).put("baseRewardScore", 10 * stars)
                .put("vipCoin", 6 * stars).put("vipScore", 20 * stars)
                .put("knowledgeList", new JSONArray())));
        // The fragment reads the submission and the scene from these argument keys.
        Bundle args = new Bundle();
        args.putSerializable("bundle_args_exam_result", submission);
        args.putInt("bundle_args_scene", 2);
        ExerciseResultFragment result = BaseUIFragment.newFragment(screens.activity, ExerciseResultFragment.class);
        result.setArguments(args);
        screens.entry.showFragment(result);
        // settle moves the clock on by up to two seconds, long enough for the stars that light one
        // after another.
        ExerciseScreens.settle();
        return result.getView();
    }

    private static int lit(View result) {
        int count = 0;
        for (int i = 0; i < STARS.length; i++) {
            ImageView star = result.findViewById(STARS[i]);
            // A star with no drawable, or one not made from its lit image, is not counted.
            if (star.getDrawable() != null && shadowOf(star.getDrawable()).getCreatedFromResId() == LIT[i]) {
                count++;
            }
        }
        return count;
    }
}
