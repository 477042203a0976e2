package com.cyvorio.rc.commons.xutils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DateUtil {

    /**
     * @return the seconds as "mm:ss", or "h:mm:ss" from an hour on; e.g. 75 gives "01:15"
     */
    public static String formatSeconds(long seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        long hours = seconds / 3600;
        long minutes = seconds % 3600 / 60;
        long secs = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, secs);
    }

    /**
     * @return the milliseconds as {@link #formatSeconds} gives them
     */
    public static String formatDuration(long millis) {
        return formatSeconds(millis / 1000);
    }

    /**
     * @return whether the two times, in milliseconds, fall on the same local day
     */
    public static boolean isSameDay(long time1, long time2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(time1);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(time2);
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * @return the day of the time, given in seconds, as "yyyy.MM.dd"
     */
    public static String formatDate(long seconds) {
        return new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA).format(new Date(seconds * 1000));
    }

    /**
     * @return the day and time of day of the time, given in milliseconds, as "MM-dd HH:mm"
     */
    public static String formatTime(long millis) {
        return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
    }

    /**
     * @return the spent seconds as a duration, e.g. 9 gives "9秒" and 75 "1分15秒"; null for a
     * negative count (no time known)
     */
    public static String formatTime(int seconds) {
        if (seconds < 0) {
            return null;
        }
        return seconds < 60 ? seconds + "秒" : seconds / 60 + "分" + seconds % 60 + "秒";
    }

    /**
     * @return the seconds as hours, minutes and seconds; e.g. 3725 gives [1, 2, 5]
     */
    public static List<Integer> toHourMinuteSecond(int seconds) {
        List<Integer> parts = new ArrayList<>();
        parts.add(seconds / 3600);
        parts.add(seconds % 3600 / 60);
        parts.add(seconds % 60);
        return parts;
    }

    /**
     * @return whether the local time of day now lies from the start (inclusive) to the end
     * (exclusive); e.g. 6:00 to 22:00 holds at 21:59 but not at 22:00
     */
    public static boolean isInTimeRange(int startHour, int startMinute, int endHour, int endMinute) {
        Calendar now = Calendar.getInstance();
        int minutes = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        return minutes >= startHour * 60 + startMinute && minutes < endHour * 60 + endMinute;
    }
}
