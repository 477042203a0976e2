/*
 * Builds a MonthCalendar and a WeekCalendar itself, stacks them at the top and shows one according
 * to calendarState. Both pagers share a single BaseCalendar.Listener: when one pager turns a page
 * or has a date tapped, the other jumps silently to the same date, then the outer
 * OnCalendarChangedListener is told. Course and unfinished-work lists are always handed to both
 * pagers together.
 */
package cn.cyvorio.androidaiclass.widgets.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import cn.cyvorio.androidaiclass.widgets.calendar.enumeration.CalendarState;
import cn.cyvorio.androidaiclass.widgets.calendar.listener.OnCalendarChangedListener;
import cn.cyvorio.androidaiclass.widgets.calendar.listener.OnCalendarStateChangedListener;

import java.util.List;

import org.joda.time.LocalDate;

/**
 * The course calendar: a month pager and a week pager over the children given in the layout, one
 * of the two shown at a time. Both keep the same selected date. Days with courses and days with
 * unfinished work are marked with dots.
 */
public class Miui10Calendar extends LinearLayout {

    /**
     * Starts in MONTH, which matches the week pager being hidden below; setState keeps this field
     * and the two visibilities in step.
     */
    public CalendarState calendarState = CalendarState.MONTH;
    public final MonthCalendar monthCalendar;
    public final WeekCalendar weekCalendar;
    private OnCalendarChangedListener onCalendarChangedListener;
    private OnCalendarStateChangedListener onCalendarStateChangedListener;
    private List<LocalDate> haveCourses;
    private List<LocalDate> invalid;

    public Miui10Calendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        monthCalendar = new MonthCalendar(context);
        weekCalendar = new WeekCalendar(context);
        weekCalendar.setVisibility(GONE);
        // Indices 0 and 1 put the pagers before any children added later from the layout.
        addView(monthCalendar, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(weekCalendar, 1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        BaseCalendar.Listener listener = new BaseCalendar.Listener() {
            @Override
            public void onPageChanged(BaseCalendar calendar, LocalDate selectedDate) {
                // jumpToDate does not call the listener, so syncing the other pager cannot bounce
                // back into this one.
                otherCalendar(calendar).jumpToDate(selectedDate);
                notifyChanged(calendar, selectedDate);
            }

            @Override
            public void onDateClicked(BaseCalendar calendar, LocalDate date) {
                otherCalendar(calendar).jumpToDate(date);
                if (onCalendarChangedListener != null) {
                    // Taps are reported with the date's year and month split out, the same way
                    // notifyChanged reports page changes.
                    onCalendarChangedListener.onCalendarDateClicked(calendar, date.getYear(), date.getMonthOfYear(), date);
                }
            }
        };
        monthCalendar.setListener(listener);
        weekCalendar.setListener(listener);
    }

    private BaseCalendar otherCalendar(BaseCalendar calendar) {
        // Anything that is not the month pager maps to it, so only these two pagers should be
        // passed.
        return calendar == monthCalendar ? weekCalendar : monthCalendar;
    }

    private BaseCalendar shownCalendar() {
        return calendarState == CalendarState.MONTH ? monthCalendar : weekCalendar;
    }

    private void notifyChanged(BaseCalendar calendar, LocalDate date) {
        if (onCalendarChangedListener != null) {
            onCalendarChangedListener.onCalendarChanged(calendar, date.getYear(), date.getMonthOfYear(), date);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Tells the listener the first page once it is set and laid out.
        post(new Runnable() {
            @Override
            public void run() {
                // shownCalendar is read when the runnable runs, so a state switch made before then
                // decides which pager is reported.
                notifyChanged(shownCalendar(), shownCalendar().getSelectedDate());
            }
        });
    }

    /**
     * Whether its pagers' dates take taps (the screen turns them off while a day's courses load).
     */
    @Override
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);
        monthCalendar.setClickable(clickable);
        weekCalendar.setClickable(clickable);
    }

    public void setOnCalendarChangedListener(OnCalendarChangedListener listener) {
        onCalendarChangedListener = listener;
    }

    public void setOnCalendarStateChangedListener(OnCalendarStateChangedListener listener) {
        onCalendarStateChangedListener = listener;
    }

    public CalendarState getCalendarState() {
        return calendarState;
    }

    public View getMonthView() {
        return monthCalendar;
    }

    public void setHaveCourseList(List<LocalDate> haveCourseList) {
        haveCourses = haveCourseList;
        // Both lists go to both pagers each time; a list not yet set arrives as null and becomes
        // empty there, so either setter may come first. Nothing is redrawn here; notifyCalendar
        // invalidates the pages.
        monthCalendar.setMarks(haveCourses, invalid);
        weekCalendar.setMarks(haveCourses, invalid);
    }

    public void setInvalidList(List<LocalDate> invalidList) {
        invalid = invalidList;
        monthCalendar.setMarks(haveCourses, invalid);
        weekCalendar.setMarks(haveCourses, invalid);
    }

    public void notifyCalendar() {
        monthCalendar.notifyCalendar();
        weekCalendar.notifyCalendar();
    }

    /**
     * Selects today again on both pagers, telling no one.
     */
    public void reset() {
        LocalDate today = new LocalDate();
        monthCalendar.jumpToDate(today);
        weekCalendar.jumpToDate(today);
    }

    /**
     * Selects the date given as yyyy-MM-dd and tells the listener as for a page change.
     */
    public void jumpDate(String date) {
        // Joda parses the ISO form and throws IllegalArgumentException on text it cannot read,
        // before either pager moves.
        LocalDate localDate = LocalDate.parse(date);
        monthCalendar.jumpToDate(localDate);
        weekCalendar.jumpToDate(localDate);
        // Reported against whichever pager is shown.
        notifyChanged(shownCalendar(), localDate);
    }

    public void toWeek() {
        setState(CalendarState.WEEK);
    }

    public void toMonth() {
        setState(CalendarState.MONTH);
    }

    /**
     * Same as toWeek; expand likewise matches toMonth.
     */
    public void collapse() {
        toWeek();
    }

    public void expand() {
        toMonth();
    }

    private void setState(CalendarState state) {
        // Setting the current state again does nothing and tells no listener.
        if (calendarState == state) {
            return;
        }
        calendarState = state;
        monthCalendar.setVisibility(state == CalendarState.MONTH ? VISIBLE : GONE);
        weekCalendar.setVisibility(state == CalendarState.WEEK ? VISIBLE : GONE);
        // The state listener hears only real switches, after the visibilities have changed.
        if (onCalendarStateChangedListener != null) {
            onCalendarStateChangedListener.onCalendarStateChanged(state);
        }
    }
}
