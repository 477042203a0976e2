/*
 * Checks DateUtil's formats on one fixed local time, 2021-03-05 08:07:30. formatDate takes seconds
 * since the epoch and formatTime takes milliseconds for a clock time. Small values such as 9 and
 * 75 are read as spent seconds, and -1 gives null. formatSeconds and toHourMinuteSecond split
 * seconds into hours, minutes and seconds.
 */
package com.cyvorio.rc.commons.xutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class DateUtilTest {

    @Test
    public void datesTakeSecondsTimesTakeMillisAndDurationsSplit() {
        Calendar calendar = Calendar.getInstance();
        // clear() drops the current milliseconds and every other field, so the instant is exactly
        // the set time in the default zone.
        calendar.clear();
        calendar.set(2021, Calendar.MARCH, 5, 8, 7, 30);
        long millis = calendar.getTimeInMillis();

        assertEquals("2021.03.05", DateUtil.formatDate(millis / 1000));
        assertEquals("03-05 08:07", DateUtil.formatTime(millis));
        // A spent time in seconds is a duration.
        assertEquals("9秒", DateUtil.formatTime(9));
        assertEquals("1分15秒", DateUtil.formatTime(75));
        assertNull(DateUtil.formatTime(-1));
        assertEquals("01:15", DateUtil.formatSeconds(75));
        // 3725 s is 1 h 2 min 5 s. With an hour part, the hour is unpadded and minutes and seconds
        // take two digits. Without one, only mm:ss shows, as 75 gives 01:15.
        assertEquals("1:02:05", DateUtil.formatSeconds(3725));
        assertEquals(Arrays.asList(1, 2, 5), DateUtil.toHourMinuteSecond(3725));
        assertEquals(Arrays.asList(0, 0, 59), DateUtil.toHourMinuteSecond(59));
    }
}
