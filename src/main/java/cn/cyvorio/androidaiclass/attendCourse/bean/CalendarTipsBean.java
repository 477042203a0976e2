/*
 * Pairs one calendar day with its lesson count; OnlineCalendarInfo builds one for each entry in
 * the server data.
 */
package cn.cyvorio.androidaiclass.attendCourse.bean;

import org.joda.time.LocalDate;

public class CalendarTipsBean {

    public LocalDate localDate;
    public int lessonCount;

    public CalendarTipsBean(LocalDate localDate,int lessonCount){
        this.localDate = localDate;
        this.lessonCount = lessonCount;
    }
}
