/*
 * Formats durations and timestamps as text. formatSeconds renders mm:ss below one hour and
 * hh:mm:ss from one hour up, padding each part with padTwoDigits, and formatDurationMillis feeds
 * it whole seconds. formatDate and getWeekdayName read a millisecond timestamp in the device's
 * default time zone.
 */
package com.solsabex.live.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtils {
    /**
     * 格式化秒
     */
    public static String formatSeconds(int time) {
        // Zero and negative input both show as "00:00".
        if (time <= 0) {
            return "00:00";
        }

        int min = time / 60;

        if (min < 60) {
            int sec = time % 60;
            return padTwoDigits(min) + ":" + padTwoDigits(sec);
        }

        // For example, 3725 s gives 62 min, so hour 1, min 2, sec 5 and the text "01:02:05".
        int hour = min / 60;

        // From 100 hours, i.e. 360000 s, the text is capped instead of growing a third hour digit.
        if (hour > 99) {
            return "99:59:59";
        }

        min = min % 60;
        int sec = time - hour * 3600 - min * 60;
        return padTwoDigits(hour) + ":" + padTwoDigits(min) + ":" + padTwoDigits(sec);
    }

    public static String padTwoDigits(int digit) {
        // Only 0 to 9 get a leading zero; negatives and values above 99 print as they are.
        if (digit >= 0 && digit < 10) {
            return "0" + Integer.toString(digit);
        }

        return "" + digit;
    }

    public static String formatDate(long date, String format) {
        // The pattern is read in the default locale, and an invalid pattern makes SimpleDateFormat
        // throw.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        String time = sdf.format(new Date(date));
        return time;
    }

    public static String getWeekdayName(long time) {
        String weekdayName = "";

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(time));
        int weekDayNum = calendar.get(Calendar.DAY_OF_WEEK);

        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, which is why 7 maps to Saturday's
        // name and 1 to Sunday's.
        if (weekDayNum == 7) {
            weekdayName = "星期六";
        } else if (weekDayNum == 1) {
            weekdayName = "星期日";
        } else if (weekDayNum == 2) {
            weekdayName = "星期一";
        } else if (weekDayNum == 3) {
            weekdayName = "星期二";
        } else if (weekDayNum == 4) {
            weekdayName = "星期三";
        } else if (weekDayNum == 5) {
            weekdayName = "星期四";
        } else if (weekDayNum == 6) {
            weekdayName = "星期五";
        }

        return weekdayName;
    }

    /**
     * 格式化毫秒
     */
    public static String formatDurationMillis(long duration) {
        // Division truncates, so 1999 ms shows as "00:01".
        return formatSeconds((int) (duration / 1000));
    }
}
