/*
 * Holds the shown year, month and selected day, and paints them in a 7x7 grid in onDraw: one
 * header row and up to six week rows. showMonth is the single path for moving between months. It
 * clamps the day, drops the day marks when the month changes and reports to the listeners.
 * onTouchEvent reverses the drawing maths to find the tapped day.
 */
package com.cyvorio.rc.commons.widgets.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A month of days under a row of weekday names, Sunday first. A tapped day is selected and
 * reported; days with wrong answers are marked red and days with all answers right green. The
 * month pages back and forth, and each new month is reported.
 */
public class CalendarView extends View {
    /**
     * Indexed by the 0-for-Sunday weekday that firstWeekDay returns.
     */
    private static final String[] WEEK_DAYS = {"日", "一", "二", "三", "四", "五", "六"};

    public interface OnDateSelectedListener {
        void onDateSelected(Calendar calendar, boolean isClick);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * month runs from 1 to 12, while java.util.Calendar counts from 0, so it is converted at each
     * call into that class.
     */
    private int year;
    private int month;
    private int selectedDay;
    /**
     * Day numbers of the shown month only; they are cleared whenever the month changes.
     */
    private List<Integer> wrongDays = new ArrayList<Integer>();
    private List<Integer> correctDays = new ArrayList<Integer>();
    private OnDateSelectedListener dateSelectedListener;
    private OnMonthChangeListener monthChangeListener;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The view starts on today's date.
        java.util.Calendar today = java.util.Calendar.getInstance();
        year = today.get(java.util.Calendar.YEAR);
        month = today.get(java.util.Calendar.MONTH) + 1;
        selectedDay = today.get(java.util.Calendar.DAY_OF_MONTH);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        dateSelectedListener = listener;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        monthChangeListener = listener;
    }

    public int getCurMonth() {
        return month;
    }

    /**
     * Shows the month of a date given as {year, month, day}, without reporting a month change.
     */
    public void setCurrentMonth(String[] date) {
        // Each element must be a number string, or parseInt throws NumberFormatException, and the
        // array needs at least three elements.
        showMonth(Integer.parseInt(date[0]), Integer.parseInt(date[1]), Integer.parseInt(date[2]), false);
    }

    public void scrollToCalendar(int year, int month, int day) {
        showMonth(year, month, day, true);
    }

    public void scrollToPre() {
        // January steps back to December of the year before; the page always opens on day 1.
        showMonth(month == 1 ? year - 1 : year, month == 1 ? 12 : month - 1, 1, true);
    }

    public void scrollToNext() {
        showMonth(month == 12 ? year + 1 : year, month == 12 ? 1 : month + 1, 1, true);
    }

    /**
     * Marks the days of the shown month that hold wrong answers and those that hold none.
     */
    public void setHasWrong(List<Integer> wrongDays, List<Integer> correctDays) {
        this.wrongDays = wrongDays == null ? new ArrayList<Integer>() : wrongDays;
        this.correctDays = correctDays == null ? new ArrayList<Integer>() : correctDays;
        invalidate();
    }

    private void showMonth(int year, int month, int day, boolean notifyMonth) {
        // This is worked out before the fields are overwritten, since it compares with the old
        // month.
        boolean changed = year != this.year || month != this.month;
        this.year = year;
        this.month = month;
        // daysInMonth reads the new fields, so they must be set first. Day 31 in a 30-day month
        // becomes 30, and 0 becomes 1.
        selectedDay = Math.max(1, Math.min(day, daysInMonth()));
        if (changed) {
            // Marks belong to one month, so callers must call setHasWrong again after the month
            // changes.
            wrongDays = new ArrayList<Integer>();
            correctDays = new ArrayList<Integer>();
        }
        invalidate();
        if (dateSelectedListener != null) {
            // The date listener is told of every call with isClick false; the month listener only
            // when the month really changed and notifyMonth is set.
            dateSelectedListener.onDateSelected(new Calendar(year, month, selectedDay), false);
        }
        if (changed && notifyMonth && monthChangeListener != null) {
            monthChangeListener.onMonthChange(year, month);
        }
    }

    private int daysInMonth() {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        // Setting day 1 gives a valid date in every month before its actual maximum, 28 to 31, is
        // read.
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
    }

    /** Weekday of the month's first day, 0 for Sunday. */
    private int firstWeekDay() {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.set(year, month - 1, 1);
        // DAY_OF_WEEK is 1 for Sunday, so this gives 0 to 6.
        return calendar.get(java.util.Calendar.DAY_OF_WEEK) - 1;
    }

    private float cellWidth() {
        return getWidth() / 7f;
    }

    private float cellHeight() {
        return getHeight() / 7f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = cellWidth();
        float h = cellHeight();
        paint.setTextSize(h * 0.4f);
        paint.setColor(0xff8595a2);
        for (int i = 0; i < 7; i++) {
            canvas.drawText(WEEK_DAYS[i], w * i + w / 2, h * 0.65f, paint);
        }
        // A day's cell is offset + day - 1. If the 1st is a Wednesday (3), day 10 is cell 12:
        // column 5, and grid row 12 / 7 + 1 = 2, after the header row.
        int offset = firstWeekDay();
        for (int day = 1; day <= daysInMonth(); day++) {
            int cell = offset + day - 1;
            float cx = w * (cell % 7) + w / 2;
            float cy = h * (cell / 7 + 1) + h / 2;
            // A wrong mark wins over a right one; 0 means no mark.
            int mark = wrongDays.contains(day) ? 0xffff6464 : correctDays.contains(day) ? 0xff44cc66 : 0;
            if (day == selectedDay || mark != 0) {
                // The selection colour wins over a mark.
                paint.setColor(day == selectedDay ? 0xff5ebaff : mark);
                canvas.drawCircle(cx, cy, Math.min(w, h) * 0.4f, paint);
            }
            paint.setColor(day == selectedDay || mark != 0 ? 0xffffffff : 0xff333333);
            // Moving the baseline down a third of the text size roughly centres the digits on cy.
            canvas.drawText(String.valueOf(day), cx, cy + paint.getTextSize() / 3, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // DOWN is consumed so that the UP of the same tap is delivered here.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Reverses the drawing maths: with offset 3, a tap in grid row 2, column 5, gives row
            // 1 and day 7 + 5 - 3 + 1 = 10. Taps on the header row or on empty cells give values
            // outside the month and are ignored.
            int row = (int) (event.getY() / cellHeight()) - 1;
            int day = row * 7 + (int) (event.getX() / cellWidth()) - firstWeekDay() + 1;
            if (row >= 0 && day >= 1 && day <= daysInMonth()) {
                selectedDay = day;
                invalidate();
                if (dateSelectedListener != null) {
                    dateSelectedListener.onDateSelected(new Calendar(year, month, day), true);
                }
            }
            return true;
        }
        // Other actions, such as move and cancel, go to the View default.
        return super.onTouchEvent(event);
    }
}
