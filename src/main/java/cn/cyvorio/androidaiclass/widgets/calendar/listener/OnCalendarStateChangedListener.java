package cn.cyvorio.androidaiclass.widgets.calendar.listener;

import cn.cyvorio.androidaiclass.widgets.calendar.enumeration.CalendarState;

/**
 * Told when the calendar switches between its month and week form.
 */
public interface OnCalendarStateChangedListener {

    void onCalendarStateChanged(CalendarState state);
}
