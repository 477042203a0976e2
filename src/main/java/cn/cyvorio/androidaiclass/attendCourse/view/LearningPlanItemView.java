/*
 * Renders one lesson row of a learning plan and expands it in place to show course details fetched
 * from the server. setUnExpandInfo fills the row from a LessonBean. A tap on the top container
 * switches between collapse and expandWithDetail, which fetches the detail on a thread pool and
 * binds it on the UI thread; loadGeneration guards this so stale responses are dropped. While the
 * row is expanded and attached, a lesson starting later today gets an alarm whose broadcast,
 * relayed by LiveCourseReceiver, reaches refreshReceiver and switches the shown live state.
 * scheduleLiveAlarm does nothing until setFragment has supplied a fragment.
 */
package cn.cyvorio.androidaiclass.attendCourse.view;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.attendCourse.receiver.LiveCourseReceiver;
import cn.cyvorio.androidaiclass.attendCourse.view.section.CourseSectionExpandView;
import cn.cyvorio.androidaiclass.bean.LearningPlanDetailBean;
import cn.cyvorio.androidaiclass.bean.section.CourseLiveStatusBean;
import cn.cyvorio.androidaiclass.bean.section.CourseSectionExpandDetailInfo;
import cn.cyvorio.androidaiclass.bean.section.CourseSectionUnExpandInfo;
import cn.cyvorio.androidaiclass.bean.section.MyAwardInfo;
import cn.cyvorio.androidaiclass.utils.AlarmUtils;
import cn.cyvorio.androidaiclass.utils.OnlineSchoolCourseUtils;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.utils.MsgCenter;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.solsabex.live.base.AIClassOnlineServices;
import com.solsabex.live.base.CourseMessage;
import com.solsabex.live.utils.TimeUtils;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.commons.xutils.ThreadPoolManager;

import java.util.HashMap;

/**
 * 学习计划单项View
 */
public class LearningPlanItemView extends RelativeLayout implements MyAwardInfo.GetRewardListener {
    /**
     * Whether the detail panel is shown; scheduleLiveAlarm acts only while this is true.
     */
    private boolean expanded = false;
    /**
     * Set once a detail response has been bound, and cleared on collapse, attach and detach.
     * scheduleLiveAlarm reads it to decide whether a start time already past should mark the live
     * as started locally.
     */
    private boolean dataLoaded = false;
    private LearningPlanDetailBean.LessonBean lessonBean;
    /**
     * Latest bound detail response; it is null until the first load completes, and markLiveStarted
     * edits it in place.
     */
    private CourseSectionExpandDetailInfo detailInfo;
    /**
     * Counts detail loads started on the UI thread, and binds; only the latest load since the last
     * bind is bound.
     */
    private int loadGeneration;
    /**
     * 显示第几讲
     */
    private TextView dayView;
    /**
     * 顶部的项目View
     */
    private RelativeLayout topContainer;
    /**
     * 展示解锁时间和星期
     */
    private TextView unlockTimeView;
    /**
     * 显示待解锁、待完成、已完成
     */
    private TextView finishTagView;
    /**
     * 展开的ICON
     */
    private ImageView expandIcon;
    /**
     * 课时的标题
     */
    private TextView titleView;
    /**
     * 学贝数前面的提示文字
     */
    private TextView bonusPrefixView;
    /**
     * 展示学贝数
     */
    private TextView bonusView;
    /**
     * 展开的具体的View
     */
    private CourseSectionExpandView expandView;

    /**
     * Receives the new expanded state and the lesson position on each expand and collapse.
     */
    private ViewExpandListener expandListener;
    private BaseUIFragment fragment;

    /**
     * Both constructors inflate the layout and look up the child views, so every view field is set
     * before any setter runs.
     */
    public LearningPlanItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    public LearningPlanItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context);
    }

    private void inflateLayout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.learning_plan_detail_item, this);
        // Puts full-width, wrap-height params on the view itself right after inflating.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        bindViews();
    }

    private void toggleExpand() {
        if (expanded) {
            collapse();
        } else {
            expandWithDetail();
        }
    }

    /**
     * Hides the panel and, unlike expand, also clears dataLoaded and cancels any pending live
     * alarm. With a listener set, it reads lessonBean.showPosition, so lessonBean must be set.
     */
    public void collapse() {
        expanded = false;
        expandView.setVisibility(GONE);
        expandIcon.setImageResource(R.drawable.icon_arrow_down_grey);
        if (expandListener != null) {
            expandListener.onExpand(false, lessonBean.showPosition);
        }
        dataLoaded = false;
        cancelLiveAlarm();
    }

    /**
     * Only shows the panel and reports it; no data is fetched here, so callers that need fresh
     * content use expandWithDetail.
     */
    public void expand() {
        expanded = true;
        expandView.setVisibility(VISIBLE);
        expandIcon.setImageResource(R.drawable.icon_arrow_up_grey);
        if (expandListener != null) {
            expandListener.onExpand(true, lessonBean.showPosition);
        }
    }

    /**
     * The panel becomes visible first and keeps whatever expandView already holds until the
     * response is bound.
     */
    public void expandWithDetail() {
        expand();
        loadExpandDetail();
    }

    /**
     * Each call takes a new generation number before starting the request, and its response is
     * bound only if no other load or setUnExpandInfo has bumped loadGeneration in between. For
     * example, expanding takes generation 5 and a reward claim takes 6. When the response for 5
     * arrives, it is dropped because loadGeneration is 6.
     */
    public void loadExpandDetail() {
        if (lessonBean == null) {
            return;
        }
        final int generation = ++loadGeneration;
        // The URL is built on the calling thread, so the worker uses the lesson as it was when
        // this load started.
        final String url = AIClassOnlineServices.getCourseDetailUrl(lessonBean.miniClassLessonNumber, lessonBean.classId, lessonBean.courseId, lessonBean.aiCourseId);
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                DataAcquirer<CourseSectionExpandDetailInfo> acquirer = new DataAcquirer<>();
                LogUtil.debug("ztzt", "获取展开数据url：" + url);
                // The response is fetched on a worker thread and assigned to detailInfo in the
                // posted UI runnable. Expanding, getting a reward and a finish award each start a
                // fetch, and only the most recently started one is bound.
                final CourseSectionExpandDetailInfo info = acquirer.get(url, new CourseSectionExpandDetailInfo());
                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (generation != loadGeneration) {
                            return;
                        }
                        detailInfo = info;
                        bindExpandView();
                        // dataLoaded is set before scheduleLiveAlarm, so a start time already past
                        // does not run markLiveStarted over the fresh response.
                        dataLoaded = true;
                        scheduleLiveAlarm();
                        if (openLiveScene) {// 开启直播场景 并且直播开始了  直接进入直播间
                            if (detailInfo.live != null && detailInfo.live.status == 1) {
                                CourseMessage courseMessage = buildCourseMessage();
                                OnlineSchoolCourseUtils.openCourse(fragment, courseMessage);
                                HashMap<String, String> param = new HashMap<>();
                                param.put("finalposition", "Classroom");
                                param.put("lessonsID", courseMessage.courseId);
                                BoxLogUtils.logEvent("hzxx3270", param, false);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Copies the lesson identifiers through buildUnExpandInfo and adds exercise fields only when
     * the detail has an aiExercise; detailInfo must be non-null.
     */
    private CourseMessage buildCourseMessage() {
        CourseSectionUnExpandInfo unExpandInfo = buildUnExpandInfo(lessonBean);
        CourseMessage courseMessage = new CourseMessage();
        courseMessage.aiCourseId = unExpandInfo.aiCourseId;
        courseMessage.classId = unExpandInfo.classId;
        courseMessage.courseName = unExpandInfo.courseName;
        courseMessage.courseId = unExpandInfo.courseId;
        courseMessage.miniClassLessonNumber = unExpandInfo.miniClassLessonNumber;
        courseMessage.courseType = unExpandInfo.courseType;
        courseMessage.bigClassId = unExpandInfo.bigClassId;
        if (detailInfo.aiExercise != null) {
            courseMessage.aiExerciseId = detailInfo.aiExercise.aiExerciseId;
            courseMessage.exerciseInProgress = detailInfo.aiExercise.inProgress;
        }
        return courseMessage;
    }

    /**
     * Pushes the fragment, lesson summary and detail into the expand view each time. It also
     * registers this view for reward results and finish-award callbacks, and both of these end in
     * loadExpandDetail.
     */
    private void bindExpandView() {
        expandView.setFragment(fragment);
        expandView.setCourseSectionUnExpandInfo(buildUnExpandInfo(lessonBean));
        expandView.setCourseSectionDetailInfo(detailInfo);
        expandView.setGetRewardListener(this);
        expandView.setOnGetFinishAwardListener(this::reloadDetail);
    }

    private void reloadDetail() {
        loadExpandDetail();
    }

    /**
     * A null lesson gives an info object with default fields rather than null.
     */
    private CourseSectionUnExpandInfo buildUnExpandInfo(LearningPlanDetailBean.LessonBean data) {
        CourseSectionUnExpandInfo info = new CourseSectionUnExpandInfo();
        if (data != null) {
            info.aiCourseId = data.aiCourseId;
            info.classId = data.classId;
            info.courseName = data.title;
            info.courseId = data.courseId;
            info.miniClassLessonNumber = data.miniClassLessonNumber;
            info.courseType = data.courseType;
            info.bigClassId = data.bigClassId;
            info.coinCount = data.coinCount;
        }
        return info;
    }

    private void bindViews() {
        dayView = findViewById(R.id.tv_day);
        topContainer = findViewById(R.id.rl_top_container);
        unlockTimeView = findViewById(R.id.tv_unlock_time);
        finishTagView = findViewById(R.id.tv_finish_tag);
        expandIcon = findViewById(R.id.iv_expand);
        titleView = findViewById(R.id.tv_title);
        bonusPrefixView = findViewById(R.id.tv_bonus_prefix);
        bonusView = findViewById(R.id.tv_bonus);
        expandView = findViewById(R.id.expandView);
        topContainer.setOnClickListener(this::onContainerClick);
    }

    private void onContainerClick(View v) {
        toggleExpand();
    }

    /**
     * Bumping loadGeneration here means a detail response requested for the previous lesson is
     * never bound to this one.
     */
    public void setUnExpandInfo(LearningPlanDetailBean.LessonBean data) {
        if (data == null) {
            return;
        }
        lessonBean = data;
        loadGeneration++;
        // tagStatus 0 hides the tag, 1 shows the locked text with the tag disabled, and 2 shows
        // the unfinished text. Any other value, including 3, shows the finished text, and 3 also
        // selects the tag.
        boolean isLock = data.tagStatus == 1;
        boolean isUnFinish = data.tagStatus == 2;
        boolean hidedFinishTag = data.tagStatus == 0;
        boolean showRetryTag = data.tagStatus == 3;

        // showPosition is zero-based, so position 0 shows as lesson 1.
        dayView.setText("第" + (data.showPosition + 1) + "讲");
        // unlockTime is in seconds and is scaled to milliseconds for the date and weekday.
        unlockTimeView.setText(TimeUtils.formatDate(data.unlockTime * 1000L, "MM-dd HH:mm") + " " + TimeUtils.getWeekdayName(data.unlockTime * 1000L));
        finishTagView.setText(isLock ? "待解锁" : (isUnFinish ? "待完成" : "已完成"));
        finishTagView.setEnabled(!isLock);
        finishTagView.setSelected(showRetryTag);
        finishTagView.setVisibility(hidedFinishTag ? GONE : VISIBLE);
        titleView.setText(data.title);
        titleView.setTextColor(Color.parseColor(isLock ? "#8597A6" : "#3A4961"));
        try {
            // coinCount is a string, and "12" shows both bonus views with the count. An empty
            // value, "0" or a non-numeric value hides both, and INVISIBLE keeps their space in the
            // layout.
            if (!TextUtils.isEmpty(data.coinCount) && Integer.valueOf(data.coinCount) != 0) {
                bonusView.setVisibility(VISIBLE);
                bonusPrefixView.setVisibility(VISIBLE);
                bonusView.setText(data.coinCount + "学贝");
            } else {
                bonusView.setVisibility(INVISIBLE);
                bonusPrefixView.setVisibility(INVISIBLE);
            }
        } catch (NumberFormatException e) {
            bonusView.setVisibility(INVISIBLE);
            bonusPrefixView.setVisibility(INVISIBLE);
        }
        if (data.isExpand) {
            // Expansion is posted to the view's message queue, so it runs only after this method
            // and its caller have returned.
            post(this::expandDeferred);
        }
    }

    private void expandDeferred() {
        expandWithDetail();
    }

    public void setFragment(BaseUIFragment fragment) {
        this.fragment = fragment;
    }

    public void setViewExpandListener(ViewExpandListener listener) {
        expandListener = listener;
    }

    /**
     * Receives a reward claim result; on success the detail is reloaded so the panel reflects the
     * claim.
     */
    @Override
    public void getPrize(boolean result) {
        if (result) {
            ToastUtils.showShortToast(getContext(), "领取成功");
            loadExpandDetail();
        } else {
            ToastUtils.showShortToast(getContext(), "领取失败");
        }
    }

    public interface ViewExpandListener {
        void onExpand(boolean expand, int position);
    }

    /**
     * When true, a loaded detail whose live status is 1 opens the course right away.
     */
    private boolean openLiveScene;

    public void setIsOpenLiveScean(boolean isOpenLiveScene) {
        openLiveScene = isOpenLiveScene;
    }

    /**
     * Rewrites the cached live fields to the started state, with status 1 matching the check in
     * loadExpandDetail, and then rebinds. Rebinding also happens when detailInfo or its live part
     * is absent.
     */
    private void markLiveStarted() {
        if (detailInfo != null && detailInfo.live != null) {
            detailInfo.live.status = 1;
            detailInfo.live.buttonText = "进入教室";
            detailInfo.live.buttonStyle = 2;
        }
        bindExpandView();
    }

    /**
     * Last PendingIntent returned by AlarmUtils.setAlarm, which cancelLiveAlarm cancels before any
     * new alarm is scheduled.
     */
    private PendingIntent alarmIntent;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration here is paired with unregistration in onDetachedFromWindow.
        MsgCenter.registerLocalReceiver(refreshReceiver, new IntentFilter("com.cyvorio.rc.action.REFRESH_SINGLE_COURSE_ITEM_ACTION"));
        // Clearing dataLoaded means that, on reattach, an expanded lesson whose start time has
        // passed today is marked started locally.
        dataLoaded = false;
        scheduleLiveAlarm();
    }

    /**
     * Always cancels the previous alarm first. It then acts only for an expanded row that has a
     * lesson and a fragment and whose start falls on today's local date.
     */
    private void scheduleLiveAlarm() {
        cancelLiveAlarm();
        if (!expanded) {
            return;
        }
        if (lessonBean == null) {
            return;
        }
        if (fragment == null) {
            return;
        }
        String today = TimeUtils.formatDate(System.currentTimeMillis(), "yyyy-MM-dd");
        // startTime is in seconds. The dates are compared as yyyy-MM-dd strings, so a lesson at
        // 23:30 yesterday or 00:10 tomorrow is skipped.
        String courseDay = TimeUtils.formatDate(lessonBean.startTime * 1000L, "yyyy-MM-dd");
        if (!TextUtils.equals(today, courseDay)) {// 如果直播时间不是今天
            return;
        }
        // For a start at 15:00 checked at 14:30, duration is 1,800,000 ms and an alarm is set. At
        // 15:05 the duration is negative, and the live is marked started if no detail has been
        // bound.
        long duration = lessonBean.startTime * 1000L - System.currentTimeMillis();
        if (duration > 0) {// 直播尚未开始
            Intent intent = new Intent(fragment.getActivity(), LiveCourseReceiver.class);
            intent.setAction("com.cyvorio.rc.action.REFRESH_SINGLE_COURSE_ITEM_ACTION");
            Bundle bundle = new Bundle();
            bundle.putString("KEY_COURSE_ID", lessonBean.courseId);
            intent.putExtras(bundle);
            // A course id that is not a number keeps the value 1 for the request code.
            Long courseId = 1L;
            try {
                courseId = Long.valueOf(lessonBean.courseId);
            } catch (NumberFormatException e) {
            }
            // The request code is the course id folded into int range, so 2147483650 becomes 3.
            alarmIntent = AlarmUtils.setAlarm((int) (courseId % Integer.MAX_VALUE), duration, intent);
        } else if (!dataLoaded) {
            markLiveStarted();
        }
    }

    private void cancelLiveAlarm() {
        if (alarmIntent != null) {// 如果之前设置了闹钟 取消旧的闹钟
            AlarmUtils.cancelAlarm(alarmIntent);
        }
    }

    /**
     * Handles the relayed alarm broadcast only when its course id matches this row's lesson.
     * courseType 9 is marked started at once. Other types first ask the server and are marked
     * started only if liveStatus is 1.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() == "com.cyvorio.rc.action.REFRESH_SINGLE_COURSE_ITEM_ACTION") {
                if (intent.getExtras() == null) {
                    return;
                }
                String courseId = intent.getExtras().getString("KEY_COURSE_ID");// 课程id
                if (lessonBean != null && TextUtils.equals(courseId, lessonBean.courseId)) {
                    if (lessonBean.courseType == 9) {
                        markLiveStarted();
                    } else {
                        String url = AIClassOnlineServices.getLiveStatusUrl(lessonBean.classId, lessonBean.courseId);
                        ThreadPoolManager.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                DataAcquirer<CourseLiveStatusBean> acquirer = new DataAcquirer<>();
                                final CourseLiveStatusBean statusBean = acquirer.get(url, new CourseLiveStatusBean());
                                UiThreadHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (statusBean.liveStatus == 1) {
                                            markLiveStarted();
                                        }
                                    }
                                });
                            }
                        });
                    }
                }
            }
        }
    };

    /**
     * Unregisters the receiver, clears dataLoaded and cancels the alarm before the superclass
     * detaches, so a detached row leaves no pending alarm or registered receiver behind.
     */
    @Override
    protected void onDetachedFromWindow() {
        MsgCenter.unregisterLocalReceiver(refreshReceiver);
        dataLoaded = false;
        cancelLiveAlarm();
        super.onDetachedFromWindow();
    }
}
