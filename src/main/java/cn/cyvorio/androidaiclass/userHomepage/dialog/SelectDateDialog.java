/*
 * Presents a year/month/day picker made of three wheels, all backed by one Calendar,
 * selectedCalendar, which every wheel listener updates. initData sets the range from 1 January
 * 1900 to a date in year 2222, fills the wheels and preselects today. Choosing a year rebuilds the
 * month wheel, and choosing a month clamps the day and rebuilds the day wheel. Either button
 * dismisses the dialog, and only the confirm button reports the selected date, with a 1-based
 * month, to the OnDateSelectListener.
 */
package cn.cyvorio.androidaiclass.userHomepage.dialog;

import android.content.Context;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import android.view.View;

import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.userHomepage.bean.DateItem;
import cn.cyvorio.androidaiclass.widgets.wheelview.WheelItemView;
import cn.cyvorio.androidaiclass.widgets.wheelview.WheelView;

import com.cyvorio.rc.commons.xutils.FrameDialog;

import java.util.Calendar;
import java.util.Date;

public class SelectDateDialog extends FrameDialog {

    private View cancelView;
    private View sureView;
    private WheelItemView leftWheel;
    private WheelItemView centerWheel;
    private WheelItemView rightWheel;
    /**
     * Wheel contents; position i on each wheel is item i of its array, which the selection
     * listeners use to turn an index back into a value.
     */
    private DateItem[] yearItems;
    private DateItem[] monthItems;
    private DateItem[] dayItems;
    /**
     * Range bounds, replaced in initData: minCalendar becomes 1 January 1900 and maxCalendar the
     * current date moved to year 2222.
     */
    private Calendar minCalendar = Calendar.getInstance();
    private Calendar maxCalendar = Calendar.getInstance();
    /**
     * The current choice; it starts at the present time and is the only value read when the
     * confirm button is pressed.
     */
    private Calendar selectedCalendar = Calendar.getInstance();
    private final int firstMonth = 1;
    private final int lastMonth = 12;
    private final int firstDay = 1;
    private OnDateSelectListener dateSelectListener;


    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Both buttons dismiss first; the listener is called only for the confirm button, and
            // Calendar.MONTH is shifted from 0-based to 1-based, so a stored 0 is reported as 1
            // for January.
            SelectDateDialog.this.dismiss();
            if(v == sureView
                    && SelectDateDialog.this.dateSelectListener != null){
                int year = selectedCalendar.get(Calendar.YEAR);
                int month = selectedCalendar.get(Calendar.MONTH) + 1;
                int day = selectedCalendar.get(Calendar.DATE);
                dateSelectListener.onDateSelected(year, month, day);
            }
        }
    };



    @Override
    public View onCreateView() {
        return View.inflate(getActivityIn(), R.layout.dialog_select_date, null);
    }


    @Override
    public void onViewCreatedImpl(View contentView, Bundle savedInstanceState) {
        super.onViewCreatedImpl(contentView, savedInstanceState);
        mRootView.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.color_black_60));
        mRootView.setClickable(true);
        // Views and listeners must exist before initData, which calls setItems and selectIndex on
        // all three wheels.
        initView(contentView);
        initData();
    }

    private WheelView.OnSelectedListener yearSelectedListener = new WheelView.OnSelectedListener() {
        @Override
        public void onSelected(Context context, int index) {
            // Only the year is set; the month and day in selectedCalendar stay as they were while
            // updateMonths rebuilds the month list.
            selectedCalendar.set(Calendar.YEAR, yearItems[index].getValue());
            updateMonths();

        }
    };

    private WheelView.OnSelectedListener monthSelectedListener = new WheelView.OnSelectedListener() {
        @Override
        public void onSelected(Context context, int index) {
            // The day is parked at 1 before the month changes so a lenient Calendar cannot roll
            // into the next month, e.g. 31 March moved to April would become 1 May. The saved day
            // is then restored or clamped to the new month's length: 31 becomes 30 for April.
            int currDate = selectedCalendar.get(Calendar.DATE);
            selectedCalendar.set(Calendar.DATE, 1);
            selectedCalendar.set(Calendar.MONTH, monthItems[index].getValue() - 1);
            if (selectedCalendar.getActualMaximum(Calendar.DAY_OF_MONTH) < currDate) {
                selectedCalendar.set(Calendar.DATE, selectedCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
            } else {
                selectedCalendar.set(Calendar.DATE, currDate);
            }
            // The day wheel is rebuilt from the new month's length.
            updateDays();


        }
    };

    private WheelView.OnSelectedListener daySelectedListener = new WheelView.OnSelectedListener() {
        @Override
        public void onSelected(Context context, int index) {
            // The item's value is stored rather than index + 1, because dayItems is built from a
            // lower bound rather than a fixed start.
            selectedCalendar.set(Calendar.DATE, dayItems[index].getValue());

        }
    };

    private void initData(){
        Calendar minInstance = Calendar.getInstance();
        // Lower bound is 1 January 1900 at 00:00; seconds and milliseconds keep the current time's
        // values because they are not set.
        minInstance.set(Calendar.YEAR, 1900);
        minInstance.set(Calendar.MONTH, Calendar.JANUARY);
        minInstance.set(Calendar.DATE, firstDay);
        minInstance.set(Calendar.HOUR_OF_DAY, 0);
        minInstance.set(Calendar.MINUTE, 0);
        Date minDate = minInstance.getTime();

        Calendar maxInstance = Calendar.getInstance();
        // Only the year is changed, so the upper bound keeps today's month, day and time in year
        // 2222.
        maxInstance.set(Calendar.YEAR, 2222);
        Date maxDate = maxInstance.getTime();

        minCalendar.setTime(minDate);
        maxCalendar.setTime(maxDate);
        long nowTime = System.currentTimeMillis();
        selectedCalendar.setTimeInMillis(nowTime);

        int minYear = minCalendar.get(Calendar.YEAR);
        int maxYear = maxCalendar.get(Calendar.YEAR);
        int minMonth = minCalendar.get(Calendar.MONTH) + 1;
        int minDay = minCalendar.get(Calendar.DAY_OF_MONTH);

        // Type codes 0, 1 and 2 mark year, month and day items; years run 1900 to 2222 inclusive,
        // giving 323 entries.
        yearItems = createItems(0, minYear, maxYear);
        monthItems = createItems(1, minMonth, 12);
        // Days run from 1 to the length of the current month, e.g. 30 entries when today falls in
        // April.
        dayItems = createItems(2, minDay, selectedCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        // 默认选中当前日期
        int currYear = selectedCalendar.get(Calendar.YEAR);
        int currMonth = selectedCalendar.get(Calendar.MONTH) + 1;
        int currDay = selectedCalendar.get(Calendar.DATE);

        // Each wheel is moved to today's value; findItemIndex falls back to 0 if the value is not
        // in the list.
        int yearIndex = findItemIndex(yearItems, currYear);
        leftWheel.setItems(yearItems);
        leftWheel.selectIndex(yearIndex, false);

        int monthIndex = findItemIndex(monthItems, currMonth);
        centerWheel.setItems(monthItems);
        centerWheel.selectIndex(monthIndex, false);

        int dateIndex = findItemIndex(dayItems, currDay);
        rightWheel.setItems(dayItems);
        rightWheel.selectIndex(dateIndex, false);
    }

    /**
     * Builds max - min + 1 consecutive items, e.g. (1, 1, 12) gives twelve month items valued 1 to
     * 12. A max of min - 1 yields an empty array, and any smaller max throws
     * NegativeArraySizeException.
     */
    private DateItem[] createItems(int type, int min, int max) {
        DateItem[] items = new DateItem[max - min + 1];
        int index = 0;
        for (int i = min; i <= max; i++, index++) {
            items[index] = new DateItem(type, i);
        }
        return items;
    }

    /**
     * Linear search for the first item whose value equals selected; if none matches it returns 0,
     * so an out-of-range value selects the first item.
     */
    private int findItemIndex(DateItem[] items, int selected) {
        int index = 0;
        for (int i = 0; i < items.length; i++) {
            if (isSameValue(selected, items[i].getValue())) {
                index = i;
                break;
            }
        }

        return index;
    }

    private void initView(View rootView){
        cancelView = rootView.findViewById(R.id.text_cancel);
        sureView = rootView.findViewById(R.id.text_sure);
        leftWheel = (WheelItemView) rootView.findViewById(R.id.wheel_view_left);
        centerWheel = (WheelItemView) rootView.findViewById(R.id.wheel_view_center);
        rightWheel = (WheelItemView) rootView.findViewById(R.id.wheel_view_right);

        leftWheel.setOnSelectedListener(yearSelectedListener);
        centerWheel.setOnSelectedListener(monthSelectedListener);
        rightWheel.setOnSelectedListener(daySelectedListener);

        cancelView.setOnClickListener(clickListener);
        sureView.setOnClickListener(clickListener);

    }

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();

    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();

    }

    /**
     * 更新月份
     */
    private void updateMonths() {
        // Months run 1 to 12, except that the minimum year starts at minCalendar's month and the
        // maximum year ends at maxCalendar's month; e.g. if maxCalendar is in June 2222, choosing
        // 2222 gives six items, 1 to 6.
        int startYear = minCalendar.get(Calendar.YEAR);
        int endYear = maxCalendar.get(Calendar.YEAR);

        int currYear = selectedCalendar.get(Calendar.YEAR);
        int startMonth = minCalendar.get(Calendar.MONTH) + 1;
        int endMonth = maxCalendar.get(Calendar.MONTH) + 1;
        int currMonth = selectedCalendar.get(Calendar.MONTH);

        int min = firstMonth;
        int max = lastMonth;
        if (isSameValue(currYear, startYear)) {
            min = startMonth;
        } else if (isSameValue(currYear, endYear)) {
            max = endMonth;
        }
        monthItems = new DateItem[max - min + 1];
        int index = 0;
        for (int i = min; i <= max; i++, index++) {
            DateItem dateItem = new DateItem(1, i);
            monthItems[index] = dateItem;
        }

        centerWheel.setItems(monthItems);
        centerWheel.selectIndex(0, false);
    }

    /**
     * 更新日期
     */
    private void updateDays() {
        // Days run from 1 to the selected month's length, except that the first month of the
        // minimum year starts at minCalendar's day and the last month of the maximum year ends at
        // maxCalendar's day; e.g. if maxCalendar is 15 June 2222, choosing June 2222 gives fifteen
        // items.
        int startYear = minCalendar.get(Calendar.YEAR);
        int endYear = maxCalendar.get(Calendar.YEAR);

        int currYear = selectedCalendar.get(Calendar.YEAR);
        int startMonth = minCalendar.get(Calendar.MONTH) + 1;
        int endMonth = maxCalendar.get(Calendar.MONTH) + 1;
        int currMonth = selectedCalendar.get(Calendar.MONTH) + 1;
        int startDate = minCalendar.get(Calendar.DATE);
        int endDate = maxCalendar.get(Calendar.DATE);
        int currDate = selectedCalendar.get(Calendar.DATE);

        int min = firstDay;
        int max = selectedCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        if (isSameValue(currYear, startYear) && isSameValue(currMonth, startMonth)) {
            min = startDate;
            max = selectedCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        } else if (isSameValue(currYear, endYear) && isSameValue(currMonth, endMonth)) {
            min = firstDay;
            max = endDate;
        }


        dayItems = new DateItem[max - min + 1];
        int index = 0;
        for (int i = min; i <= max; i++, index++) {
            DateItem dateItem = new DateItem(2, i);
            dayItems[index] = dateItem;
        }

        rightWheel.setItems(dayItems);
        rightWheel.selectIndex(0, false);
    }


    /**
     * The listener may stay null; the click handler then only dismisses.
     */
    public void setOnDateSelectListener(OnDateSelectListener listener){
        this.dateSelectListener = listener;
    }

    public interface OnDateSelectListener{

        /**
         * month is 1-based, 1 to 12, and day is the day of the month.
         */
        public void onDateSelected(int year, int month, int day);

    }

    /**
     * Plain integer equality, used by every range and search check in this dialog.
     */
    private boolean isSameValue(int date1, int date2) {
        return date1 == date2;
    }
}
