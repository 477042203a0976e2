package cn.cyvorio.androidaiclass.widgets.calendar;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.cyvorio.androidaiclass.widgets.calendar.view.CalendarPageView;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.LocalDate;

/**
 * Pages of dates, a month or a week each, paged sideways around today's page. Turning a page
 * selects the same day there (or, for a month, the 1st unless today lies in it) and tells the
 * listener; tapping a date selects it, turning to its page first.
 */
public abstract class BaseCalendar extends ViewPager {

    /** Pages each side of today's page. */
    private static final int HALF_COUNT = 1200;

    private final LocalDate startDate = new LocalDate();
    private LocalDate selectedDate = new LocalDate();
    private final List<CalendarPageView> pages = new ArrayList<>();
    private Listener listener;
    private List<LocalDate> haveCourseList = new ArrayList<>();
    private List<LocalDate> invalidList = new ArrayList<>();
    private boolean jumping;

    interface Listener {
        void onPageChanged(BaseCalendar calendar, LocalDate selectedDate);

        void onDateClicked(BaseCalendar calendar, LocalDate date);
    }

    public BaseCalendar(Context context) {
        super(context);
        setAdapter(new CalendarAdapter());
        setCurrentItem(HALF_COUNT, false);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (jumping) {
                    return;
                }
                LocalDate pageDate = getPageDate(startDate, position - HALF_COUNT);
                selectedDate = getPageSelectedDate(pageDate, selectedDate);
                notifyCalendar();
                if (listener != null) {
                    listener.onPageChanged(BaseCalendar.this, selectedDate);
                }
            }
        });
    }

    void setListener(Listener listener) {
        this.listener = listener;
    }

    /** The date that the page this many pages from the start date's page stands for. */
    protected abstract LocalDate getPageDate(LocalDate startDate, int offset);

    /** How many pages lie from the start date's page to the date's page. */
    protected abstract int getPageOffset(LocalDate startDate, LocalDate date);

    /** The dates that one page shows, in rows of seven. */
    protected abstract List<LocalDate> getPageDates(LocalDate pageDate);

    /** Whether the date belongs to the page, and is not only shown to fill its rows. */
    public abstract boolean isInPage(LocalDate pageDate, LocalDate date);

    /** The date that turning to a page selects, the last selected date given. */
    protected abstract LocalDate getPageSelectedDate(LocalDate pageDate, LocalDate lastSelectedDate);

    protected abstract int getRowCount();

    public LocalDate getSelectedDate() {
        return selectedDate;
    }

    /**
     * Selects the date and turns to its page, without telling the listener.
     */
    public void jumpToDate(LocalDate date) {
        selectedDate = date;
        jumping = true;
        setCurrentItem(HALF_COUNT + getPageOffset(startDate, date), false);
        jumping = false;
        notifyCalendar();
    }

    /**
     * A date of another page (a grey date of the month before or after) turns to that page first,
     * told as a page turn, so that the listener takes up the page's month before the tap.
     */
    public void onDateClicked(LocalDate date) {
        setCurrentItem(HALF_COUNT + getPageOffset(startDate, date), false);
        jumpToDate(date);
        if (listener != null) {
            listener.onDateClicked(this, date);
        }
    }

    void setMarks(List<LocalDate> haveCourseList, List<LocalDate> invalidList) {
        this.haveCourseList = haveCourseList == null ? new ArrayList<LocalDate>() : haveCourseList;
        this.invalidList = invalidList == null ? new ArrayList<LocalDate>() : invalidList;
    }

    /**
     * The dot under a date: orange where work is unfinished, else blue where there are courses,
     * else none (0).
     */
    public int getDotColor(LocalDate date) {
        if (invalidList.contains(date)) {
            return Color.rgb(0xFF, 0x9C, 0x2B);
        }
        if (haveCourseList.contains(date)) {
            return Color.rgb(0x43, 0xA5, 0xF3);
        }
        return 0;
    }

    public void notifyCalendar() {
        for (CalendarPageView page : pages) {
            page.invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (getRowCount() * 48 * getResources().getDisplayMetrics().density);
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    private class CalendarAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return HALF_COUNT * 2 + 1;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            LocalDate pageDate = getPageDate(startDate, position - HALF_COUNT);
            CalendarPageView page = new CalendarPageView(getContext(), BaseCalendar.this, pageDate, getPageDates(pageDate));
            container.addView(page);
            pages.add(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
            pages.remove(object);
        }
    }
}
