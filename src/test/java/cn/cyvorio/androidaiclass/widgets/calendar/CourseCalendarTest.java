/*
 * Checks the course calendar's date rules and how its month and week pagers keep one selected
 * date. The first two tests call the static helpers of CalendarUtil and DateUtils with fixed
 * dates, so they need no views. The last two build a Miui10Calendar on an activity made by
 * Robolectric. One drives its month pager by calls, and the other drives it by a touch on a
 * laid-out page. A listener records each page change and tap as a string, so the order of the
 * callbacks can be compared in one assert.
 */
package cn.cyvorio.androidaiclass.widgets.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import cn.cyvorio.androidaiclass.attendCourse.bean.CalendarTipsBean;
import cn.cyvorio.androidaiclass.utils.DateUtils;
import cn.cyvorio.androidaiclass.widgets.calendar.enumeration.CalendarState;
import cn.cyvorio.androidaiclass.widgets.calendar.listener.OnCalendarChangedListener;
import cn.cyvorio.androidaiclass.widgets.calendar.utils.CalendarUtil;
import cn.cyvorio.androidaiclass.widgets.calendar.view.CalendarPageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.joda.time.LocalDate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The course calendar's date rules: Monday-first pages, week lesson counts, course and unfinished
 * marks, and the month and week pagers kept on one selected date.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseCalendarTest {

    @Test
    public void pagesStartOnMondayAndCountTheLessonsOfTheSelectedWeek() {
        // 42 cells are six Monday-first weeks. 1 September 2024 is a Sunday, so the first row
        // begins on Monday 26 August, and index 41 falls 41 days later, on 6 October.
        List<LocalDate> september = CalendarUtil.getMonthCalendar(new LocalDate(2024, 9, 15));
        assertEquals(42, september.size());
        assertEquals(new LocalDate(2024, 8, 26), september.get(0));
        assertEquals(new LocalDate(2024, 10, 6), september.get(41));

        // The tip on 8 September sits just outside the week, so it tests which day the week starts
        // on.
        List<CalendarTipsBean> tips = Arrays.asList(
                new CalendarTipsBean(new LocalDate(2024, 9, 8), 5),   // the Sunday before
                new CalendarTipsBean(new LocalDate(2024, 9, 9), 2),   // Monday
                new CalendarTipsBean(new LocalDate(2024, 9, 15), 1)); // Sunday of the same week
        // 11 September is a Wednesday, so its Monday-first week runs from 9 to 15 September and
        // the count is 2 + 1 = 3. A Sunday-first week (8 to 14) would give 5 + 2 = 7 instead.
        assertEquals(3, CalendarUtil.getWeekLessonCount(new LocalDate(2024, 9, 11), tips));

        // The current moment can be chosen as a class time, but the same moment 24 hours earlier
        // cannot.
        assertTrue(CalendarUtil.isCanChooseClassTime(CalendarUtil.getCalendar(System.currentTimeMillis())));
        assertFalse(CalendarUtil.isCanChooseClassTime(CalendarUtil.getCalendar(System.currentTimeMillis() - 86400000L)));
    }

    @Test
    public void dayTimesAreComparedInTheirOwnUnits() {
        // The noon of 5 March 2024 in the default time zone, as epoch milliseconds.
        long noon = new LocalDate(2024, 3, 5).toDateTimeAtStartOfDay().plusHours(12).getMillis();
        long nextDay = noon + 86400000L;
        // isSameDay takes epoch seconds, hence the division by 1000. One hour after noon is still
        // the same day, and 24 hours later is not.
        assertTrue(DateUtils.isSameDay(noon / 1000, (noon + 3600000L) / 1000));
        assertFalse(DateUtils.isSameDay(noon / 1000, nextDay / 1000));
        // isSameDayInMillis takes the milliseconds as they are.
        assertFalse(DateUtils.isSameDayInMillis(noon, nextDay));
        // 3725 seconds are 1 hour, 2 minutes and 5 seconds, each padded to two digits.
        assertEquals("01:02:05", DateUtils.formatClock(3725));
        // 5 March 2024 is a Tuesday. The text holds the month and day, the weekday and the clock
        // time of that noon.
        assertEquals("03月05日 周二 12:00", DateUtils.formatLessonDate(noon / 1000));
    }

    @Test
    public void aTappedDateIsReportedAndBothPagersSelectIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Miui10Calendar calendar = new Miui10Calendar(activity, null);
        final List<String> events = new ArrayList<>();
        calendar.setOnCalendarChangedListener(new OnCalendarChangedListener() {
            @Override
            public void onCalendarChanged(BaseCalendar baseCalendar, int year, int month, LocalDate localDate) {
                events.add("page " + year + "." + month + " " + localDate);
            }

            @Override
            public void onCalendarDateClicked(BaseCalendar baseCalendar, int year, int month, LocalDate localDate) {
                events.add("tap " + year + "." + month + " " + localDate);
            }
        });
        // A grey date of the next month: its page turns (told, with its 1st), then the tap.
        LocalDate nextMonth = new LocalDate().plusMonths(1).withDayOfMonth(10);
        // A date outside the page now shown, like a greyed day of the next month, is clicked
        // directly on the month pager.
        calendar.monthCalendar.onDateClicked(nextMonth);
        String month = nextMonth.getYear() + "." + nextMonth.getMonthOfYear() + " ";
        // The page change must come first and carries the 1st of the new month. The tap follows
        // with the clicked date itself.
        assertEquals(Arrays.asList("page " + month + nextMonth.withDayOfMonth(1), "tap " + month + nextMonth), events);
        assertEquals(nextMonth, calendar.monthCalendar.getSelectedDate());
        // The week pager moves to the same date, though only the month pager was clicked.
        assertEquals(nextMonth, calendar.weekCalendar.getSelectedDate());

        // LocalDate.toString gives the yyyy-MM-dd form that jumpDate is passed. The page event it
        // causes is the third entry and carries today itself, not the 1st of the month.
        calendar.jumpDate(new LocalDate().toString());
        assertEquals("page " + new LocalDate().getYear() + "." + new LocalDate().getMonthOfYear() + " " + new LocalDate(), events.get(2));
        assertEquals(new LocalDate(), calendar.monthCalendar.getSelectedDate());

        // The state asserts WEEK right after the toWeek call returns.
        calendar.toWeek();
        assertEquals(CalendarState.WEEK, calendar.getCalendarState());
        LocalDate course = new LocalDate().plusDays(1);
        // Today is put in both the course list and the unfinished list, so its colour shows which
        // mark wins.
        calendar.setHaveCourseList(Arrays.asList(course, new LocalDate()));
        calendar.setInvalidList(Collections.singletonList(new LocalDate()));
        // A course date alone gets the blue dot. Today, marked both ways, gets orange, so the
        // unfinished mark wins. A day in neither list gives 0, which no Color.rgb value can equal
        // because those carry full alpha.
        assertEquals(Color.rgb(0x43, 0xA5, 0xF3), calendar.weekCalendar.getDotColor(course));
        assertEquals(Color.rgb(0xFF, 0x9C, 0x2B), calendar.weekCalendar.getDotColor(new LocalDate()));
        assertEquals(0, calendar.weekCalendar.getDotColor(new LocalDate().minusDays(1)));
    }

    @Test
    public void aPressReleasedAboveTheMonthPicksTheDayOfItsColumnInTheFirstRow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Miui10Calendar calendar = new Miui10Calendar(activity, null);
        calendar.setClickable(true);
        activity.setContentView(calendar);
        // The calendar is measured and laid out so that its pages get real sizes: 720 pixels wide,
        // giving columns of about 102.9 pixels.
        calendar.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.AT_MOST));
        calendar.layout(0, 0, 720, calendar.getMeasuredHeight());
        CalendarPageView page = null;
        // The month pager holds several pages. The one whose month contains today is the one on
        // screen.
        for (int i = 0; i < calendar.monthCalendar.getChildCount(); i++) {
            CalendarPageView child = (CalendarPageView) calendar.monthCalendar.getChildAt(i);
            if (calendar.monthCalendar.isInPage(child.getPageDate(), new LocalDate())) {
                page = child;
            }
        }
        // The finger lifted a whole page above the month, over its third column.
        MotionEvent up = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, page.getWidth() * 2.5f / 7, -page.getHeight(), 0);
        page.onTouchEvent(up);
        up.recycle();
        // The row is clamped to the first row, so the selected date is cell 2 of today's month
        // page, the Wednesday of its first week.
        assertEquals(CalendarUtil.getMonthCalendar(new LocalDate()).get(2), calendar.monthCalendar.getSelectedDate());
    }
}
