package cn.cyvorio.androidaiclass.widgets.calendar.utils;

import cn.cyvorio.androidaiclass.attendCourse.bean.CalendarTipsBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.joda.time.LocalDate;

/**
 * Date rules of the course calendar: pages start on Monday, a month page always shows six whole
 * weeks, and times from the backend are epoch milliseconds unless said otherwise.
 */
public class CalendarUtil {

    /**
     * The 42 dates of a month page: from the Monday on or before the 1st, six weeks on.
     */
    public static List<LocalDate> getMonthCalendar(LocalDate dateInMonth) {
        LocalDate first = dateInMonth.withDayOfMonth(1);
        return getDates(getWeekStart(first), 42);
    }

    /**
     * The seven dates, Monday to Sunday, of the week that holds the date.
     */
    public static List<LocalDate> getWeekCalendar(LocalDate date) {
        return getDates(getWeekStart(date), 7);
    }

    public static LocalDate getWeekStart(LocalDate date) {
        return date.minusDays(date.getDayOfWeek() - 1);
    }

    private static List<LocalDate> getDates(LocalDate start, int count) {
        List<LocalDate> dates = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            dates.add(start.plusDays(i));
        }
        return dates;
    }

    public static boolean isEqualsMonth(LocalDate date1, LocalDate date2) {
        return date1.getYear() == date2.getYear() && date1.getMonthOfYear() == date2.getMonthOfYear();
    }

    public static boolean isToday(LocalDate date) {
        return new LocalDate().equals(date);
    }

    public static boolean isToday(Date date) {
        return isToday(LocalDate.fromDateFields(date));
    }

    public static LocalDate millisToLocalDate(long millis) {
        return new LocalDate(millis);
    }

    /**
     * The start of the date's day in the default time zone, in epoch milliseconds.
     */
    public static long toTimeMillis(LocalDate date) {
        return date.toDateTimeAtStartOfDay().getMillis();
    }

    /**
     * Hours and minutes of a time given in epoch seconds, e.g. "09:30".
     */
    public static String formatTime(long seconds) {
        return new SimpleDateFormat("HH:mm").format(new Date(seconds * 1000));
    }

    public static Calendar getCalendar(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar;
    }

    /**
     * A class time can still be chosen on today and the days after it, not on a past day.
     */
    public static boolean isCanChooseClassTime(Calendar calendar) {
        return !LocalDate.fromCalendarFields(calendar).isBefore(new LocalDate());
    }

    /**
     * The lessons of the week (Monday to Sunday) that holds the date.
     */
    public static int getWeekLessonCount(LocalDate date, List<CalendarTipsBean> tips) {
        LocalDate start = getWeekStart(date);
        LocalDate end = start.plusDays(6);
        int count = 0;
        for (CalendarTipsBean tip : tips) {
            if (tip.localDate != null && !tip.localDate.isBefore(start) && !tip.localDate.isAfter(end)) {
                count += tip.lessonCount;
            }
        }
        return count;
    }
}
