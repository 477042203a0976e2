/*
 * Renders one course entry in the monthly calendar list and turns its action button into
 * navigation. setMonthCalendarCourseInfo fills the subject, class tag, course name and a start–end
 * time line, then either hides the action button or shows it in its highlighted style. The click
 * listener it installs passes the same info to handleButtonClick. That method needs the fragment
 * from setFragment, copies the info into a CourseMessage and dispatches on buttonStatus to
 * OnlineSchoolCourseUtils or to the report web page, logging an event for statuses 2 and 3.
 */
package cn.cyvorio.androidaiclass.attendCourse.view;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.bean.monthcalendar.MonthCalendarCourseInfo;
import cn.cyvorio.androidaiclass.utils.DateUtils;
import cn.cyvorio.androidaiclass.utils.OnlineSchoolCourseUtils;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.live.base.AIClassOnlineServices;
import com.solsabex.live.base.CourseMessage;
import com.solsabex.live.rtc.view.listener.OnSingleClickListener;
import com.cyvorio.rc.commons.services.module.ModuleManager;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;

import java.util.HashMap;

/**
 * 我上课的
 * 日历列表页 课程item
 */
public class MonthCalendarCourseItemView extends FrameLayout {
    private TextView subjectView;
    private TextView tagView;
    private TextView nameView;
    private TextView enterView;
    private TextView timeView;

    /**
     * Host used by every navigation call; while it is null, button clicks do nothing.
     */
    private BaseUIFragment fragment;
    /**
     * Both colors are resolved once in initView, so binding an item needs no resource lookups.
     */
    private int highlightColor;
    private int grayColor;

    public MonthCalendarCourseItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MonthCalendarCourseItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Passing true attaches the inflated layout as children of this FrameLayout, which is what
        // lets the findViewById calls below find the child views.
        LayoutInflater.from(context).inflate(R.layout.month_calendar_course_view, this, true);
        subjectView = findViewById(R.id.tv_subject);
        tagView = findViewById(R.id.tagTextView);
        nameView = findViewById(R.id.tv_name);
        enterView = findViewById(R.id.tv_enter);
        timeView = findViewById(R.id.tv_time);

        highlightColor = context.getResources().getColor(R.color.color_3899fe);
        grayColor = context.getResources().getColor(R.color.color_919294);
    }

    public void setFragment(BaseUIFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * A null info returns before touching any view, so the item keeps whatever it showed from its
     * previous binding.
     */
    public void setMonthCalendarCourseInfo(final MonthCalendarCourseInfo info) {
        if (info == null) {
            return;
        }
        String subject = info.getSubjectString();
        subjectView.setText(subject);
        if (TextUtils.isEmpty(subject)) {
            //科目为空时 隐藏掉
            subjectView.setVisibility(View.GONE);
        } else {
            subjectView.setVisibility(View.VISIBLE);
        }
        tagView.setText(info.className);
        nameView.setText(info.courseName);

        // The times are multiplied by 1000L, treating them as seconds and producing milliseconds
        // in long arithmetic: 1,700,000,000 becomes 1,700,000,000,000, which would not fit in an
        // int.
        String startTimeText = DateUtils.formatTime(info.startTime * 1000L);
        String endTimeText = DateUtils.formatTime(info.endTime * 1000L);

        // The string resource takes the two formatted times as arguments, and Html.fromHtml
        // renders any markup it contains instead of showing the tags as text.
        timeView.setText(Html.fromHtml(getResources().getString(R.string.calendar_item_time, startTimeText, endTimeText)));

        // Every branch below sets enterView's visibility, so a reused item never keeps the button
        // state of an earlier course.
        if (info.isShowButton()) {
            String buttonText = info.getButtonText();
            enterView.setText(buttonText);

            //回放上传中 没有按钮 需要gone掉
            if (info.isPlayBackUploading()) {
                enterView.setVisibility(View.GONE);

            } else {
                // Clickable state, the border background and the highlight text color are set only
                // here, giving the visible button its active look.
                enterView.setClickable(true);
                enterView.setBackgroundResource(R.drawable.bg_white_border_3899fe_180dp);
                enterView.setTextColor(highlightColor);
                // setOnClickListener replaces any previous listener, and this one captures the
                // current info, so a click always acts on the course bound last.
                enterView.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        handleButtonClick(info);
                    }
                });
                enterView.setVisibility(VISIBLE);
            }

        } else {
            enterView.setVisibility(GONE);
        }

    }

    /**
     * The fragment check matters because a click can arrive before setFragment has been called;
     * such a click is ignored.
     */
    private void handleButtonClick(MonthCalendarCourseInfo info) {
        if (info == null || fragment == null) {
            return;
        }
        // The message is built before the switch, even for statuses that use only its homework
        // fields or, for 17, the info itself.
        CourseMessage message = buildCourseMessage(info);

        // Statuses not listed here, such as 6, 9, 13 or 14, leave the switch with no action.
        // Several statuses share a target: 2, 7, 8 and 10 call openCourse; 4, 5 and 15 call
        // openHomework; 11, 12 and 16 call openCourseTask.
        switch (info.buttonStatus) {
            case 1:
                OnlineSchoolCourseUtils.openPreview(fragment, message);
                break;
            case 2:
                OnlineSchoolCourseUtils.openCourse(fragment, message);
                //进入教室打点
                HashMap<String, String> map = new HashMap<>();
                map.put("courseID" , message.courseId);
                map.put("source" , "Calendar_enter_the_classroom");
                // This event is sent only for status 2; statuses 7, 8 and 10 call the same
                // openCourse without logging anything.
                BoxLogUtils.logEvent("hzxx2105",map, true);
                break;
            case 3:
                OnlineSchoolCourseUtils.openPlaybackFromStart(fragment, message);
                //看回放按钮点击打点
                HashMap<String, String> map1 = new HashMap<>();
                map1.put("courseID" , message.courseId);
                map1.put("source" , "Calendar_watch_the_playback_click");
                // Status 3 is the only one routed to openPlaybackFromStart, and it logs under its
                // own event name and source tag.
                BoxLogUtils.logEvent("hzxx2106", map1, true);
                break;
            case 4:
                OnlineSchoolCourseUtils.openHomework(fragment, message.homeworkId, message.homeworkStatus);
                break;
            case 5:
                OnlineSchoolCourseUtils.openHomework(fragment, message.homeworkId, message.homeworkStatus);
                break;
            case 7:
                OnlineSchoolCourseUtils.openCourse(fragment, message);
                break;
            case 8:
                OnlineSchoolCourseUtils.openCourse(fragment, message);
                break;
            case 10:
                OnlineSchoolCourseUtils.openCourse(fragment, message);
                break;
            case 11:
                OnlineSchoolCourseUtils.openCourseTask(fragment, message);
                break;
            case 12:
                OnlineSchoolCourseUtils.openCourseTask(fragment, message);
                break;
            case 15:
                OnlineSchoolCourseUtils.openHomework(fragment, message.homeworkId, message.homeworkStatus);
                break;
            case 16:
                OnlineSchoolCourseUtils.openCourseTask(fragment, message);
                break;
            case 17:
                //跳转报告页
                openReportPage(info);
                break;
        }
    }

    /**
     * Copies only the fields listed here; className, startTime, endTime and reportUrl stay on
     * info, which is why openReportPage reads info rather than the message.
     */
    private CourseMessage buildCourseMessage(MonthCalendarCourseInfo info) {
        CourseMessage message = new CourseMessage();
        message.aiCourseId = info.aiCourseId;
        message.classId = info.classId;
        message.courseType = info.courseType;
        message.courseName = info.courseName;
        message.courseId = info.courseId;
        message.subject = info.subject;
        message.miniClassLessonNumber = info.miniClassLessonNumber;
        message.buttonStatus = info.buttonStatus;
        message.bigClassId = info.bigClassId;
        message.homeworkId = info.homeworkId;
        message.homeworkStatus = info.homeworkStatus;
        message.inProgress = info.inProgress;
        message.aiExerciseId = info.aiExerciseId;
        message.previewUrl = info.previewUrl;

        return message;
    }

    /**
     * 跳转报告页
     */
    private void openReportPage(MonthCalendarCourseInfo info) {
        int subject = info.subject;
        String bigClassId = info.bigClassId;
        String aiCourseId = info.aiCourseId;
        String miniClassLessonNumber = info.miniClassLessonNumber;

        // The four parameters are appended with '&' directly onto whatever getH5TokenUrl returns;
        // for subject 2, bigClassId "B1", aiCourseId "A1" and lesson "L3" the added tail is
        // "&subject=2&classNumber=B1&aiCourseId=A1&miniClassLessonNumber=L3".
        String url = AIClassOnlineServices.H5Url.getH5TokenUrl(info.reportUrl)
                + "&subject=" + subject
                + "&classNumber=" + bigClassId
                + "&aiCourseId=" + aiCourseId
                + "&miniClassLessonNumber=" + miniClassLessonNumber;

        // The page is opened through the module manager, which is fetched from the fragment by
        // service name. The call asks the main module for its "web" page and passes the full URL
        // under the "url" key. fragment is non-null here because handleButtonClick checked it.
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        ((ModuleManager) fragment.getSystemService("com.cyvorio.module_manager")).openFragment(fragment, "module_id_cyvorio_main", "web", bundle);
    }
}
