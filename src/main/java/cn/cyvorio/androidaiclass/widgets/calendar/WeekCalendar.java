/*
 * Turns the paged calendar into one page per week. A page is keyed by its Monday, counted in whole
 * weeks from the start date's week, and shows the seven dates of that week in one row. Every shown
 * date counts as inside the page, so none is drawn grey.
 */
package cn.cyvorio.androidaiclass.widgets.calendar;

import android.content.Context;

import cn.cyvorio.androidaiclass.widgets.calendar.utils.CalendarUtil;

import java.util.List;

import org.joda.time.LocalDate;
import org.joda.time.Weeks;

/**
 * A page a week, Monday to Sunday.
 */
public class WeekCalendar extends BaseCalendar {

    public WeekCalendar(Context context) {
        super(context);
    }

    @Override
    protected LocalDate getPageDate(LocalDate startDate, int offset) {
        // If the start is a Thursday, offset 0 is the Monday three days earlier and offset 1 is
        // the Monday seven days after that.
        return CalendarUtil.getWeekStart(startDate).plusWeeks(offset);
    }

    @Override
    protected int getPageOffset(LocalDate startDate, LocalDate date) {
        // Moving both dates to their Mondays makes the gap a whole number of weeks, so any two
        // days in the same week give 0.
        return Weeks.weeksBetween(CalendarUtil.getWeekStart(startDate), CalendarUtil.getWeekStart(date)).getWeeks();
    }

    @Override
    protected List<LocalDate> getPageDates(LocalDate pageDate) {
        return CalendarUtil.getWeekCalendar(pageDate);
    }

    @Override
    public boolean isInPage(LocalDate pageDate, LocalDate date) {
        return true;
    }

    /**
     * The same day of the week as the last selected date.
     */
    @Override
    protected LocalDate getPageSelectedDate(LocalDate pageDate, LocalDate lastSelectedDate) {
        // Joda numbers Monday 1 to Sunday 7, and pageDate is a Monday from getPageDate. A last
        // selection on a Wednesday (3) therefore adds two days.
        return pageDate.plusDays(lastSelectedDate.getDayOfWeek() - 1);
    }

    @Override
    protected int getRowCount() {
        return 1;
    }
}
