/*
 * Shows the user's courses as a calendar above a scrolling list, and keeps both in step with
 * server data. Numbered actions are handed to the base class by loadData, built in requestData via
 * onProcess, and delivered back to onGet or onFail. Each of these methods branches on the action
 * number. reloadData and the calendar callbacks issue the requests, and each onGet branch refills
 * the shared fields (courseList, calendarTips, haveCourseDates, tipBarInfo, schedules) and the
 * matching views. Clicks on items and buttons open detail screens, a web page, or a Unity player
 * activity, and returns from Unity trigger a reload. Schedules from action 1004 are written into
 * the device calendar once both calendar permissions are held.
 */
package cn.cyvorio.androidaiclass.attendCourse;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.attendCourse.adapter.MainCourseAdapter;
import cn.cyvorio.androidaiclass.attendCourse.bean.BaseCourseBean;
import cn.cyvorio.androidaiclass.attendCourse.bean.CalendarTipsBean;
import cn.cyvorio.androidaiclass.attendCourse.bean.CourseNodeBean;
import cn.cyvorio.androidaiclass.attendCourse.bean.LessonListInfo;
import cn.cyvorio.androidaiclass.attendCourse.bean.OnlineCalendarInfo;
import cn.cyvorio.androidaiclass.attendCourse.bean.OnlineCourseSchedule;
import cn.cyvorio.androidaiclass.attendCourse.bean.OnlineMainCourseInfo;
import cn.cyvorio.androidaiclass.attendCourse.bean.OnlineTipBarInfo;
import cn.cyvorio.androidaiclass.attendCourse.bean.TipsBarBean;
import cn.cyvorio.androidaiclass.attendCourse.listener.OnUnityQuitListener;
import cn.cyvorio.androidaiclass.base.AIBaseObject;
import com.solsabex.live.base.AIUser;
import cn.cyvorio.androidaiclass.base.OnlineServices;
import cn.cyvorio.androidaiclass.login.LoginBySmsFragment;
import cn.cyvorio.androidaiclass.login.service.LoginService;
import cn.cyvorio.androidaiclass.userHomepage.dialog.ParentControlDialog;
import cn.cyvorio.androidaiclass.utils.CalendarUtils;
import cn.cyvorio.androidaiclass.utils.ParentControlManager;
import cn.cyvorio.androidaiclass.utils.SpannableUtils;
import cn.cyvorio.androidaiclass.utils.UnityUtils;
import cn.cyvorio.androidaiclass.utils.Utils;
import cn.cyvorio.androidaiclass.widgets.NoticeView;
import cn.cyvorio.androidaiclass.widgets.calendar.BaseCalendar;
import cn.cyvorio.androidaiclass.widgets.calendar.Miui10Calendar;
import cn.cyvorio.androidaiclass.widgets.calendar.enumeration.CalendarState;
import cn.cyvorio.androidaiclass.widgets.calendar.listener.OnCalendarChangedListener;
import cn.cyvorio.androidaiclass.widgets.calendar.listener.OnCalendarStateChangedListener;
import cn.cyvorio.androidaiclass.widgets.calendar.utils.CalendarUtil;
import cn.cyvorio.androidaiclass.widgets.refresh.CustomSwipeRefreshLayout;

import com.hjq.toast.ToastUtils;
import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.widget.HSlidingPaneLayout;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.utils.AppPreferences;
import com.cyvorio.rc.commons.services.permission.PermissionRequestListener;
import com.cyvorio.rc.commons.services.permission.PermissionService;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.commons.xutils.CommonDialogUtils;
import com.cyvorio.rc.commons.xutils.FrameDialog;
import com.xiaoheketang.u3d.UnityMessage;
import com.xiaoheketang.u3d.UnityPlayerActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.joda.time.LocalDate;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页课程列表
 */
public class MainCourseFragment extends MutiRequestBaseFragment implements OnUnityQuitListener {

    /**
     * Log tag passed to LogUtil in the calendar callbacks and in updateCourseCountText.
     */
    private static final String TAG = MainCourseFragment.class.getSimpleName();

    /**
     * Calendar that switches between week and month state; its page-change and date-click
     * callbacks, registered in onViewCreatedImpl, drive most of the reloads below.
     */
    @AttachViewId(R.id.mui_calendar)
    private Miui10Calendar calendar;

    @AttachViewId(R.id.recyclerview)
    private RecyclerView recyclerView;

    @AttachViewId(R.id.layout_arrow_click)
    private View arrowClickLayout;

    @AttachViewId(R.id.text_month)
    private TextView monthText;

    @AttachViewId(R.id.layout_tips)
    private View tipsLayout;

    @AttachViewId(R.id.view_pink_close)
    private View pinkCloseView;

    @AttachViewId(R.id.text_finish)
    private TextView finishText;

    /**
     * Shows the strings of the tip bar; its getSelectIndex value indexes
     * tipBarInfo.tipsBarBeanList when finishText is clicked.
     */
    @AttachViewId(R.id.text_tips)
    private NoticeView tipsNoticeView;

    /**
     * Written only by updateCourseCountText, with a week or month lesson count depending on the
     * calendar state.
     */
    @AttachViewId(R.id.text_course_num_tip)
    private TextView courseNumTipText;

    @AttachViewId(R.id.text_course_num_tip_layout)
    private View courseNumTipLayout;

    /**
     * Visible only while the calendar page date is not today; clicking it jumps the calendar back
     * to today and reloads.
     */
    @AttachViewId(R.id.text_back_today)
    private TextView backTodayText;

    /**
     * Hidden and replaced by emptyLayout when action 1002 leaves courseList empty, and shown again
     * when it has items.
     */
    @AttachViewId(R.id.refresh_layout)
    private CustomSwipeRefreshLayout refreshLayout;

    @AttachViewId(R.id.layout_empty)
    private View emptyLayout;

    /**
     * Shown by reloadData and the date-click callback when no user is logged in; tapping it or
     * loginText reaches clickListener.
     */
    @AttachViewId(R.id.layout_no_login)
    private View noLoginLayout;

    @AttachViewId(R.id.text_login)
    private TextView loginText;

    /**
     * Created in onViewCreatedImpl over courseList. Load state 2 is set whenever the list is
     * cleared, and state 1 is set when more pages may follow.
     */
    private MainCourseAdapter adapter;
    /**
     * The list that backs the adapter. It is cleared and refilled in place and never reassigned,
     * so the adapter keeps working on the same instance and only needs notifyDataSetChanged.
     */
    private List<BaseCourseBean> courseList = new ArrayList<>();

    private OnlineCalendarInfo calendarInfo;
    /**
     * Replaced by the list from each action 1000 result, and cleared when logged out, so it starts
     * as an empty list and must not be assumed to be the same instance over time.
     */
    private List<LocalDate> haveCourseDates = new ArrayList<>();
    /**
     * Per-day lesson details from action 1000. updateCourseCountText sums them for the month view
     * or passes them to CalendarUtil for the week view.
     */
    private List<CalendarTipsBean> calendarTips = new ArrayList<>();
    /**
     * Starts at today and is moved by calendar page changes and date clicks. It feeds the week
     * lesson count and getRequestTimestamp(2), which pull-to-refresh uses.
     */
    private LocalDate selectedDate = new LocalDate();
    /**
     * Set to true when the action 1002 request is built, and reset in both onGet and onFail.
     */
    private boolean isLoading = false;
    /**
     * Last date the calendar reported, replaced on the first page change and whenever the month
     * differs from the previous one.
     */
    private LocalDate lastSelectedDate = null;
    private OnMonthViewShow monthViewShowListener;
    /**
     * Time of the last onUnityBack call, in milliseconds. It is compared against a three second
     * window to skip repeated reloads.
     */
    private volatile long lastRefreshTime = 0;

    private OnlineTipBarInfo tipBarInfo;
    /**
     * Course remembered before action 1003 is sent, so that onGet can pass it to the Unity player
     * once the check passes.
     */
    private CourseNodeBean selectedCourseNode;
    private LoginService loginService;
    private PermissionService permissionService;

    /**
     * Calls reloadData. onGet(1002) posts it with a delay on recyclerView, and it is removed
     * before each repost and when the view is destroyed.
     */
    private Runnable refreshRunnable;
    /**
     * True after a non-empty action 1002 page that is not mode 1, false after an empty page; it
     * picks load state 1 or 2 in the post-layout runnable.
     */
    private boolean hasMore = true;
    /**
     * Schedules from the last action 1004 result. addSchedulesToCalendar writes them and then sets
     * this field to null, so later permission callbacks and resumes do nothing until a new 1004
     * result arrives.
     */
    private List<OnlineCourseSchedule.Schedule> schedules;

    private LinearLayoutManager layoutManager;

    /**
     * Entry point the base class uses to build a request; it forwards the arguments given to
     * loadData straight to requestData.
     */
    @Override
    public BaseObject onProcess(int action, int requestType, Object[] params) {
        return requestData(action, requestType, params);
    }

    @Override
    public void onCreateImpl(Bundle bundle) {
        super.onCreateImpl(bundle);
        // The login service is looked up here because onViewCreatedImpl reads the logged-in user's
        // id from it for the parent-control key.
        loginService = (LoginService) getSystemService("login_service");
        refreshRunnable = new Runnable() {
            @Override
            public void run() {
                reloadData();
            }
        };
        // Registers for Unity quit callbacks. The matching removal in onDestroyImpl keeps a
        // destroyed fragment from being called.
        addUnityQuitListener(this);
        BoxLogUtils.logEvent("aizbk443");
    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        removeUnityQuitListener(this);
    }

    @Override
    public View onCreateViewImpl(Bundle bundle) {
        return View.inflate(getContext(), R.layout.fragment_main_course, null);
    }

    @Override
    public void onDestroyViewImpl() {
        // Drops any pending delayed reload before the view goes away, so reloadData cannot run
        // against views that no longer exist.
        recyclerView.removeCallbacks(refreshRunnable);
        super.onDestroyViewImpl();
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);

        backTodayText.setOnClickListener(clickListener);
        arrowClickLayout.setOnClickListener(clickListener);
        pinkCloseView.setOnClickListener(clickListener);
        finishText.setOnClickListener(clickListener);
        loginText.setOnClickListener(clickListener);
        noLoginLayout.setOnClickListener(clickListener);
        refreshLayout.setOnRefreshListener(refreshListener);
        calendar.setOnCalendarChangedListener(calendarChangedListener);
        calendar.setOnCalendarStateChangedListener(calendarStateListener);


        // The adapter must exist before reloadData, which calls setLoadState and
        // notifyDataSetChanged on it.
        adapter = new MainCourseAdapter(courseList);
        adapter.setOnItemClickListener(itemClickListener);
        adapter.setOnButtonClickListener(buttonClickListener);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // First load for the current login state. Which requests are sent depends on whether a
        // user token is present.
        reloadData();

        // In teenager mode with a logged-in user, the parent-control dialog appears if this user's
        // preference flag, whose key is built from the user id, is unset. If the flag is set, a
        // toast appears when ParentControlManager reports the user is outside the usable period or
        // has no usable duration left.
        boolean isTeenagerMode = AppPreferences.getBoolValue("key_teenager_mode_status", false);
        if (Utils.isLoggedIn() && isTeenagerMode) {
            if (!AppPreferences.getBoolValue(String.format("sp_parent_control_on_%s", this.loginService.getLoginUser().userId), false)) {
                ParentControlDialog parentControlDialog = FrameDialog.createCenterDialog(getActivity(), ParentControlDialog.class, 20);
                parentControlDialog.show(this);
            } else {
                if (!ParentControlManager.getInstance().isInUsablePeriod() || !ParentControlManager.getInstance().hasUsableDuration()) {
                    ToastUtils.show("家长管控已经开启");
                }
            }
        }
        // Each callback reacts only when the reported permission string contains a calendar
        // permission. A denial or never-ask-again may show the settings dialog, and a grant writes
        // the pending schedules.
        permissionService = (PermissionService) getSystemService("service_permission");
        permissionService.getObserver().addListener(new PermissionRequestListener() {
            @Override
            public void onDenied(String p) {
                if (p.contains(Manifest.permission.WRITE_CALENDAR) || p.contains(Manifest.permission.READ_CALENDAR)) {
                    showCalendarPermissionDialog();
                }
            }

            @Override
            public void onGranted(String p) {
                if (p.contains(Manifest.permission.WRITE_CALENDAR) || p.contains(Manifest.permission.READ_CALENDAR)) {
                    addSchedulesToCalendar();
                }
            }

            @Override
            public void onNeverAskAgain(String p) {
                if (p.contains(Manifest.permission.WRITE_CALENDAR) || p.contains(Manifest.permission.READ_CALENDAR)) {
                    showCalendarPermissionDialog();
                }
            }
        });
    }

    /**
     * Shows the calendar-permission prompt at most once per twelve hours per user, and only on
     * DAY_OF_WEEK 1 or 7, which are Sunday and Saturday in java.util.Calendar. The window is
     * 12*3600*1000 = 43,200,000 ms, which fits in an int. The local calendar shadows the calendar
     * field. The timestamp is saved as soon as the dialog is shown, whatever button is pressed.
     * Button index 0 opens the app settings page.
     */
    public void showCalendarPermissionDialog() {
        AIUser aiUser = Utils.getCurrentUser();
        if (aiUser == null) return;
        String key = aiUser.userId + ".calendar.permission";
        long time = AppPreferences.getLongValue(key);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int week = calendar.get(Calendar.DAY_OF_WEEK);
        if (System.currentTimeMillis() - time > 12 * 3600 * 1000 && (week == 1 || week == 7)) {
            CommonDialogUtils.createConfirmDialog(getActivity(), null, "去设置", "取消",
                    "乐学宝需要获取您的手机日历权限，为您同步上课信息",
                    new CommonDialogUtils.OnDialogButtonClickListener() {
                        @Override
                        public void onButtonClick(FrameDialog dialog, int index) {
                            if (index == 0) {
                                permissionService.startAppSettings(MainCourseFragment.this);
                            }
                            dialog.dismiss();
                        }
                    }).show(this);
            AppPreferences.setLongValue(key, System.currentTimeMillis());
        }
    }

    /**
     * Checks the calendar permissions again on every resume, for example after returning from app
     * settings, and writes pending schedules once both are granted.
     */
    @Override
    public void onResumeImpl() {
        super.onResumeImpl();
        if (permissionService.hasPermission(this, Manifest.permission.WRITE_CALENDAR)
                && permissionService.hasPermission(this, Manifest.permission.READ_CALENDAR)) {
            addSchedulesToCalendar();
        }
    }

    /**
     * With a user token, the list is cleared and four requests are sent: tips (1001), schedules
     * (1004), the course list from the current second in mode 1 (1002), and calendar state for
     * today (1000). requestData reads only the first argument of 1002. Without a token, every
     * course, date and tip is cleared, the calendar is reset, and the login prompt is shown.
     */
    private void reloadData() {
        if (!TextUtils.isEmpty(Utils.getUserToken())) {
            courseList.clear();
            adapter.setLoadState(2);
            adapter.notifyDataSetChanged();
            noLoginLayout.setVisibility(View.GONE);
            tipsLayout.setVisibility(View.GONE);
            loadData(1001, 2);
            loadData(1004, 2);
            loadData(1002, 1, System.currentTimeMillis() / 1000, 1);
            loadData(1000, 2, CalendarUtil.millisToLocalDate(System.currentTimeMillis()).toString());
        } else {
            courseList.clear();
            adapter.setLoadState(2);
            adapter.notifyDataSetChanged();
            haveCourseDates.clear();
            calendarTips.clear();
            updateCourseCountText();
            tipsLayout.setVisibility(View.GONE);
            calendar.setHaveCourseList(new ArrayList<LocalDate>(0));
            calendar.setInvalidList(new ArrayList<LocalDate>(0));
            calendar.reset();
            noLoginLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * For actions 1002, 1003 and 1004 in mode 2, the loading view is hidden. For 1002 in mode 1 it
     * stays but gets color 0, a fully transparent ARGB value. Every other case uses the base
     * behaviour.
     */
    @Override
    public void onPreAction(int action, int mode) {
        if (((action == 1002 || action == 1003 || action == 1004) && mode == 2)) {
            this.getLoadingView().setVisibility(View.GONE);
        } else if (action == 1002 && mode == 1) {
            this.getLoadingView().setBackgroundColor(0);
        } else {
            super.onPreAction(action, mode);
        }
    }

    /**
     * Builds and runs the request for one action, and returns null for any other number. Action
     * 1000 posts the common parameters plus the date string and calendarType 2. Action 1002 posts
     * them plus startTime in seconds and sets isLoading. Actions 1001 and 1004 are plain GETs.
     * Action 1003 GETs a URL built from the class id in objects[0].
     */
    public AIBaseObject requestData(int action, int mode, Object... objects) {
        if (action == 1000) {
            String url = OnlineServices.getCalendarStateUrl();
            JSONObject data = null;
            try {
                String date = (String) objects[0];
                data = OnlineServices.getCommonParams();
                data.put("date", date);
                data.put("calendarType", 2);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return new DataAcquirer<OnlineCalendarInfo>().post(url, data.toString(), new OnlineCalendarInfo());
        } else if (action == 1001) {
            String url = OnlineServices.getUnfinishTaskUrl();
            OnlineTipBarInfo onlineTipBarInfo = new OnlineTipBarInfo();
            return new DataAcquirer<OnlineTipBarInfo>().get(url, onlineTipBarInfo);
        } else if (action == 1003) {
            String classId = (String) objects[0];
            String url = OnlineServices.getNoStartCourseUrl(classId);
            return new DataAcquirer<AIBaseObject>().get(url, new AIBaseObject());
        } else if (action == 1002) {
            this.isLoading = true;
            String url = OnlineServices.getMainCourseUrl();
            long startTime = (Long) objects[0];
            JSONObject data = null;
            try {
                data = OnlineServices.getCommonParams();
                data.put("startTime", startTime);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return new DataAcquirer<OnlineMainCourseInfo>().post(url, data.toString(), new OnlineMainCourseInfo());
        } else if (action == 1004) {
            String url = OnlineServices.getCourseScheduleUrl();
            return new DataAcquirer<OnlineCourseSchedule>().get(url, new OnlineCourseSchedule());
        }

        return null;
    }

    /**
     * In week state, CalendarUtil.getWeekLessonCount gives the count for the week of selectedDate
     * from calendarTips. In any other state, the count is the sum of lessonCount over all
     * calendarTips; for example, entries with 2 and 3 lessons show 5, colored by the opaque ARGB
     * value 0xFF3AAEFF. A zero count shows the "no courses" text for the week or month.
     */
    private void updateCourseCountText() {
        if (calendar.getCalendarState() == CalendarState.WEEK) {
            int length = CalendarUtil.getWeekLessonCount(selectedDate, calendarTips);
            LogUtil.debug(TAG, "length: " + length + ",selectFLocalDate" + selectedDate);
            if (length > 0) {
                courseNumTipText.setText(SpannableUtils.getColorSpan("当周有 ", length + "", " 节课", 0xFF3AAEFF));
            } else {
                courseNumTipText.setText("本周暂无课程");
            }
        } else {
            int length = calendarTips.size();
            if (length > 0) {
                int lessonCount = 0;
                for (int i = 0; i < length; i++) {
                    CalendarTipsBean finnishBean = calendarTips.get(i);
                    lessonCount += finnishBean.lessonCount;
                }
                courseNumTipText.setText(SpannableUtils.getColorSpan("当月有 ", lessonCount + "", " 节课", 0xFF3AAEFF));
            } else {
                courseNumTipText.setText("本月暂无课程");
            }
        }
    }

    @Override
    public void onGet(int action, int mode, BaseObject result, Object... objects) {
        super.onGet(action, mode, result, objects);
        if (action == 1000) {
            // Replaces the course-date lists with the ones from the result, and has the calendar
            // mark them and redraw before the count text is recomputed from the new calendarTips.
            calendarInfo = (OnlineCalendarInfo) result;
            haveCourseDates = calendarInfo.haveCourseList;
            calendarTips = calendarInfo.haveCourseDetailList;
            calendar.setHaveCourseList(haveCourseDates);
            calendar.setInvalidList(calendarInfo.invalisdList);
            calendar.notifyCalendar();
            updateCourseCountText();
        } else if (action == 1001) {
            tipBarInfo = (OnlineTipBarInfo) result;
            // The tip bar is shown only when the result has at least one entry, otherwise it is
            // hidden.
            if (tipBarInfo.tipsBarBeanList.size() > 0) {
                tipsLayout.setVisibility(View.VISIBLE);
                this.tipsNoticeView.setNoticeList(tipBarInfo.getStringList());
            } else {
                tipsLayout.setVisibility(View.GONE);
            }

        } else if (action == 1003) {//返回上课课程ID


            //判断原结果字段是否为1315
            String rawResult = ((AIBaseObject) result).getRawResult();
            if (TextUtils.equals(rawResult, "1315")) {
                ToastUtils.show("您参与的课程尚未下课，暂时无法进入其他课程");
            } else {
                // For any other raw result, the course saved in selectedCourseNode by the button
                // listener is sent to the Unity player as message type 0.
                UnityMessage unityMessage = UnityUtils.fillUnityMessage(new UnityMessage());
                Intent intent = new Intent(getActivity(), UnityPlayerActivity.class);
                String params = UnityUtils.courseNodeToJson(selectedCourseNode);
                unityMessage.params = params;
                unityMessage.mMsgType = 0;
                intent.putExtra("data", unityMessage);
                startActivity(intent);
            }
        } else if (action == 1002) {

            // Stops the pull-to-refresh spinner whatever the result contains.
            refreshLayout.setRefreshing(false);
            isLoading = false;
            OnlineMainCourseInfo mainCourseInfo = (OnlineMainCourseInfo) result;
            int dataSize = mainCourseInfo.getDataSize();
            long preStartSeconds = mainCourseInfo.preStartSeconds;
            long date = mainCourseInfo.date;
            LogUtil.debug("qifa", "preStartSeconds:" + preStartSeconds + ",date: " + date);
            // Cancels the previously scheduled reload, then schedules a new one when date minus
            // the current time minus preStartSeconds is positive. For example, with date 10,000
            // above the current millis and preStartSeconds 4,000, reloadData runs after 6,000 ms.
            recyclerView.removeCallbacks(refreshRunnable);
            if (date - System.currentTimeMillis() - preStartSeconds > 0) {
                recyclerView.postDelayed(refreshRunnable, date - System.currentTimeMillis() - preStartSeconds);
            }

            // Mode 1 replaces the list with this page and other modes append to it. An empty page
            // leaves courseList untouched and only sets hasMore to false.
            if (dataSize > 0) {

                if (mode == 1) {
                    courseList.clear();
                    courseList.addAll(mainCourseInfo.courseNodeBeanList);
                    adapter.notifyDataSetChanged();
                } else {
                    hasMore = true;
                    courseList.addAll(mainCourseInfo.courseNodeBeanList);
                    adapter.notifyDataSetChanged();
                }
            } else {
                hasMore = false;
            }

            // Posted so that it runs after the adapter change has been laid out and children
            // exist. In mode 1, load state 2 is set only when a child exists at the last index. In
            // other modes, state 2 or 1 is set depending on hasMore.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    int itemCount = courseList.size();
                    if (itemCount > 0) {
                        if (mode == 1) {
                            View view = recyclerView.getChildAt(itemCount - 1);
                            if (view != null) {
                                adapter.setLoadState(2);
                            }
                        } else {
                            if (!hasMore) {
                                adapter.setLoadState(2);
                            } else {
                                adapter.setLoadState(1);
                            }
                        }
                    }
                }
            });
            // Chooses between the list and the empty view from the final size of courseList, after
            // any replace or append above.
            if (courseList.size() == 0) {
                refreshLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            } else {
                refreshLayout.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
            }
            // Re-enables the calendar, which onCalendarDateClicked disables until the course list
            // answer arrives.
            this.calendar.setClickable(true);
        } else if (action == 1004) {

            // Schedules are written right away when both calendar permissions are held. Otherwise
            // both are requested, and the permission listener from onViewCreatedImpl writes them
            // on grant.
            schedules = ((OnlineCourseSchedule) result).schedules;
            if (schedules != null && schedules.size() > 0) {
                if (permissionService.hasPermission(this, android.Manifest.permission.WRITE_CALENDAR)
                        && permissionService.hasPermission(this, Manifest.permission.READ_CALENDAR)) {
                    addSchedulesToCalendar();
                } else {
                    permissionService.requestPermissions(this, android.Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR);
                }
            }
        }
    }

    /**
     * Repeats the cleanup from onGet(1002) so that a failed request does not leave the spinner
     * running or the calendar unclickable.
     */
    @Override
    public void onFail(int action, int error, BaseObject result) {
        super.onFail(action, error, result);
        refreshLayout.setRefreshing(false);
        isLoading = false;
        this.calendar.setClickable(true);
    }

    /**
     * Each schedule is added only if its preference key is not yet set, and the key is set right
     * after adding, so repeated calls do not add duplicates. Times are multiplied by 1000L, so the
     * product is a long; for example 1,000 becomes 1,000,000. The value 15L is passed unchanged to
     * CalendarUtils.addCalendarEvent.
     */
    private void addSchedulesToCalendar() {
        if (schedules == null) return;
        for (OnlineCourseSchedule.Schedule sch : schedules) {
            if (!AppPreferences.getBoolValue(sch.getKey(), false)) {
                CalendarUtils.addCalendarEvent(getActivity(), sch.courseName, sch.startTime * 1000L, 1000L * sch.endTime, 15L);
                AppPreferences.setBoolValue(sch.getKey(), true);
            }
        }
        schedules = null;
    }

    /**
     * Dispatches on the identity of the clicked view, matched against the views bound above.
     * noLoginLayout matches no branch.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == arrowClickLayout) {//点击日历向上
                // Toggles the calendar between week and month; calendarStateListener then updates
                // the count text.
                if (calendar.getCalendarState() == CalendarState.WEEK) {
                    calendar.toMonth();
                } else {
                    calendar.toWeek();
                }
            } else if (v == loginText) {//登录
                BaseUIFragment mFragment = BaseUIFragment.newFragment(getContext(), LoginBySmsFragment.class);
                showFragment(mFragment);
            } else if (v == pinkCloseView) {//关闭未完成任务
                tipsLayout.setVisibility(View.GONE);
            } else if (v == finishText) {//未完成任务点击跳转
                int currentIndex = tipsNoticeView.getSelectIndex();
                if (tipBarInfo == null || tipBarInfo.tipsBarBeanList == null || tipBarInfo.tipsBarBeanList.size() <= currentIndex) {
                    return;
                }

                TipsBarBean bean = tipBarInfo.tipsBarBeanList.get(currentIndex);
                BaseUIFragment mFragment = BaseUIFragment.newFragment(getContext(), UnFinnishTaskFragment.class);
                Bundle bundle = new Bundle();
                bundle.putString("key_unfinish", bean.params);
                bundle.putInt("key_unfinish_type", bean.type);
                switch (bean.type) {
                    case 1:
                        BoxLogUtils.logEvent("aizbk434");
                        bundle.putString("key_title", "未完成的课程");
                        break;
                    case 2:
                        BoxLogUtils.logEvent("aizbk433");
                        bundle.putString("key_title", "未完成的课堂测验");
                        break;
                    case 3:
                        mFragment = BaseUIFragment.newFragment(getContext(), TodoCourseFeedBackFragment.class);
                        break;
                }
                mFragment.setArguments(bundle);
                showFragment(mFragment);
            } else if (v == backTodayText) {
                // Moves the calendar to today and then runs the full reload, which always asks for
                // data starting from the current time.
                LocalDate today = new LocalDate();
                calendar.jumpDate(today.toString());
                reloadData();
            }
        }
    };


    private CustomSwipeRefreshLayout.OnRefreshListener refreshListener = new CustomSwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Pull-to-refresh reloads the list in mode 1, starting at the first second of
            // selectedDate rather than at the current time.
            loadData(1002, 1, getRequestTimestamp(2), 2);
        }
    };

    /**
     * Type 2 returns the start of selectedDate in epoch seconds; LocalDate.toDate gives midnight
     * in the default time zone. Any other type returns the last item's time divided by 1000, plus
     * 86,400 seconds (one day). For example, a time of 1,000,000 ms gives 1,000 + 86,400 = 87,400.
     * When the list is empty, it returns the current second.
     */
    public long getRequestTimestamp(int type) {
        int itemCount = courseList.size();
        long timestamp = 0L;
        if (type == 2) {
            timestamp = selectedDate.toDate().getTime() / 1000;
        } else {
            if (itemCount > 0) {
                BaseCourseBean courseBean = courseList.get(itemCount - 1);
                LogUtil.error("xhw", "down time=" + courseBean.time / 1000);
                timestamp = courseBean.time / 1000 + 86400;
            } else {
                timestamp = System.currentTimeMillis() / 1000;
            }
        }
        return timestamp;
    }

    private OnCalendarStateChangedListener calendarStateListener = new OnCalendarStateChangedListener() {

        @Override
        public void onCalendarStateChanged(CalendarState state) {
            LogUtil.debug(TAG, "--------OnCalendarStateChangedListener--------");
            updateCourseCountText();
            if (calendar.getCalendarState() == CalendarState.MONTH && monthViewShowListener != null) {
                monthViewShowListener.onShow();
            }
        }
    };

    private OnCalendarChangedListener calendarChangedListener = new OnCalendarChangedListener() {
        @Override
        public void onCalendarPageChanged(BaseCalendar baseCalendar, int year, int month, LocalDate localDate) {
            LogUtil.debug(TAG, "--------OnCalendarChangedListener--------" + localDate);
            selectedDate = localDate;
            if (lastSelectedDate == null) {
                lastSelectedDate = localDate;
            } else if (!CalendarUtil.isEqualsMonth(lastSelectedDate, localDate)) {
                lastSelectedDate = localDate;
            }
            if (Utils.isLoggedIn()) {
                loadData(1000, 2, localDate.toString());
            }
            monthText.setText(year + "." + month);
            if (new LocalDate().equals(localDate)) {
                backTodayText.setVisibility(View.GONE);
            } else {
                backTodayText.setVisibility(View.VISIBLE);
            }
            updateCourseCountText();
        }

        @Override
        public void onCalendarDateClicked(BaseCalendar baseCalendar, int year, int month, LocalDate lastClickLocalDate) {
            calendar.setClickable(false);
            selectedDate = lastClickLocalDate;
            if (Utils.isLoggedIn()) {
                courseList.clear();
                adapter.setLoadState(2);
                adapter.notifyDataSetChanged();
                lastSelectedDate = lastClickLocalDate;
                if (lastSelectedDate == null) {
                    loadData(1000, 2, lastClickLocalDate.toString());
                } else {
                    if (!CalendarUtil.isEqualsMonth(lastSelectedDate, lastClickLocalDate)) {
                        loadData(1000, 2, lastClickLocalDate.toString());
                    }
                }
                noLoginLayout.setVisibility(View.GONE);
                tipsLayout.setVisibility(View.GONE);
                loadData(1001, 2);
                long lastSelectedDateLong = CalendarUtil.toTimeMillis(lastClickLocalDate);
                loadData(1002, 1, lastSelectedDateLong / 1000, 1);
            } else {
                haveCourseDates.clear();
                calendarTips.clear();
                updateCourseCountText();
                tipsLayout.setVisibility(View.GONE);
                calendar.setHaveCourseList(new ArrayList<LocalDate>(0));
                calendar.setInvalidList(new ArrayList<LocalDate>(0));
                noLoginLayout.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Only CourseNodeBean entries react. Course types 5 and 6 open LightCourseDetailFragment and
     * every other type opens SmallClassDetailFragment. Both get the same LessonListInfo, where
     * bigClassId fills classNumber. Logged-out users get a toast and the fast login flow.
     */
    private MainCourseAdapter.OnRecyclerViewItemClickListener itemClickListener = new MainCourseAdapter.OnRecyclerViewItemClickListener() {
        @Override
        public void onItemClick(int position) {// item点击事件
            if (Utils.isLoggedIn()) {
                BaseCourseBean bean = courseList.get(position);
                if (bean instanceof CourseNodeBean) {
                    // 课程详情页面
                    BoxLogUtils.logEvent("aizbk419");
                    CourseNodeBean nodeBean = (CourseNodeBean) bean;
                    if (nodeBean.courseType == 5 || nodeBean.courseType == 6) {
                        LightCourseDetailFragment courseDetailFragment = BaseUIFragment.newFragment(getActivity(), LightCourseDetailFragment.class);
                        LessonListInfo mLessonListInfo = new LessonListInfo();
                        mLessonListInfo.classId = nodeBean.classId;
                        mLessonListInfo.classNumber = nodeBean.bigClassId;
                        mLessonListInfo.courseName = nodeBean.courseName;
                        mLessonListInfo.courseId = nodeBean.courseId;
                        mLessonListInfo.aiCourseId = nodeBean.aiCourseId;
                        mLessonListInfo.miniClassLessonNumber = nodeBean.miniClassLessonNumber;
                        mLessonListInfo.startTime = nodeBean.startTime;
                        courseDetailFragment.setLessonInfo(mLessonListInfo);
                        showFragment(courseDetailFragment);
                    } else {
                        SmallClassDetailFragment courseDetailFragment = BaseUIFragment.newFragment(getActivity(), SmallClassDetailFragment.class);
                        LessonListInfo mLessonListInfo = new LessonListInfo();
                        mLessonListInfo.classId = nodeBean.classId;
                        mLessonListInfo.classNumber = nodeBean.bigClassId;
                        mLessonListInfo.courseName = nodeBean.courseName;
                        mLessonListInfo.courseId = nodeBean.courseId;
                        mLessonListInfo.aiCourseId = nodeBean.aiCourseId;
                        mLessonListInfo.miniClassLessonNumber = nodeBean.miniClassLessonNumber;
                        mLessonListInfo.startTime = nodeBean.startTime;
                        courseDetailFragment.setLessonInfo(mLessonListInfo);
                        showFragment(courseDetailFragment);
                    }
                }
            } else {
                ToastUtils.show("您还未登录，请先登录");
                getUIFragmentHelper().openFastLogin();
            }
        }
    };

    /**
     * The first switch routes buttonStatus to an action. Statuses 1, 3 and 9 send Unity message
     * type 1 with reCourseType. 2, 7 and 11 run the action 1003 check first when isLowPrice is 2,
     * otherwise they send type 0. 4, 5 and 15 send homework JSON as type 3. 8 sends type 5. 12
     * sends re-course JSON as type 1. 16 sends exercise JSON as type 6. 17 to 19 open a web page.
     * Other statuses do nothing.
     */
    private MainCourseAdapter.OnRecyclerViewButtonClickListener buttonClickListener = new MainCourseAdapter.OnRecyclerViewButtonClickListener() {
        @Override
        public void onButtonClick(int position) {  // 底部按钮点击事件
            if (Utils.isLoggedIn()) {
                BaseCourseBean bean = courseList.get(position);
                if (bean instanceof CourseNodeBean) {
                    CourseNodeBean courseNodeBean = (CourseNodeBean) bean;
                    // The message and intent are built before the switch, so every branch that
                    // starts the Unity player shares them, and branches that do not start it leave
                    // them unused.
                    UnityMessage unityMessage = UnityUtils.fillUnityMessage(new UnityMessage());
                    Intent intent = new Intent(getActivity(), UnityPlayerActivity.class);
                    switch (courseNodeBean.buttonStatus) {
                        case 1:
                        case 3:
                        case 9:
                            unityMessage.params = UnityUtils.courseNodeToJsonWithReType(courseNodeBean, courseNodeBean.reCourseType);
                            unityMessage.mMsgType = 1;
                            intent.putExtra("data", unityMessage);
                            startActivity(intent);
                            break;
                        case 2:
                        case 7:
                        case 11://低价招生 未开课
                            if (courseNodeBean.isLowPrice == 2) { // 低价
                                selectedCourseNode = courseNodeBean;
                                loadData(1003, 2, courseNodeBean.classId);
                            } else {
                                unityMessage.params = UnityUtils.courseNodeToJson(courseNodeBean);

                                unityMessage.mMsgType = 0;
                                intent.putExtra("data", unityMessage);
                                startActivity(intent);
                            }
                            break;
                        case 4:
                        case 5:
                        case 15:
                            unityMessage.params = UnityUtils.courseNodeHomeworkToJson(courseNodeBean);
                            unityMessage.mMsgType = 3;
                            intent.putExtra("data", unityMessage);
                            startActivity(intent);
                            break;
                        case 8:
                            unityMessage.params = UnityUtils.courseNodeToJson(courseNodeBean);
                            unityMessage.mMsgType = 5;
                            intent.putExtra("data", unityMessage);
                            startActivity(intent);
                            break;
                        case 12:
                            unityMessage.params = UnityUtils.courseNodeToReCourseJson(courseNodeBean, courseNodeBean.reCourseType);
                            unityMessage.mMsgType = 1;
                            intent.putExtra("data", unityMessage);
                            startActivity(intent);
                            break;
                        case 16://跳转到客观题练习
                            unityMessage.params = UnityUtils.courseNodeExerciseToJson(courseNodeBean);
                            unityMessage.mMsgType = 6;
                            intent.putExtra("data", unityMessage);
                            startActivity(intent);
                            break;
                        case 17:
                        case 18:
                        case 19:
                            int subject = courseNodeBean.subject;
                            String classId = courseNodeBean.classId;
                            String aiCourseId = courseNodeBean.aiCourseId;
                            String url = courseNodeBean.reportPageUrl;
                            String miniClassLessonNumber = courseNodeBean.miniClassLessonNumber;
                            int inClass = courseNodeBean.inClass;
                            int isLowPrice = courseNodeBean.isLowPrice;
                            // Appends the course fields as query parameters to the full report
                            // URL. When the web panel closes, loadDefaultData(2) from the base
                            // class runs.
                            getUIFragmentHelper().openWebFragment(OnlineServices.H5Url.getFullUrl(url) + "&subject=" + subject + "&classNumber=" + classId + "&aiCourseId=" + aiCourseId + "&miniClassLessonNumber=" + miniClassLessonNumber
                                            + "&inClass=" + inClass + "&isLowPrice=" + isLowPrice,
                                    new HSlidingPaneLayout.PanelSlideListener() {
                                        @Override
                                        public void onPanelClosed(View v) {
                                            loadDefaultData(2);
                                        }

                                        @Override
                                        public void onPanelOpened(View v) {

                                        }

                                        @Override
                                        public void onPanelSlide(View v, float s) {

                                        }
                                    });
                            break;
                    }

                    // Logs one analytics event for each handled status. Status 12 and any unlisted
                    // status log nothing.
                    switch (courseNodeBean.buttonStatus) {
                        case 1:
                        case 9:
                            BoxLogUtils.logEvent("aizbk420");
                            break;
                        case 2:
                            BoxLogUtils.logEvent("aizbk421");
                            break;
                        case 3:
                            BoxLogUtils.logEvent("aizbk422");
                            break;
                        case 4:
                            BoxLogUtils.logEvent("aizbk423");
                            break;
                        case 15:
                            BoxLogUtils.logEvent("aizbk424");
                            break;
                        case 5:
                            BoxLogUtils.logEvent("aizbk425");
                            break;
                        case 16:
                            BoxLogUtils.logEvent("aizbk426");
                            break;
                        case 17:
                            BoxLogUtils.logEvent("aizbk427");
                            break;
                        case 7:
                            BoxLogUtils.logEvent("aizbk428");
                            break;
                        case 8:
                            BoxLogUtils.logEvent("aizbk429");
                            break;
                        case 11:
                            BoxLogUtils.logEvent("aizbk431");
                            break;
                        case 18:
                            BoxLogUtils.logEvent("aizbk430");
                            break;
                        case 19:
                            BoxLogUtils.logEvent("aizbk432");
                            break;
                    }
                }
            } else {
                ToastUtils.show("您还未登录，请先登录");
                getUIFragmentHelper().openFastLogin();
            }
        }
    };


    @Override
    public void onUnityBack() {
        long currentTime = System.currentTimeMillis();
        // 3 秒内重复回调时不再重新加载
        if ((currentTime - lastRefreshTime) > 3000) {
            reloadData();
        }
        lastRefreshTime = currentTime;
    }

    @Override
    public void onUserChanged(AIUser user) {
        // A change of user clears and refetches everything, or shows the login prompt if the token
        // is now empty.
        super.onUserChanged(user);
        reloadData();
    }

    public void setOnMonthViewShowListener(OnMonthViewShow listener) {
        // Called from onCalendarStateChanged each time the calendar enters month state; null means
        // no one is told.
        this.monthViewShowListener = listener;
    }

    @Override
    public void onUnityQuit() {
        if (isShown()) {
            reloadData();
        }
    }

    /**
     * Callback fired when the calendar switches into month view.
     */
    public interface OnMonthViewShow {
        void onShow();
    }

    /**
     * Exposes the calendar's month view to callers outside this fragment.
     */
    public View getMonthView() {
        return calendar.getMonthView();
    }

    /**
     * Exposes the layout around the course count text to callers outside this fragment.
     */
    public View getCourseNumTipLayout() {
        return courseNumTipLayout;
    }
}
