/*
 * Shows a month or week calendar with a header and the course list for the selected day, and loads
 * both through the one-at-a-time request queue of MutiRequestBaseFragment. Calendar callbacks
 * store the selected date. A change of year or month requests the month info, which holds the day
 * markers and the header background. A week change or a date tap requests that day's course list.
 * The first successful month info result clears firstLoad and requests today's course list, so the
 * course list loads that month changes trigger wait until month info has loaded once. onProcess
 * turns a seconds timestamp into the request, and onGet or onFail update the calendar, the list
 * and the shared empty or error view; app bar scrolling collapses or expands the calendar and
 * toggles pull-to-refresh.
 */
package cn.cyvorio.androidaiclass.attendCourse;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.attendCourse.adapter.MonthCalendarCourseListAdapter;
import cn.cyvorio.androidaiclass.attendCourse.view.AppBarLayoutOffsetChangedListener;
import cn.cyvorio.androidaiclass.bean.monthcalendar.MonthCalendarCourseInfo;
import cn.cyvorio.androidaiclass.bean.monthcalendar.MonthCalendarCourseListInfo;
import cn.cyvorio.androidaiclass.bean.monthcalendar.MonthCalendarInfo;
import cn.cyvorio.androidaiclass.utils.ParentViewUtil;
import cn.cyvorio.androidaiclass.widgets.calendar.BaseCalendar;
import cn.cyvorio.androidaiclass.widgets.calendar.Miui10Calendar;
import cn.cyvorio.androidaiclass.widgets.calendar.enumeration.CalendarState;
import cn.cyvorio.androidaiclass.widgets.calendar.listener.OnCalendarChangedListener;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.UIUtils;
import com.solsabex.live.base.AIClassOnlineServices;
import com.solsabex.live.rtc.view.listener.OnSingleClickListener;
import com.cyvorio.rc.commons.recyclerview.recyclerviewadapter.BaseQuickAdapter;
import com.cyvorio.rc.xutils.widgets.refreshview.HWRefreshLayout;
import com.cyvorio.rc.xutils.widgets.refreshview.PullToRefreshView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.joda.time.LocalDate;

public class MonthCalendarFragment extends MutiRequestBaseFragment {
    private Toolbar toolbar;
    private Miui10Calendar calendar;
    private TextView monthText;
    private TextView backTodayView;
    private HWRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private MonthCalendarCourseListAdapter courseListAdapter;
    private List<MonthCalendarCourseInfo> courseInfos;
    private TextView dayText;
    private TextView weekText;
    private TextView yearMonthText;
    private LinearLayout dateGroup;
    private ImageView topBgImage;
    private View emptyLayout;
    private TextView emptyText;

    /**
     * Indexed by Joda's getDayOfWeek() minus one, so Monday (1) maps to index 0 and Sunday (7) to
     * index 6.
     */
    private final String[] weekDayNames = new String[]{"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

    /**
     * Action codes passed as the first argument of loadData and matched in onProcess, onGet and
     * onFail; both kinds of request pass typeCourseList as the second argument.
     */
    private final int typeMonthInfo = 1;
    private final int typeCourseList = 2;

    //  标记时间日期是否已经初始化，避免重复初始化
    private boolean dateViewsInitialized = false;

    /**
     * Start at -1 so the first onCalendarChanged call always counts as a change of year and month.
     * The month is 1-based, as the month - 1 conversions for Calendar show.
     */
    private int selectedYear = -1;
    private int selectedMonth = -1;
    /**
     * Stays true until month info has loaded successfully once; while it is true, month changes
     * and the error-view retry skip the course list request.
     */
    private boolean firstLoad = true;

    /**
     * Every path records the date in selectedDate before a request or button update reads it, and
     * ends by updating the back-to-today button.
     */
    private OnCalendarChangedListener calendarChangedListener = new OnCalendarChangedListener() {
        @Override
        public void onCalendarChanged(BaseCalendar baseCalendar, int year, int month, LocalDate localDate) {
            //  如果年月变了，就请求整个月的学习安排列表，如果年月不变，只是切换周，请求当天的课
            if (selectedYear != year || selectedMonth != month) {
                selectedYear = year;
                selectedMonth = month;
                if (monthText != null) {
                    // Pads single-digit months: month 7 of 2016 gives "2016.07", while month 11
                    // gives "2016.11".
                    monthText.setText(selectedYear + "." + (selectedMonth / 10 >= 1 ? selectedMonth : ("0" + selectedMonth)));
                }

                //  初始化年月日
                if (!dateViewsInitialized) {
                    // Set before the views are filled, so the header's day, weekday and month keep
                    // the date of the first month change and are never rewritten by later changes.
                    dateViewsInitialized = true;
                    if (dayText != null) {
                        dayText.setText("" + localDate.getDayOfMonth());
                    }
                    if (weekText != null) {
                        weekText.setText(weekDayNames[localDate.getDayOfWeek() - 1]);
                    }
                    if (yearMonthText != null) {
                        yearMonthText.setText((selectedMonth / 10 >= 1 ? selectedMonth : ("0" + selectedMonth)) + " " + year);   // 07 2016
                    }
                }

                // A month change stores the date and refreshes the month info. Once the first load
                // is done, it also reloads the course list.
                setSelectedDate(localDate);
                // loadMonthInfo reads selectedYear and selectedMonth, so they must be assigned
                // above before this call.
                loadMonthInfo();
                if (!firstLoad) {
                    loadCourseList(localDate);
                }
            } else {
                // Same year and month, for example a swipe to another week inside the month: only
                // the course list for the new date is reloaded.
                setSelectedDate(localDate);
                refreshDate(localDate);
            }
            updateTodayButton(localDate);
        }

        @Override
        public void onCalendarDateClicked(BaseCalendar baseCalendar, int year, int month, LocalDate localDate) {
            // Unlike a month change, a tap loads the course list even while firstLoad is still
            // true.
            setSelectedDate(localDate);
            loadCourseList(localDate);
            updateTodayButton(localDate);
        }
    };

    /**
     * Reused by both timestamp helpers, which set the year, month, day and time fields on it in
     * turn before reading the time.
     */
    private final Calendar timestampCalendar = Calendar.getInstance();

    /**
     * 获取月开始的时间戳
     */
    private Long getMonthStartTimestamp(int selectedYear, int selectedMonth) {
        timestampCalendar.set(Calendar.YEAR, selectedYear);
        // Calendar months are 0-based, so the 1-based month is shifted: month 7 becomes 6, which
        // is July.
        timestampCalendar.set(Calendar.MONTH, selectedMonth - 1);
        // For the Gregorian calendar this minimum is 1, giving the first day of the month at
        // 00:00:00.
        int day = timestampCalendar.getMinimum(Calendar.DAY_OF_MONTH);
        timestampCalendar.set(Calendar.DATE, day);
        timestampCalendar.set(Calendar.HOUR_OF_DAY, 0);
        timestampCalendar.set(Calendar.MINUTE, 0);
        timestampCalendar.set(Calendar.SECOND, 0);
        // Milliseconds since the epoch divided by 1000 gives seconds, the value loadData passes on
        // to onProcess.
        return timestampCalendar.getTime().getTime() / 1000;
    }

    /**
     * Same steps as getMonthStartTimestamp for a given day: year 2016, month 7, day 15 gives
     * midnight of 15 July 2016 in the default time zone, in seconds.
     */
    private long getDayTimestamp(int year, int month, int day) {
        timestampCalendar.set(Calendar.YEAR, year);
        timestampCalendar.set(Calendar.MONTH, month - 1);
        timestampCalendar.set(Calendar.DAY_OF_MONTH, day);
        timestampCalendar.set(Calendar.HOUR_OF_DAY, 0);
        timestampCalendar.set(Calendar.MINUTE, 0);
        timestampCalendar.set(Calendar.SECOND, 0);
        return timestampCalendar.getTime().getTime() / 1000;
    }

    /**
     * Returns without doing anything when the source fragment or its activity is null; the new
     * fragment gets an empty argument bundle.
     */
    public static void openFromFragment(BaseUIFragment from) {
        if (from == null || from.getActivity() == null) {
            return;
        }
        Bundle args = new Bundle();

        MonthCalendarFragment fragment = newFragment(from.getActivity(), MonthCalendarFragment.class);
        fragment.setArguments(args);
        from.showFragment(fragment);
    }

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setTitleStyle(1);
        setStatusTintBarEnable(false);
        setSlideable(true);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getContext(), R.layout.fragment_month_calendar, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View view) {
        view.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        dayText = view.findViewById(R.id.tv_top_date_day);
        weekText = view.findViewById(R.id.tv_top_date_week);
        yearMonthText = view.findViewById(R.id.tv_top_date_year_and_month);
        dateGroup = view.findViewById(R.id.ll_date_group);

        topBgImage = view.findViewById(R.id.iv_top_bg);
        ViewGroup.LayoutParams params = topBgImage.getLayoutParams();
        params.width = ParentViewUtil.getScreenWidth();
        // Keeps a 375:160 ratio at full screen width; a 1080 px wide screen gives 1080 / 375 * 160
        // = 460.8, truncated to 460 px.
        params.height = (int)(params.width * 1.0f / 375 * 160);
        topBgImage.setLayoutParams(params);
        //  空状态
        emptyLayout = view.findViewById(R.id.layout_empty);
        emptyText = view.findViewById(R.id.tv_empty);
        emptyText.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                loadMonthInfo();
                if (!firstLoad) {
                    loadCourseList(getSelectedDate());
                }
            }
        });

        monthText = view.findViewById(R.id.tv_month);
        backTodayView = view.findViewById(R.id.tv_back_today);
        backTodayView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                backToToday();
            }
        });

        refreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        // Reloads only the course list for selectedDate; stopRefreshing in onGet or onFail ends
        // the refresh indicator.
        refreshLayout.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh(boolean b) {
                //  刷新
                loadCourseList(getSelectedDate());
            }
        });
        recyclerView = view.findViewById(R.id.recyclerView);
        courseInfos = new ArrayList<>();
        // The adapter is given courseInfos itself; onGet clears and refills this same list and
        // calls notifyDataSetChanged rather than replacing it, and the item click below reads it
        // by position after a bounds check.
        courseListAdapter = new MonthCalendarCourseListAdapter(this, courseInfos);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(courseListAdapter);
        courseListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (position < 0 || position >= courseInfos.size()) {
                    return;
                }
                MonthCalendarCourseInfo courseInfo = courseInfos.get(position);
                // The three ids are passed as strings, and the class type is passed unchanged.
                LearningPlanDetailFragment.launch(MonthCalendarFragment.this, String.valueOf(courseInfo.bigClassId), "" + courseInfo.classId, String.valueOf(courseInfo.courseId), courseInfo.classType);
            }
        });

        calendar = view.findViewById(R.id.calendar);
        calendar.setOnCalendarChangedListener(calendarChangedListener);

        toolbar = view.findViewById(R.id.toolbar);

        AppBarLayout appBarLayout = view.findViewById(R.id.appBarLayout);
        // Pull-to-refresh is enabled in onExpanded and disabled in onIdleFromExpanded; the
        // calendar is collapsed in onCollapsed and expanded again in onIdleFromCollapsed.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayoutOffsetChangedListener(new AppBarLayoutOffsetChangedListener.OnAppBarStateChanged() {
            @Override
            public void onCollapsed(AppBarLayout appBarLayout) {
                collapseCalendar();
            }

            @Override
            public void onExpanded(AppBarLayout appBarLayout) {
                refreshLayout.setEnabled(true);
            }

            @Override
            public void onIdleFromCollapsed(AppBarLayout appBarLayout) {
                expandCalendar();
            }

            @Override
            public void onIdleFromExpanded(AppBarLayout appBarLayout) {
                refreshLayout.setEnabled(false);
            }

            @Override
            public void onOffset(AppBarLayout appBarLayout, int verticalOffset) {
                // Fraction of the app bar scrolled away, from 0 when fully expanded to 1 at the
                // full scroll range; verticalOffset runs from 0 down to negative values, hence the
                // abs.
                float percentage = Math.abs(verticalOffset * 1.0f / appBarLayout.getTotalScrollRange());
                if (dateGroup != null) {
                    ViewGroup.LayoutParams layoutParams = dateGroup.getLayoutParams();
                    // The date group shrinks linearly from 50 dp to 0: at half the scroll range it
                    // is 25 dp high, converted to pixels.
                    layoutParams.height = (int)(UIUtils.dip2px(50) * (1 - percentage));
                    dateGroup.setLayoutParams(layoutParams);
                }
            }
        }));

        // Posted so it runs after the calendar has been laid out; before layout getHeight()
        // returns 0 and the toolbar would get zero height.
        calendar.post(new Runnable() {
            @Override
            public void run() {
                adjustToolbarHeight();
            }
        });
    }

    /**
     * 调整顶部view高度，使其占日历1/5
     */
    private void adjustToolbarHeight() {
        int calendarHeight = calendar.getHeight();
        ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
        // Integer division: a 1000 px calendar gives a 200 px toolbar.
        layoutParams.height = calendarHeight / 5;
        toolbar.setLayoutParams(layoutParams);
    }

    /**
     * 折叠日历
     */
    private void collapseCalendar() {
        calendar.collapse();
        FrameLayout.LayoutParams calendarP = (FrameLayout.LayoutParams) calendar.getLayoutParams();
        // Top margin of four fifths of the calendar height as read right after collapse(); a
        // height of 1000 px gives an 800 px margin, which expandCalendar sets back to 0.
        calendarP.setMargins(0, calendar.getHeight() * 4 / 5, 0, 0);
        calendar.setLayoutParams(calendarP);
    }

    /**
     * 展开日历
     */
    private void expandCalendar() {
        // The margin is cleared before expand(), the reverse of the order in collapseCalendar.
        FrameLayout.LayoutParams calendarP = (FrameLayout.LayoutParams) calendar.getLayoutParams();
        calendarP.setMargins(0, 0, 0, 0);
        calendar.setLayoutParams(calendarP);
        calendar.expand();
    }

    //  如果selectedDate是今天，就隐藏backTodayView，否则就显示
    private void updateTodayButton(LocalDate selectedDate) {
        // LocalDate equality compares only year, month and day, so any selected date equal to the
        // current date hides the button.
        LocalDate todayDate = new LocalDate();
        if (todayDate.equals(selectedDate)) {
            backTodayView.setVisibility(View.GONE);
        } else {
            backTodayView.setVisibility(View.VISIBLE);
        }
    }

    private void refreshDate(LocalDate selectedDate) {
        loadCourseList(selectedDate);
        updateTodayButton(selectedDate);
    }

    private void backToToday() {
        LocalDate today = new LocalDate();
        // LocalDate.toString gives the ISO form yyyy-MM-dd, which is what jumpDate receives.
        String dateString = today.toString();
        calendar.jumpDate(dateString);

        // The inner week or month calendar that matches the current state is also moved to today.
        if (calendar.calendarState == CalendarState.WEEK) {
            calendar.weekCalendar.jumpToDate(today);
        }else {
            calendar.monthCalendar.jumpToDate(today);
        }
    }

    private void loadMonthInfo() {
        // Tagged typeMonthInfo; its only parameter is the seconds timestamp of the first day of
        // the selected month.
        loadData(typeMonthInfo, typeCourseList, getMonthStartTimestamp(selectedYear, selectedMonth));
    }

    /**
     * Starts as today, so the pull-to-refresh and retry handlers have a date even before any
     * calendar callback.
     */
    private LocalDate selectedDate = new LocalDate();

    private LocalDate getSelectedDate() {
        return selectedDate;
    }

    private void setSelectedDate(LocalDate selectedDate) {
        this.selectedDate = selectedDate;
    }

    //  在用户切换日期时（选择日期、切换周），加载选中日期的学习安排列表
    private void loadCourseList(LocalDate localDate) {
        if (localDate == null) {
            return;
        }
        // Stays unclickable until onGet or onFail sets it clickable again.
        calendar.setClickable(false);
        // Year, month and day of the month are all taken from localDate.
        loadData(typeCourseList, typeCourseList, getDayTimestamp(localDate.getYear(), localDate.getMonthOfYear(), localDate.getDayOfMonth()));
    }

    @Override
    public BaseObject onProcess(int i, int i1, Object... objects) {
        if (i == typeMonthInfo) {
            String url = AIClassOnlineServices.getMonthlyCalendarUrl((Long)objects[0]);
            return new DataAcquirer<BaseObject>().get(url, new MonthCalendarInfo());
        } else if (i == typeCourseList) {
            String url = AIClassOnlineServices.getDateCourseListUrl((long)objects[0]);
            return new DataAcquirer<BaseObject>().get(url, new MonthCalendarCourseListInfo());
        }
        return super.onProcess(i, i1, objects);
    }

    @Override
    public void onGet(int i, int i1, BaseObject baseObject, Object... objects) {
        // super.onGet finishes the current task in MutiRequestBaseFragment, so the next queued
        // request can start before this result is applied below.
        super.onGet(i, i1, baseObject, objects);
        calendar.setClickable(true);
        stopRefreshing();
        if (i == typeMonthInfo) {
            MonthCalendarInfo info = (MonthCalendarInfo) baseObject;
            // The month response sets the day markers and redraws the calendar; the header image
            // is replaced only when the background URL is not empty, with a placeholder while it
            // loads.
            calendar.setHaveCourseList(info.haveCourseList);
            calendar.setInvalidList(info.unCompletedList);
            calendar.notifyCalendar();

            if (!TextUtils.isEmpty(info.backgroundImage)) {
                Glide.with(BaseApp.getAppContext()).load(info.backgroundImage).placeholder(R.drawable.calendar_head_bg).into(topBgImage);
            }

            // Only the first successful month info requests today's course list; later month
            // changes request it from onCalendarChanged instead.
            if (firstLoad) {
                firstLoad = false;
                //  加载当天的学习安排列表
                loadCourseList(new LocalDate());
            }
        } else if (i == typeCourseList) {
            MonthCalendarCourseListInfo listInfo = (MonthCalendarCourseListInfo) baseObject;
            // Both branches empty courseInfos first, so a null or empty response leaves a blank
            // list with the no-course message shown.
            if (listInfo != null && listInfo.hasCourseList()) {
                if (courseInfos.size() > 0) {
                    courseInfos.clear();
                }
                courseInfos.addAll(listInfo.courseList);
                courseListAdapter.notifyDataSetChanged();
                hideEmptyView();
            } else {
                if (courseInfos.size() > 0) {
                    courseInfos.clear();
                }
                courseListAdapter.notifyDataSetChanged();
                showEmptyNoCourse();
            }
        }
    }

    @Override
    public void onFail(int i, int i1, BaseObject baseObject, Object... objects) {
        // super.onFail advances the request queue, as in onGet.
        super.onFail(i, i1, baseObject, objects);
        // A failed month info request shows the error view only on the first load. Course list
        // failures always do.
        if (i != typeMonthInfo || firstLoad) {
            // A failed first month info leaves firstLoad true, so a retry from the error view
            // requests month info again but not the course list.
            showLoadError();
        }
        calendar.setClickable(true);
        stopRefreshing();
    }

    private void stopRefreshing() {
        refreshLayout.setRefreshing(false);
    }

    private void showEmptyNoCourse() {
        emptyText.setText("当\u2f47没有课程哦，切换其他\u2f47期看看吧～");
        // The empty state can't be tapped. The error state can, which reloads the month info and,
        // after the first load, the course list.
        emptyText.setClickable(false);
        emptyLayout.setVisibility(View.VISIBLE);
    }

    private void showLoadError() {
        emptyText.setText("请求数据出错，请点击重试");
        emptyText.setClickable(true);
        emptyLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Hides both the no-course and error states, since they share emptyLayout and emptyText.
     */
    private void hideEmptyView() {
        emptyLayout.setVisibility(View.GONE);
    }

    @Override
    public void onResumeImpl() {
        super.onResumeImpl();
    }
}
