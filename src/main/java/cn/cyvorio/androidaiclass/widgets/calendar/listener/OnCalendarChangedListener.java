package cn.cyvorio.androidaiclass.widgets.calendar.listener;

import cn.cyvorio.androidaiclass.widgets.calendar.BaseCalendar;

import org.joda.time.LocalDate;

/**
 * Told when the calendar turns to another page (month or week), with the date selected there, and
 * when a date is tapped.
 */
public interface OnCalendarChangedListener {

    void onCalendarChanged(BaseCalendar baseCalendar, int year, int month, LocalDate localDate);

    void onCalendarDateClicked(BaseCalendar baseCalendar, int year, int month, LocalDate localDate);
}
