/*
 * Turns the paged calendar into one page per month. A page is keyed by the 1st of its month,
 * counted in whole months from the start date's month. Its cells are CalendarUtil's 42-date grid
 * drawn in six rows. Cells from the months on either side count as outside the page.
 */
package cn.cyvorio.androidaiclass.widgets.calendar;

import android.content.Context;

import cn.cyvorio.androidaiclass.widgets.calendar.utils.CalendarUtil;

import java.util.List;

import org.joda.time.LocalDate;
import org.joda.time.Months;

/**
 * A page a month, six weeks from the Monday on or before the 1st.
 */
public class MonthCalendar extends BaseCalendar {

    public MonthCalendar(Context context) {
        super(context);
    }

    @Override
    protected LocalDate getPageDate(LocalDate startDate, int offset) {
        // The start's day is dropped first, so a start on the 17th with offset 2 gives the 1st of
        // the month two months later.
        return startDate.withDayOfMonth(1).plusMonths(offset);
    }

    @Override
    protected int getPageOffset(LocalDate startDate, LocalDate date) {
        // Both dates are moved to the 1st, so only the months count. This undoes getPageDate: a
        // date in the month before the start's gives -1.
        return Months.monthsBetween(startDate.withDayOfMonth(1), date.withDayOfMonth(1)).getMonths();
    }

    @Override
    protected List<LocalDate> getPageDates(LocalDate pageDate) {
        return CalendarUtil.getMonthCalendar(pageDate);
    }

    @Override
    public boolean isInPage(LocalDate pageDate, LocalDate date) {
        return CalendarUtil.isEqualsMonth(pageDate, date);
    }

    /**
     * Today in today's month, else the 1st.
     */
    @Override
    protected LocalDate getPageSelectedDate(LocalDate pageDate, LocalDate lastSelectedDate) {
        LocalDate today = new LocalDate();
        // lastSelectedDate is not used, so turning to a month always lands on today or on the 1st.
        return CalendarUtil.isEqualsMonth(pageDate, today) ? today : pageDate.withDayOfMonth(1);
    }

    @Override
    protected int getRowCount() {
        // Six rows of seven hold the 42 dates that CalendarUtil.getMonthCalendar returns.
        return 6;
    }
}
