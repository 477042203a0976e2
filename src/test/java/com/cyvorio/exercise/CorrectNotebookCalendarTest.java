package com.cyvorio.exercise;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import com.cyvorio.exercise.correctnotebook.CorrectNoteBookDateListFragment;
import com.solsabex.framework.utils.BaseApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * The maths correct notebook's calendar: the month of the shown day marks the days with wrong
 * answers and those corrected; a day without answers only says so, and a marked day closes the
 * calendar and loads that day's wrong answers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class CorrectNotebookCalendarTest {

    @After
    public void tearDown() {
        ExerciseScreens.stop();
    }

    @Test
    public void aMarkedDayPickedInTheMonthLoadsThatDaysWrongAnswers() throws Exception {
        ExerciseScreens screens = ExerciseScreens.start();
        Bundle args = new Bundle();
        args.putString(CorrectNoteBookDateListFragment.BUNDLE_AGRS_DATA_ACQUIRE_TYPE,
                CorrectNoteBookDateListFragment.DATA_ACQUIRE_TYPE_WRONG_LIST);
        View list = screens.open("correctNoteBookDateList", args);
        assertEquals("2024-9-10", ExerciseScreens.text(list, R.id.tv_date));
        assertEquals(2, ((ListView) list.findViewById(R.id.lv_exercise_correct_note_book_list_new)).getAdapter().getCount());

        View calendar = screens.tap(list.findViewById(R.id.rl_date_layout));
        assertEquals("2024年9月", ExerciseScreens.text(calendar, R.id.select_date));
        // September 2024 begins on a Sunday: on a 700 by 700 calendar, under the row of weekday
        // names, day 5 is the fifth cell of the first week and day 3 the third.
        View month = calendar.findViewById(R.id.calendarView);
        month.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY));
        month.layout(0, 0, 700, 700);
        touch(month, 450, 150);
        assertEquals(View.VISIBLE, calendar.findViewById(R.id.no_error_toast).getVisibility());
        assertEquals("ExerciseCorrectNoteCalendarFragment", screens.topFragment().getClass().getSimpleName());

        touch(month, 250, 150);
        ExerciseScreens.settle();
        assertEquals("CorrectNoteBookDateListFragment", screens.topFragment().getClass().getSimpleName());
        assertEquals("2024-9-3", ExerciseScreens.text(list, R.id.tv_date));
        assertEquals(1, ((ListView) list.findViewById(R.id.lv_exercise_correct_note_book_list_new)).getAdapter().getCount());
    }

    @Test
    public void theNoticeOfADayWithoutAnswersStillGoesAfterAPauseAndResume() throws Exception {
        Bundle args = new Bundle();
        args.putString(CorrectNoteBookDateListFragment.BUNDLE_AGRS_DATA_ACQUIRE_TYPE,
                CorrectNoteBookDateListFragment.DATA_ACQUIRE_TYPE_WRONG_LIST);
        ExerciseScreens screens = ExerciseScreens.start();
        View calendar = screens.tap(screens.open("correctNoteBookDateList", args).findViewById(R.id.rl_date_layout));
        View month = calendar.findViewById(R.id.calendarView);
        month.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY));
        month.layout(0, 0, 700, 700);
        // Day 5 has no answers: its notice shows, and the page is paused and resumed at once.
        touch(month, 450, 150);
        Fragment page = (Fragment) screens.topFragment();
        page.getParentFragmentManager().beginTransaction().setMaxLifecycle(page, Lifecycle.State.STARTED).commitNow();
        page.getParentFragmentManager().beginTransaction().setMaxLifecycle(page, Lifecycle.State.RESUMED).commitNow();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.GONE, calendar.findViewById(R.id.no_error_toast).getVisibility());
    }

    private static void touch(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
