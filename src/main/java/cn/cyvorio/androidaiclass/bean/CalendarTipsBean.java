/*
 * Pairs a Joda calendar date with the number of lessons scheduled on that date.
 */
package cn.cyvorio.androidaiclass.bean;

import org.joda.time.LocalDate;

public class CalendarTipsBean {
    public LocalDate localDate;
    public int lessonCount;

    public CalendarTipsBean(LocalDate localDate, int lessonCount) {
        this.localDate = localDate;
        this.lessonCount = lessonCount;
    }
}
