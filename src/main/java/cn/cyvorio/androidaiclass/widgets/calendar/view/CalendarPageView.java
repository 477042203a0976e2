/*
 * Draws one calendar page and turns taps on it into date clicks. The grid size comes from the list
 * of dates: seven columns, and as many rows as the list holds weeks. The selected date, dot
 * colours, clickability and which dates belong to the page are all asked of the owning
 * BaseCalendar on every draw or touch, so this view holds no selection state of its own.
 */
package cn.cyvorio.androidaiclass.widgets.calendar.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import cn.cyvorio.androidaiclass.widgets.calendar.BaseCalendar;

import java.util.List;

import org.joda.time.LocalDate;

/**
 * One page of the calendar: its dates in rows of seven. Today is written in blue, the selected date
 * sits on a blue disc, a date with courses has a blue dot under it and one with unfinished work an
 * orange dot; dates outside the page's month are grey.
 */
@SuppressLint("ViewConstructor")
public class CalendarPageView extends View {

    private final BaseCalendar calendar;
    private final LocalDate pageDate;
    private final List<LocalDate> dates;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CalendarPageView(Context context, BaseCalendar calendar, LocalDate pageDate, List<LocalDate> dates) {
        super(context);
        this.calendar = calendar;
        this.pageDate = pageDate;
        this.dates = dates;
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public LocalDate getPageDate() {
        return pageDate;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 42 dates give six rows and 7 give one; the list is taken to be whole weeks.
        int rows = dates.size() / 7;
        float cellWidth = getWidth() / 7f;
        float cellHeight = getHeight() / (float) rows;
        float density = getResources().getDisplayMetrics().density;
        paint.setTextSize(15 * density);
        LocalDate today = new LocalDate();
        for (int i = 0; i < dates.size(); i++) {
            LocalDate date = dates.get(i);
            // Cell centres: index 9 is column 2 and row 1, so cx is 2.5 cell widths and cy is 1.5
            // cell heights.
            float cx = cellWidth * (i % 7 + 0.5f);
            float cy = cellHeight * (i / 7 + 0.5f);
            boolean selected = date.equals(calendar.getSelectedDate());
            if (selected) {
                paint.setColor(Color.rgb(0x43, 0xA5, 0xF3));
                canvas.drawCircle(cx, cy, Math.min(cellWidth, cellHeight) * 0.4f, paint);
            }
            // The order decides which look wins: the selected date is white on its disc even when
            // it is today or outside the page, and grey wins over today's blue.
            if (selected) {
                paint.setColor(Color.WHITE);
            } else if (!calendar.isInPage(pageDate, date)) {
                paint.setColor(Color.rgb(0xC8, 0xC8, 0xC8));
            } else if (date.equals(today)) {
                paint.setColor(Color.rgb(0x43, 0xA5, 0xF3));
            } else {
                paint.setColor(Color.rgb(0x33, 0x33, 0x33));
            }
            // Moving the baseline by half of ascent plus descent centres the digits vertically on
            // cy.
            canvas.drawText(String.valueOf(date.getDayOfMonth()), cx, cy - (paint.ascent() + paint.descent()) / 2, paint);
            // A colour of 0 means the date has no dot.
            int dotColor = calendar.getDotColor(date);
            if (dotColor != 0) {
                // On the blue disc the dot is white so it stays visible.
                paint.setColor(selected ? Color.WHITE : dotColor);
                canvas.drawCircle(cx, cy + 12 * density, 2.5f * density, paint);
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When the calendar is not clickable, returning false leaves the touch to the views
        // behind.
        if (!calendar.isClickable()) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int rows = dates.size() / 7;
            // Clamping keeps a touch on the very edge, or dragged past it before the finger lifts,
            // inside the grid, so the index stays within the list.
            int column = Math.max(0, Math.min(6, (int) (event.getX() / (getWidth() / 7f))));
            int row = Math.max(0, Math.min(rows - 1, (int) (event.getY() / (getHeight() / (float) rows))));
            calendar.onDateClicked(dates.get(row * 7 + column));
        }
        // Consuming ACTION_DOWN is what makes the later ACTION_UP arrive here.
        return true;
    }
}
