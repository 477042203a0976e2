package cn.cyvorio.androidaiclass.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.TimeZone;

/**
 * The app's date rules, in the time zone of its pupils: lesson times come from the backend in
 * seconds, the locks' stamps are kept in milliseconds.
 */
public class DateUtilsTest {

    /** The stand-in's maths lesson: 2024-09-15 17:00 in Beijing, a Sunday. */
    private static final long LESSON = 1726390800L;

    private TimeZone saved;

    @Before
    public void beijing() {
        saved = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
    }

    @After
    public void restore() {
        TimeZone.setDefault(saved);
    }

    @Test
    public void aLessonReadsAsItsDayWeekdayAndTime() {
        assertEquals("09月15日 周日 17:00", DateUtils.formatLessonDate(LESSON));
        assertEquals("下午", DateUtils.getAmPm(LESSON));
        assertEquals("上午", DateUtils.getAmPm(LESSON - 6 * 3600));
        assertEquals("2024-09-15", DateUtils.formatFullDate(LESSON * 1000));
    }

    @Test
    public void theSameDayEndsAtLocalMidnightInEitherUnit() {
        long midnight = 1726416000L; // 2024-09-16 00:00 in Beijing
        assertTrue(DateUtils.isSameDay(LESSON, midnight - 1));
        assertFalse(DateUtils.isSameDay(LESSON, midnight));
        assertTrue(DateUtils.isSameDayInMillis(LESSON * 1000, (midnight - 1) * 1000));
        assertFalse(DateUtils.isSameDayInMillis(LESSON * 1000, midnight * 1000));
    }

    @Test
    public void aCountdownShowsHoursMinutesAndSeconds() {
        assertEquals("01:02:05", DateUtils.formatClock(3725));
        assertEquals("00:00:59", DateUtils.formatClock(59));
    }
}
