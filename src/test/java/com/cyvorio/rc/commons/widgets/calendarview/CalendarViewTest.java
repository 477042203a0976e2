/*
 * Pages a CalendarView forward and back from the last day of a December. setCurrentMonth selects a
 * day without a month-change report, while each scroll reports the new year and a 1-based month.
 * Crossing the year boundary moves the year in both directions.
 */
package com.cyvorio.rc.commons.widgets.calendarview;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CalendarViewTest {

    @Test
    public void pagingReportsEachNewMonthAcrossTheYearButSettingAMonthDoesNot() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CalendarView calendar = new CalendarView(activity, null);
        final List<String> months = new ArrayList<String>();
        final List<String> days = new ArrayList<String>();
        calendar.setOnMonthChangeListener(new CalendarView.OnMonthChangeListener() {
            @Override
            public void onMonthChange(int year, int month) {
                months.add(year + "-" + month);
            }
        });
        calendar.setOnDateSelectedListener(new CalendarView.OnDateSelectedListener() {
            @Override
            public void onDateSelected(Calendar day, boolean isClick) {
                days.add(day.getYear() + "-" + day.getMonth() + "-" + day.getDay());
            }
        });

        // Takes year, month and day as strings. It reports the chosen day to onDateSelected but
        // not to onMonthChange, which is why months begins with the following month.
        calendar.setCurrentMonth(new String[]{"2020", "12", "31"});
        // Going forward from December gives year + 1 and month 1, and the selected day becomes the
        // first of that month.
        calendar.scrollToNext();
        calendar.scrollToPre();
        // Two steps back from January give December, then November of the earlier year, so
        // getCurMonth ends at 11.
        calendar.scrollToPre();

        assertEquals(11, calendar.getCurMonth());
        List<String> expectedMonths = new ArrayList<String>();
        expectedMonths.add("2021-1");
        expectedMonths.add("2020-12");
        expectedMonths.add("2020-11");
        assertEquals(expectedMonths, months);
        assertEquals("2020-12-31", days.get(0));
        assertEquals("2021-1-1", days.get(1));
    }
}
