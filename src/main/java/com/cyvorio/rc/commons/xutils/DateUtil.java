package com.cyvorio.rc.commons.xutils;

import java.util.Calendar;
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
}
