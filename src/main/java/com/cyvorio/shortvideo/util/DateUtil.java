package com.cyvorio.shortvideo.util;

import java.util.Locale;

/**
 * Time formats of the short-video pages.
 */
public class DateUtil {

    /**
     * A length in milliseconds as minutes and seconds, "mm:ss": 65000 gives "01:05". Minutes go on
     * past 59 and the part of a second is dropped.
     */
    public static String formatProgressTime(long millis) {
        long seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
