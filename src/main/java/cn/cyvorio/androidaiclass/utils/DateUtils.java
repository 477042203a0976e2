package cn.cyvorio.androidaiclass.utils;

import com.cyvorio.rc.commons.xutils.DateUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The dates and times the app's screens show. Course and lesson times from the backend are epoch
 * seconds; times kept on the device (wrong-question add times, preferences) are milliseconds.
 * Each method says which it takes.
 */
public class DateUtils {

    private static final String[] WEEKDAYS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    private static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    /** Whether two times in seconds fall on the same local day. */
    public static boolean isSameDay(long seconds1, long seconds2) {
        return isSameDayInMillis(seconds1 * 1000, seconds2 * 1000);
    }

    /** Whether two times in milliseconds fall on the same local day. */
    public static boolean isSameDayInMillis(long millis1, long millis2) {
        return DateUtil.isSameDay(millis1, millis2);
    }

    /** The day of a time in seconds, e.g. "2024.03.05". */
    public static String formatDate(long seconds) {
        return DateUtil.formatDate(seconds);
    }

    /** Month and day of a time in seconds, e.g. "03月05日". */
    public static String formatMonthDay(long seconds) {
        return format("MM月dd日", seconds * 1000);
    }

    /** The weekday of a time in seconds, e.g. "周二". */
    public static String getShortWeekday(long seconds) {
        return getWeekday(seconds * 1000);
    }

    private static String getWeekday(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return WEEKDAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /** "上午" before noon, else "下午", of a time in seconds. */
    public static String getAmPm(long seconds) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(seconds * 1000);
        return calendar.get(Calendar.HOUR_OF_DAY) < 12 ? "上午" : "下午";
    }

    /** The time of day of a time in milliseconds, e.g. "09:30". */
    public static String formatTime(long millis) {
        return format("HH:mm", millis);
    }

    /** The date, weekday and time of a lesson starting at a time in seconds, e.g. "03月05日 周二 09:30". */
    public static String formatLessonDate(long seconds) {
        return formatMonthDay(seconds) + " " + getShortWeekday(seconds) + " " + formatTime(seconds * 1000);
    }

    /** The day of a time in milliseconds, e.g. "2024-03-05". */
    public static String formatFullDate(long millis) {
        return format("yyyy-MM-dd", millis);
    }

    /** The day and weekday of a time in milliseconds, e.g. "2024年03月05日 周二". */
    public static String formatDateWithWeekday(long millis) {
        return format("yyyy年MM月dd日", millis) + " " + getWeekday(millis);
    }

    /** A countdown of seconds as hours, minutes and seconds, e.g. 3725 gives "01:02:05". */
    public static String formatClock(int seconds) {
        int left = Math.max(0, seconds);
        return String.format(Locale.US, "%02d:%02d:%02d", left / 3600, left % 3600 / 60, left % 60);
    }
}
