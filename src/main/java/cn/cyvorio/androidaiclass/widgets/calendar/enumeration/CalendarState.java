package cn.cyvorio.androidaiclass.widgets.calendar.enumeration;

/**
 * Whether the calendar shows a whole month or the one week of the selected date.
 */
public enum CalendarState {
    MONTH, WEEK
}
