package com.cyvorio.exercise;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.utils.BaseApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The pupil's PK record: the wins, defeats and draws, and one row per match with the opponent,
 * the score and its outcome, under a date heading for each day.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class PkRecordTest {

    @After
    public void tearDown() {
        ExerciseScreens.stop();
    }

    @Test
    public void theMatchesAreListedUnderTheirDaysWithTheTotals() throws Exception {
        ExerciseScreens screens = ExerciseScreens.start();
        ExercisePkRecordFragment record = BaseUIFragment.newFragment(screens.activity, ExercisePkRecordFragment.class);
        screens.entry.showFragment(record);
        ExerciseScreens.settle();
        View page = record.getView();

        assertEquals("5", page.findViewById(R.id.exercise_pk_score_view).getContentDescription().toString());
        assertEquals("2", ExerciseScreens.text(page, R.id.tv_exercise_pk_num_fail));
        assertEquals("1", ExerciseScreens.text(page, R.id.tv_exercise_pk_num_tie));

        ViewGroup refresh = page.findViewById(R.id.srl_exercise_pk_record);
        ListView list = null;
        for (int i = 0; i < refresh.getChildCount(); i++) {
            if (refresh.getChildAt(i) instanceof ListView) {
                list = (ListView) refresh.getChildAt(i);
            }
        }
        // The list's footer is its load-more row; the matches are the adapter's rows.
        ListAdapter matches = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        assertEquals(3, matches.getCount());
        int[] outcomes = {R.drawable.exercise_pk_result_icon_win, R.drawable.exercise_pk_result_icon_tie,
                R.drawable.exercise_pk_result_icon_fail};
        String[] rows = {"VS 小红 12 : 10", "VS 小刚 8 : 8", "VS 小红 6 : 9"};
        // The first two matches were played on the same day, the third three days before.
        int[] headings = {View.VISIBLE, View.GONE, View.VISIBLE};
        for (int i = 0; i < 3; i++) {
            View row = matches.getView(i, null, list);
            assertEquals(rows[i], ExerciseScreens.text(row, R.id.exercise_pk_vs_name) + " "
                    + ExerciseScreens.text(row, R.id.tv_exercise_pk_score));
            ImageView outcome = row.findViewById(R.id.iv_exercise_pk_result);
            assertEquals(outcomes[i], shadowOf(outcome.getDrawable()).getCreatedFromResId());
            assertEquals(headings[i], row.findViewById(R.id.tv_exercise_pk_time).getVisibility());
        }
    }
}
