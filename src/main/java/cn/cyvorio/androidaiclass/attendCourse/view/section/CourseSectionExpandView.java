/*
 * Shows the expanded detail panel for one course section. The panel inflates a fixed layout and
 * caches its child views. Each time detail data arrives it fills every row: preview, the live
 * block with its sub-units, homework, AI exercise, finish award, report, reward, research and
 * recommendations, hiding any row whose data is null. applyButtonStyle sets how each button looks
 * from a shared style code, while the row's own status decides whether a click handler is
 * attached. Clicks build a CourseMessage from the unexpanded info and pass it, with the host
 * fragment, to navigation helpers, then log events; claiming the finish award runs a request on a
 * pool thread and reports back on the UI thread.
 */
package cn.cyvorio.androidaiclass.attendCourse.view.section;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.attendCourse.adapter.CourseSectionRecommendAdapter;
import cn.cyvorio.androidaiclass.bean.section.AiExerciseInfo;
import cn.cyvorio.androidaiclass.bean.section.CourseSectionExpandDetailInfo;
import cn.cyvorio.androidaiclass.bean.section.CourseSectionInfo;
import cn.cyvorio.androidaiclass.bean.section.CourseSectionUnExpandInfo;
import cn.cyvorio.androidaiclass.bean.section.FinishAwardInfo;
import cn.cyvorio.androidaiclass.bean.section.HomeworkInfo;
import cn.cyvorio.androidaiclass.bean.section.MyAwardInfo;
import cn.cyvorio.androidaiclass.bean.section.PreviewInfo;
import cn.cyvorio.androidaiclass.bean.section.ReportInfo;
import cn.cyvorio.androidaiclass.bean.section.live.CourseLiveInfo;
import cn.cyvorio.androidaiclass.bean.section.live.CourseLiveUnitInfo;
import cn.cyvorio.androidaiclass.utils.DateUtils;
import cn.cyvorio.androidaiclass.utils.OnlineSchoolCourseUtils;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.solsabex.live.base.AIClassOnlineServices;
import com.solsabex.live.base.CourseMessage;
import com.solsabex.live.bean.AIBaseObject;
import com.solsabex.live.rtc.dialog.CommonDialog;
import com.solsabex.live.rtc.dialog.FrameDialog;
import com.solsabex.live.rtc.view.listener.OnSingleClickListener;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.commons.xutils.ThreadPoolManager;
import com.cyvorio.rc.commons.xutils.WebUtils;

import java.util.HashMap;

/**
 * Holds three beans supplied by the host through setters, plus the host fragment and two
 * listeners. Only the detail bean drives rendering; the others are read lazily when buttons are
 * clicked.
 */
public class CourseSectionExpandView extends LinearLayout {

    private LinearLayout previewLine;
    private View previewDivider;

    /**
     * Last non-null detail bean passed to setCourseSectionDetailInfo. Click handlers and
     * buildCourseMessage read it at click time, so a later bind changes what earlier-attached
     * handlers see.
     */
    private CourseSectionExpandDetailInfo detailInfo;
    /**
     * Only openReportUrl reads this, for the subject parameter; when it is null the report link
     * falls back to subject "0".
     */
    private CourseSectionInfo sectionInfo;
    /**
     * Ids and names for the section. buildCourseMessage and several click handlers dereference it
     * without a null check, so the host must set it before the user can click.
     */
    private CourseSectionUnExpandInfo unExpandInfo;

    /**
     * Resolved once in initView and reused by applyButtonStyle, so button styling needs no
     * resource lookup per bind.
     */
    private int whiteColor;
    private int lightGrayColor;
    private int blueColor;
    private int darkColor;

    /**
     * Must run after the layout is inflated into this view; otherwise every findViewById returns
     * null.
     */
    private void initPreviewViews() {
        this.previewLine = findViewById(R.id.previewLine);
        this.previewName = findViewById(R.id.tv_preview_name);
        this.previewButton = findViewById(R.id.tv_preview_button);
        this.previewDivider = findViewById(R.id.previewDivider);
        this.previewFinishIcon = findViewById(R.id.iv_preview_finish_icon);
    }

    private TextView previewName;
    private TextView previewButton;
    private ImageView previewFinishIcon;

    private LinearLayout liveLine;
    private TextView liveName;
    private TextView liveTime;
    private TextView liveButton;
    private ImageView liveFinishIcon;
    private View liveDivider;

    private RelativeLayout beforeClassLine;
    private TextView beforeClassName;
    private TextView beforeClassButton;

    private ImageView beforeClassFinishIcon;
    private RelativeLayout lectureLiveLine;
    private TextView lectureLiveName;
    private TextView lectureLiveButton;

    private ImageView lectureLiveFinishIcon;
    private RelativeLayout afterClassLine;
    private TextView afterClassName;
    private TextView afterClassButton;

    private ImageView afterClassFinishIcon;
    private RelativeLayout aiClassLine;
    private TextView aiClassName;
    private TextView aiClassButton;

    private ImageView aiClassFinishIcon;
    private RelativeLayout beforeExamLiveLine;
    private TextView beforeExamLiveName;
    private TextView beforeExamLiveButton;

    private ImageView beforeExamLiveFinishIcon;
    private RelativeLayout examLine;
    private TextView examName;
    private TextView examButton;

    private ImageView examFinishIcon;
    private RelativeLayout afterExamLiveLine;
    private TextView afterExamLiveName;
    private TextView afterExamLiveButton;

    private ImageView afterExamLiveFinishIcon;

    private LinearLayout recommendLayout;
    private RecyclerView recyclerView;

    /**
     * Besides the live row, this caches the six live sub-unit rows and the recommendation
     * container with its RecyclerView.
     */
    private void initLiveViews() {
        this.liveLine = findViewById(R.id.liveLine);
        this.liveName = findViewById(R.id.tv_live_name);
        this.liveTime = findViewById(R.id.tv_live_time);
        this.liveButton = findViewById(R.id.tv_live_button);
        this.liveDivider = findViewById(R.id.live_divider);
        this.liveFinishIcon = findViewById(R.id.iv_live_finish_icon);
        this.beforeClassLine = findViewById(R.id.before_class_line);
        this.beforeClassName = findViewById(R.id.tv_before_class_name);
        this.beforeClassButton = findViewById(R.id.tv_before_class_button);
        this.beforeClassFinishIcon = findViewById(R.id.iv_before_class_finish_icon);
        this.lectureLiveLine = findViewById(R.id.lectureLive_line);
        this.lectureLiveName = findViewById(R.id.tv_lectureLive_name);
        this.lectureLiveButton = findViewById(R.id.tv_lectureLive_button);
        this.lectureLiveFinishIcon = findViewById(R.id.iv_lectureLive_finish_icon);
        this.afterClassLine = findViewById(R.id.after_class_line);
        this.afterClassName = findViewById(R.id.tv_after_class_name);
        this.afterClassButton = findViewById(R.id.tv_after_class_button);
        this.afterClassFinishIcon = findViewById(R.id.iv_after_class_finish_icon);
        this.aiClassLine = findViewById(R.id.aiClass_line);
        this.aiClassName = findViewById(R.id.tv_aiClass_name);
        this.aiClassButton = findViewById(R.id.tv_aiClass_button);
        this.aiClassFinishIcon = findViewById(R.id.iv_aiClass_finish_icon);
        this.beforeExamLiveLine = findViewById(R.id.beforeExamLive_line);
        this.beforeExamLiveName = findViewById(R.id.tv_beforeExamLive_name);
        this.beforeExamLiveButton = findViewById(R.id.tv_beforeExamLive_button);
        this.beforeExamLiveFinishIcon = findViewById(R.id.iv_beforeExamLive_finish_icon);
        this.examLine = findViewById(R.id.exam_line);
        this.examName = findViewById(R.id.tv_exam_name);
        this.examButton = findViewById(R.id.tv_exam_button);
        this.examFinishIcon = findViewById(R.id.iv_exam_finish_icon);
        this.afterExamLiveLine = findViewById(R.id.afterExamLive_line);
        this.afterExamLiveName = findViewById(R.id.tv_afterExamLive_name);
        this.afterExamLiveButton = findViewById(R.id.tv_afterExamLive_button);
        this.afterExamLiveFinishIcon = findViewById(R.id.iv_afterExamLive_finish_icon);
        this.recommendLayout = findViewById(R.id.ll_recommend);
        this.recyclerView = findViewById(R.id.recyclerView);
    }

    private LinearLayout homeworkLine;
    private TextView homeworkName;
    private TextView homeworkButton;
    private ImageView homeworkFinishIcon;
    private View homeworkDivider;
    private void initHomeworkViews() {
        this.homeworkLine = findViewById(R.id.homeworkLine);
        this.homeworkName = findViewById(R.id.tv_homework_name);
        this.homeworkButton = findViewById(R.id.tv_homework_button);
        this.homeworkDivider = findViewById(R.id.homeworkDivider);
        this.homeworkFinishIcon = findViewById(R.id.iv_homework_finish_icon);
    }

    private LinearLayout aiExerciseLine;
    private TextView aiExerciseName;
    private TextView aiExerciseButton;
    private ImageView aiExerciseFinishIcon;
    private View aiExerciseDivider;
    private void initAiExerciseViews() {
        this.aiExerciseLine = findViewById(R.id.aiExerciseLine);
        this.aiExerciseName = findViewById(R.id.tv_aiExercise_name);
        this.aiExerciseButton = findViewById(R.id.tv_aiExercise_button);
        this.aiExerciseDivider = findViewById(R.id.aiExerciseDivider);
        this.aiExerciseFinishIcon = findViewById(R.id.iv_aiExercise_finish_icon);
    }

    private LinearLayout finishAwardLine;
    private TextView finishAwardName;
    private TextView finishAwardProgress;
    private TextView finishAwardButton;
    private ImageView finishAwardFinishIcon;
    private View finishAwardDivider;

    private void initFinishAwardViews() {
        this.finishAwardLine = findViewById(R.id.finishAwardLine);
        this.finishAwardName = findViewById(R.id.tv_finishAward_name);
        this.finishAwardProgress = findViewById(R.id.tv_finishAward_progress);
        this.finishAwardButton = findViewById(R.id.tv_finishAward_button);
        this.finishAwardDivider = findViewById(R.id.finishAwardDivider);
        this.finishAwardFinishIcon = findViewById(R.id.iv_finishAward_finish_icon);
    }

    private LinearLayout reportLine;
    private TextView reportName;
    private TextView reportButton;
    private ImageView reportFinishIcon;
    private View reportDivider;

    private void initReportViews() {
        this.reportLine = findViewById(R.id.reportLine);
        this.reportName = findViewById(R.id.tv_report_name);
        this.reportButton = findViewById(R.id.tv_report_button);
        this.reportDivider = findViewById(R.id.reportDivider);
        this.reportFinishIcon = findViewById(R.id.iv_report_finish_icon);
    }

    private LinearLayout rewardLine;
    private TextView rewardName;
    private TextView rewardButton;
    private FinishClassRewardView rewardView;
    private ImageView rewardFinishIcon;

    private void initRewardViews() {
        this.rewardLine = findViewById(R.id.rewardLine);
        this.rewardButton = findViewById(R.id.tv_reward_button);
        this.rewardName = findViewById(R.id.tv_reward_name);
        this.rewardView = findViewById(R.id.rewardView);
        this.rewardFinishIcon = findViewById(R.id.iv_reward_finish_icon);
    }

    private LinearLayout researchLine;
    private TextView researchName;
    private TextView researchButton;

    private void initResearchViews() {
        this.researchLine = findViewById(R.id.researchLine);
        this.researchButton = findViewById(R.id.tv_research_button);
        this.researchName = findViewById(R.id.tv_research_name);
    }

    /**
     * Both constructors take an AttributeSet, so the view is built by layout inflation. Each ends
     * in initView, so all child references exist once construction returns.
     */
    public CourseSectionExpandView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CourseSectionExpandView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflating with this as the root attaches the layout's children directly under this
     * LinearLayout. The init* lookups below depend on that having happened first.
     */
    private void initView(Context context) {
        //初始化View
        LayoutInflater.from(context).inflate(R.layout.course_section_expand_detail_view, this);
        // Colors are read through the Resources getter without a theme, so they are fixed when the
        // view is created.
        Resources resources = context.getResources();
        lightGrayColor = resources.getColor(R.color.color_c3cfd9);
        blueColor = resources.getColor(R.color.color_43a5f3);
        darkColor = resources.getColor(R.color.color_3a4961);
        whiteColor = resources.getColor(R.color.white);
        initPreviewViews();
        initLiveViews();
        initHomeworkViews();
        initAiExerciseViews();
        initFinishAwardViews();
        initReportViews();
        initRewardViews();
        initResearchViews();
    }

    /**
     * Only stores the bean; nothing is redrawn. It affects only the next report link that is
     * opened.
     */
    public void setCourseSectionInfo(CourseSectionInfo sectionInfo) {
        this.sectionInfo = sectionInfo;
    }

    /**
     * Only stores the bean; nothing is redrawn. Handlers attached earlier read the field when
     * clicked, so they pick up a later value.
     */
    public void setCourseSectionUnExpandInfo(CourseSectionUnExpandInfo unExpandInfo) {
        this.unExpandInfo = unExpandInfo;
    }

    /**
     * Entry point for rendering; every bind method below relies on detailInfo being non-null.
     */
    public void setCourseSectionDetailInfo(CourseSectionExpandDetailInfo detailInfo) {
        // A null bean is ignored rather than clearing the panel, so the previously bound rows stay
        // visible.
        if (detailInfo == null) {
            return;
        }
        this.detailInfo = detailInfo;

        // The rows are independent except for the dividers, and each divider decision reads only
        // detailInfo. The one shared view is reportDivider, which only bindAward sets.
        bindPreview();
        bindLive();
        bindHomework();
        bindAiExercise();
        bindFinishAward();
        bindReport();
        bindAward();
        bindResearch();
        bindRecommend();
    }

    /**
     * Renders the finish-award row. Status 0 shows a disabled button and status 2 shows a
     * disabled, already-claimed button; both use gray text. Only status 1 enables it and wires the
     * claim request.
     */
    private void bindFinishAward() {
        if (detailInfo.finishAward != null) {
            FinishAwardInfo finishAward = detailInfo.finishAward;
            finishAwardName.setText(finishAward.name);
            finishAwardProgress.setText(finishAward.progress);
            // finishTag selects the check icon: 0 hides it, 2 shows the complete icon, and any
            // other value (for example 1) shows the uncomplete icon. The same rule is repeated for
            // every row below.
            finishAwardFinishIcon.setVisibility(finishAward.finishTag == 0 ? View.GONE : View.VISIBLE);
            finishAwardFinishIcon.setImageResource(finishAward.finishTag == 2
                    ? R.drawable.icon_course_complete : R.drawable.icon_course_uncomplete);

            // Unlike most rows, this button is not passed to applyButtonStyle; its color and
            // enabled state come straight from status. A status outside 0 to 2 leaves the button
            // as the previous bind left it.
            switch (finishAward.status) {
                // An empty or null buttonText falls back to a fixed default label; status 2 uses a
                // different default.
                case 0:
                    finishAwardButton.setEnabled(false);
                    finishAwardButton.setTextColor(Color.parseColor("#C3CFD9"));
                    finishAwardButton.setText(TextUtils.isEmpty(finishAward.buttonText) ?
                            "去领取" : finishAward.buttonText);
                    break;
                // setSelected(true) switches the button to its selected drawable state, if its
                // background defines one, in addition to enabling it.
                case 1:
                    finishAwardButton.setEnabled(true);
                    finishAwardButton.setSelected(true);
                    finishAwardButton.setTextColor(Color.parseColor("#3A4961"));
                    finishAwardButton.setText(TextUtils.isEmpty(finishAward.buttonText) ?
                            "去领取" : finishAward.buttonText);
                    // OnSingleClickListener is the base used for most buttons here.
                    finishAwardButton.setOnClickListener(new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View v) {
                            // Starts the asynchronous claim first. The analytics event is then
                            // logged immediately, whether or not the request later succeeds.
                            getFinishAward();
                            HashMap<String, String> hashMap = new HashMap<>();
                            // unExpandInfo is read when the button is clicked, not when the row is
                            // bound.
                            hashMap.put("bigclassid",unExpandInfo.bigClassId);
                            BoxLogUtils.logEvent("hzxx2565", hashMap,false);
                        }
                    });
                    break;
                // Status 0 and 2 disable the button but leave any listener from an earlier
                // status-1 bind attached; because the button is disabled, that listener cannot be
                // clicked.
                case 2:
                    finishAwardButton.setEnabled(false);
                    finishAwardButton.setTextColor(Color.parseColor("#C3CFD9"));
                    finishAwardButton.setText(TextUtils.isEmpty(finishAward.buttonText) ?
                            "已领取" : finishAward.buttonText);
                    break;
            }

            // This row shows its own divider whenever it is shown, unlike the rows above, whose
            // dividers depend on which later rows exist.
            finishAwardLine.setVisibility(View.VISIBLE);
            finishAwardDivider.setVisibility(VISIBLE);
        } else {
            finishAwardLine.setVisibility(View.GONE);
            finishAwardDivider.setVisibility(GONE);
        }

    }

    /**
     * Claims the finish award over the network. The URL is built on the calling thread from
     * unExpandInfo, so that field must be set before this runs.
     */
    private void getFinishAward() {
        final String url = AIClassOnlineServices.getAcceptFinishAwardUrl(unExpandInfo.bigClassId,
                unExpandInfo.classId, unExpandInfo.courseId, unExpandInfo.miniClassLessonNumber);

        // The blocking request runs on the shared pool so the UI thread is not held while it
        // completes.
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                DataAcquirer<AIBaseObject> dataAcquirer = new DataAcquirer<>();
                // DataAcquirer.get fills the provided AIBaseObject from the response at url.
                AIBaseObject aiBaseObject = dataAcquirer.get(url, new AIBaseObject());
                // Only a successful result is acted on. A failed request produces no callback and
                // no toast, so the button keeps its current state until the host rebinds.
                if (aiBaseObject.isAvailable()) {
                    // Switches back to the UI thread, because the listener and the toast both
                    // touch UI.
                    UiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (finishAwardListener != null) {
                                finishAwardListener.onGetFinishAward();
                            }

                            // The toast is shown only when the fragment is still attached to a
                            // context. It reports coinCount taken from unExpandInfo, not from the
                            // response.
                            if (fragment != null && fragment.getContext() != null && unExpandInfo != null) {
                                ToastUtils.showLongToast(fragment.getContext(), "领取" + unExpandInfo.coinCount + "学贝");
                            }
                        }
                    });
                }
            }
        });

    }

    /**
     * Renders the reward row. Its button gets its look from buttonStyle, and its status decides
     * the text and whether a click handler is attached.
     */
    private void bindAward() {
        if (detailInfo.award != null) {
            final MyAwardInfo award = detailInfo.award;
            rewardName.setText(award.name);
            rewardFinishIcon.setVisibility(award.finishTag == 0 ? View.GONE : View.VISIBLE);
            rewardFinishIcon.setImageResource(award.finishTag == 2
                    ? R.drawable.icon_course_complete : R.drawable.icon_course_uncomplete);
            // The style is applied before the status switch, so the status cases can override
            // visibility and clickability for this row.
            applyButtonStyle(rewardButton, award.buttonStyle);

            switch (award.status) {
                // Status 0 hides the button entirely, even when the style would show it.
                case 0:
                    rewardButton.setVisibility(View.GONE);
                    break;
                // Claimed state: the label is fixed, ignoring buttonText.
                case 2:
                    rewardButton.setText("已领取");
                    rewardButton.setVisibility(View.VISIBLE);
                    // Removing the listener alone does not make the view unclickable. The
                    // following setClickable(false) is what stops it from reacting.
                    rewardButton.setOnClickListener(null);
                    rewardButton.setClickable(false);
                    break;
                // A status outside 0 to 2 leaves the button with only the style applied and
                // whatever listener it already had.
                case 1:
                    rewardButton.setText(TextUtils.isEmpty(award.buttonText) ?
                            "领取奖励" : award.buttonText);
                    rewardButton.setVisibility(View.VISIBLE);
                    rewardButton.setOnClickListener(new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View v) {
                            getPrize();
                        }
                    });
                    break;
            }

            // rewardView renders the award content itself; this view only passes it the bean.
            rewardView.setMyAwardInfo(award);
            rewardLine.setVisibility(View.VISIBLE);
            // The report row's divider is shown only when a reward row follows it, which is why it
            // is toggled here rather than in bindReport.
            reportDivider.setVisibility(VISIBLE);
        } else {
            rewardLine.setVisibility(View.GONE);
            reportDivider.setVisibility(GONE);
        }

    }

    /**
     * Delegates the claim to the award bean itself. The click does nothing when no reward listener
     * has been registered, since the result could not be delivered.
     */
    private void getPrize() {
        if (detailInfo.award == null) {
            return;
        }

        if (rewardListener != null) {
            detailInfo.award.getPrize(rewardListener);
        }
    }

    /**
     * Receives the result of a reward claim started from the reward button; without it, getPrize
     * is a no-op.
     */
    private MyAwardInfo.GetRewardListener rewardListener;

    public void setGetRewardListener(MyAwardInfo.GetRewardListener listener) {
        rewardListener = listener;
    }

    /**
     * Notified on the UI thread after a successful finish-award request, so the host can refresh.
     */
    private OnGetFinishAwardListener finishAwardListener;

    public void setOnGetFinishAwardListener(OnGetFinishAwardListener listener) {
        finishAwardListener = listener;
    }

    /**
     * Renders the preview row. Status 0 keeps space for the button but makes it invisible;
     * statuses 1 to 3 attach a handler that opens the preview.
     */
    private void bindPreview() {
        if (detailInfo.preview != null) {

            final PreviewInfo preview = detailInfo.preview;
            previewName.setText(preview.name);
            previewButton.setText(preview.buttonText);
            previewFinishIcon.setVisibility(preview.finishTag == 0 ? View.GONE : View.VISIBLE);
            previewFinishIcon.setImageResource(preview.finishTag == 2
                    ? R.drawable.icon_course_complete : R.drawable.icon_course_uncomplete);
            // setOnClickListener makes a view clickable again, so a button in style 1 (clickable
            // false) becomes clickable when its status is 1, 2 or 3.
            applyButtonStyle(previewButton, preview.buttonStyle);

            switch (preview.status) {
                // INVISIBLE, unlike GONE elsewhere, keeps the button's space, so the row layout
                // does not shift.
                case 0:
                    previewButton.setVisibility(View.INVISIBLE);
                    break;
                case 1:
                case 2:
                case 3:
                    previewButton.setVisibility(View.VISIBLE);
                    previewButton.setOnClickListener(new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View v) {
                            // The click is ignored until both the fragment and the unexpanded info
                            // have been set.
                            if (fragment == null || unExpandInfo == null) {
                                return;
                            }

                            // The message carries the section ids; the preview URL is added on
                            // top.
                            CourseMessage message = buildCourseMessage();
                            message.url = preview.url;
                            OnlineSchoolCourseUtils.openPreview(fragment, message);
                            HashMap<String, String> hashMap = new HashMap<>();
                            hashMap.put("status", preview.status + "");
                            hashMap.put("courseid", unExpandInfo.courseId);
                            BoxLogUtils.logEvent("hzxx2698", hashMap, false);
                        }
                    });
                    break;
            }

            previewLine.setVisibility(View.VISIBLE);
            // The divider after preview is hidden when no later row in the chain (live, homework,
            // AI exercise, report or reward) exists. Each following row applies the same check
            // against the rows after it.
            if (detailInfo.live == null && detailInfo.homework == null && detailInfo.aiExercise == null &&
                    detailInfo.report == null && detailInfo.award == null) {
                previewDivider.setVisibility(GONE);
            } else {
                previewDivider.setVisibility(View.VISIBLE);
            }

        } else {
            // When preview is absent only the row is hidden; previewDivider is not touched and
            // keeps its last visibility.
            previewLine.setVisibility(View.GONE);
        }
    }

    /**
     * Renders the live row and its six optional sub-units. Each sub-unit is shown only when it is
     * non-null and isValid() is true. Each attaches a handler only when its own check, such as
     * hasPlayBack, hasAiClass or hasExam, passes.
     */
    private void bindLive() {
        if (detailInfo.live != null) {
            final CourseLiveInfo live = detailInfo.live;
            liveName.setText(live.name);
            liveFinishIcon.setVisibility(live.finishTag == 0 ? View.GONE : View.VISIBLE);
            liveFinishIcon.setImageResource(live.finishTag == 2 ?
                    R.drawable.icon_course_complete : R.drawable.icon_course_uncomplete);

            // The label is the AM/PM marker followed by the formatted time, both derived from
            // startTime.
            String time = DateUtils.getAmPm(live.startTime);
            // startTime is multiplied by 1000 for formatTime, while getAmPm receives it unscaled.
            // The long literal keeps the product from overflowing int; for example, 2,147,484
            // times 1000 exceeds the int range.
            time += DateUtils.formatTime(live.startTime * 1000L);

            liveTime.setText(time);
            liveButton.setText(live.buttonText);
            applyButtonStyle(liveButton, live.buttonStyle);

            // Only status 1 attaches the enter-classroom handler. Other statuses set clickable
            // false after the style, so any earlier listener cannot fire.
            if (live.status == 1) {
                // The click opens the course and logs two events: one with the course id and a
                // fixed source tag, and one with the status and course id.
                liveButton.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        CourseMessage message = buildCourseMessage();
                        OnlineSchoolCourseUtils.openCourse(fragment, message);
                        HashMap<String, String> map = new HashMap<>();
                        map.put("courseID", message.courseId);
                        map.put("source", "classDetail_enter_the_classroom");
                        BoxLogUtils.logEvent("hzxx2105", map, true);
                        HashMap<String, String> map2 = new HashMap<>();
                        map2.put("status", live.status + "");
                        map2.put("courseid", unExpandInfo.courseId);
                        BoxLogUtils.logEvent("hzxx2699", map2, false);
                    }
                });
                // setOnClickListener already makes the view clickable; this repeats it, overriding
                // the false set by style 1.
                liveButton.setClickable(true);
            } else {
                liveButton.setClickable(false);
            }

            // An invalid unit is treated the same as an absent one: the sub-row is hidden.
            if (live.beforeClassAdviserLive == null ||
                    !live.beforeClassAdviserLive.isValid()) {
                beforeClassLine.setVisibility(GONE);
            } else {
                CourseLiveUnitInfo unitInfo = live.beforeClassAdviserLive;
                beforeClassName.setText(unitInfo.name);
                beforeClassButton.setText(unitInfo.buttonText);
                applyButtonStyle(beforeClassButton, unitInfo.buttonStyle);
                // Playback opens from the start with the same section message. Without playback,
                // the button is made unclickable whatever its style says.
                if (unitInfo.hasPlayBack()) {
                    beforeClassButton.setClickable(true);
                    beforeClassButton.setOnClickListener(new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View v) {
                            CourseMessage message = buildCourseMessage();
                            OnlineSchoolCourseUtils.openPlaybackFromStart(fragment, message);
                            logPlaybackClick(message);

                        }
                    });
                } else {
                    beforeClassButton.setClickable(false);
                }
                beforeClassFinishIcon.setVisibility(unitInfo.finishTag == 0 ? View.GONE : View.VISIBLE);
                beforeClassFinishIcon.setImageResource(unitInfo.finishTag == 2 ?
                        R.drawable.icon_course_complete : R.drawable.icon_course_uncomplete);
                beforeClassLine.setVisibility(VISIBLE);
            }

            // Same pattern as the pre-class unit: shown only when valid, with playback from the
            // start available when hasPlayBack is true.
            if (live.lectureLive == null || !live.lectureLive.isValid()) {
                lectureLiveLine.setVisibility(GONE);
            } else {
                CourseLiveUnitInfo unitInfo = live.lectureLive;
                lectureLiveName.setText(unitInfo.name);
                lectureLiveButton.setText(unitInfo.buttonText);
                applyButtonStyle(lectureLiveButton, unitInfo.buttonStyle);
                if (unitInfo.hasPlayBack()) {
                    lectureLiveButton.setOnClickListener(new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View v) {
                            CourseMessage message = buildCourseMessage();
                            OnlineSchoolCourseUtils.openPlaybackFromStart(fragment, message);
                            logPlaybackClick(message);

                        }
                    });
                    lectureLiveButton.setClickable(true);
                } else {
                    lectureLiveButton.setClickable(false);
                }
                lectureLiveFinishIcon.setVisibility(unitInfo.finishTag == 0 ? View.GONE : View.VISIBLE);
                lectureLiveFinishIcon.setImageResource(unitInfo.finishTag == 2 ?
                        R.drawable.icon_course_complete : R.drawable.icon_course_uncomplete);
                lectureLiveLine.setVisibility(VISIBLE);
            }

            if (live.afterClassAdviserLive == null ||
                    !live.afterClassAdviserLive.isValid()) {
                afterClassLine.setVisibility(GONE);
            } else {
                CourseLiveUnitInfo unitInfo = live.afterClassAdviserLive;
                afterClassName.setText(unitInfo.name);
                afterClassButton.setText(unitInfo.buttonText);
                applyButtonStyle(afterClassButton, unitInfo.buttonStyle);

                if (unitInfo.hasPlayBack()) {
                    afterClassButton.setOnClickListener(new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View v) {
                            CourseMessage message = buildCourseMessage();
                            OnlineSchoolCourseUtils.openPlaybackFromStart(fragment, message);
                            logPlaybackClick(message);

                        }
                    });
                    afterClassButton.setClickable(true);
                } else {
                    afterClassButton.setClickable(false);
                }
                afterClassFinishIcon.setVisibility(unitInfo.finishTag == 0 ? View.GONE : View.VISIBLE);
                afterClassFinishIcon.setImageResource(unitInfo.finishTag == 2 ?
                        R.drawable.icon_course_complete : R.drawable.icon_course_uncomplete);
                afterClassLine.setVisibility(VISIBLE);
            }

            // The AI-class sub-unit opens the AI class instead of a playback.
            if (live.aiClass == null || !live.aiClass.isValid()) {
                aiClassLine.setVisibility(GONE);
            } else {
                CourseLiveUnitInfo unitInfo = live.aiClass;
                aiClassName.setText(unitInfo.name);
                aiClassButton.setText(unitInfo.buttonText);
                applyButtonStyle(aiClassButton, unitInfo.buttonStyle);
                // When hasAiClass is true, clickability comes from the style plus
                // setOnClickListener, which marks the view clickable.
                if (unitInfo.hasAiClass()) {
                    aiClassButton.setOnClickListener(new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View v) {
                            CourseMessage message = buildCourseMessage();
                            OnlineSchoolCourseUtils.openAIClass(fragment, message);
                        }
                    });
                } else {
                    aiClassButton.setClickable(false);
                }
                aiClassFinishIcon.setVisibility(unitInfo.finishTag == 0 ? View.GONE : View.VISIBLE);
                aiClassFinishIcon.setImageResource(unitInfo.finishTag == 2 ?
                        R.drawable.icon_course_complete : R.drawable.icon_course_uncomplete);
                aiClassLine.setVisibility(VISIBLE);
            }

            if (live.beforeExamLive == null || !live.beforeExamLive.isValid()) {
                beforeExamLiveLine.setVisibility(GONE);
            } else {
                CourseLiveUnitInfo unitInfo = live.beforeExamLive;
                beforeExamLiveName.setText(unitInfo.name);
                beforeExamLiveButton.setText(unitInfo.buttonText);
                applyButtonStyle(beforeExamLiveButton, unitInfo.buttonStyle);
                if (unitInfo.hasPlayBack()) {
                    beforeExamLiveButton.setOnClickListener(new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View v) {
                            CourseMessage message = buildCourseMessage();
                            OnlineSchoolCourseUtils.openExamPlayback(fragment, message, 1);
                            logPlaybackClick(message);
                        }
                    });
                    beforeExamLiveButton.setClickable(true);
                } else {
                    beforeExamLiveButton.setClickable(false);
                }
                beforeExamLiveFinishIcon.setVisibility(unitInfo.finishTag == 0 ? View.GONE : View.VISIBLE);
                beforeExamLiveFinishIcon.setImageResource(unitInfo.finishTag == 2 ?
                        R.drawable.icon_course_complete : R.drawable.icon_course_uncomplete);
                beforeExamLiveLine.setVisibility(VISIBLE);
            }

            // Only the exam sub-unit branches on its status at click time, not at bind time,
            // reading the final exam reference captured here.
            if (live.exam == null || !live.exam.isValid()) {
                examLine.setVisibility(GONE);
            } else {
                final CourseLiveUnitInfo exam = live.exam;
                examName.setText(exam.name);
                examButton.setText(exam.buttonText);
                applyButtonStyle(examButton, exam.buttonStyle);

                // hasExam controls whether there is a handler at all; exam.status then decides
                // what a click does. Statuses other than 1 and 2 make the click do nothing.
                if (exam.hasExam()) {
                    examButton.setOnClickListener(new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View v) {
                            if(exam.status == 1) {
                                CourseMessage message = buildCourseMessage();
                                // Status 1 opens the course directly with enterType 150.
                                message.enterType = 150;
                                OnlineSchoolCourseUtils.openCourse(fragment, message);
                            } else if (exam.status == 2) {
                                // Status 2 first asks for confirmation. The dialog is built
                                // against the fragment's activity, so the fragment must be set and
                                // attached when this is clicked.
                                final CommonDialog dialog = (CommonDialog) FrameDialog.createCompactDialog(fragment.getActivity(),
                                        CommonDialog.class, 0);
                                // Turning off both outside-touch and back-press cancel leaves the
                                // two buttons as the only ways to close the dialog.
                                dialog.setCanceledOnTouchOutside(false);
                                dialog.setEnableCancelOnBackPressed(false);

                                dialog.showContent("确定补测？","补测机会只有一次，请规划好时间，认真做题哦～", "取消", "确定", new CommonDialog.OnCallBack() {
                                    @Override
                                    public void onLeftClick() {
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void onRightClick() {
                                        dialog.dismiss();
                                        CourseMessage message = buildCourseMessage();
                                        // Confirming opens the course with enterType 8 instead of
                                        // 150, and only after the dialog is dismissed.
                                        message.enterType = 8;
                                        OnlineSchoolCourseUtils.openCourse(fragment, message);
                                    }
                                });
                                // Shown through the fragment rather than the activity.
                                dialog.show(fragment);
                            }
                        }
                    });
                    examButton.setClickable(true);
                } else {
                    examButton.setClickable(false);
                }
                examFinishIcon.setVisibility(exam.finishTag == 0 ? View.GONE : View.VISIBLE);
                examFinishIcon.setImageResource(exam.finishTag == 2 ?
                        R.drawable.icon_course_complete : R.drawable.icon_course_uncomplete);
                examLine.setVisibility(VISIBLE);
            }

            if (live.afterExamLive == null || !live.afterExamLive.isValid()) {
                afterExamLiveLine.setVisibility(GONE);
            } else {
                CourseLiveUnitInfo unitInfo = live.afterExamLive;
                afterExamLiveName.setText(unitInfo.name);
                afterExamLiveButton.setText(unitInfo.buttonText);
                applyButtonStyle(afterExamLiveButton, unitInfo.buttonStyle);

                if (unitInfo.hasPlayBack()) {
                    afterExamLiveButton.setOnClickListener(new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View v) {
                            CourseMessage message = buildCourseMessage();
                            OnlineSchoolCourseUtils.openExamPlayback(fragment, message, 2);
                            logPlaybackClick(message);
                        }
                    });
                    afterExamLiveButton.setClickable(true);
                } else {
                    afterExamLiveButton.setClickable(false);
                }
                afterExamLiveFinishIcon.setVisibility(unitInfo.finishTag == 0 ? View.GONE : View.VISIBLE);
                afterExamLiveFinishIcon.setImageResource(unitInfo.finishTag == 2 ?
                        R.drawable.icon_course_complete : R.drawable.icon_course_uncomplete);
                afterExamLiveLine.setVisibility(VISIBLE);
            }

            liveLine.setVisibility(View.VISIBLE);
            // The divider under the live block is shown only if homework, AI exercise, report or
            // reward follows.
            if (detailInfo.homework == null && detailInfo.aiExercise == null && detailInfo.report == null
                    && detailInfo.award == null) {
                liveDivider.setVisibility(GONE);
            } else {
                liveDivider.setVisibility(VISIBLE);
            }
        } else {
            liveLine.setVisibility(View.GONE);
        }
    }

    /**
     * Renders the homework row. The click passes the homework id and current status to
     * openHomework and logs them.
     */
    private void bindHomework() {
        if (detailInfo.homework != null) {
            final HomeworkInfo homework = detailInfo.homework;
            homeworkName.setText(homework.name);
            homeworkButton.setText(homework.buttonText);
            homeworkFinishIcon.setVisibility(homework.finishTag == 0 ? View.GONE : View.VISIBLE);
            homeworkFinishIcon.setImageResource(homework.finishTag == 2 ?
                    R.drawable.icon_course_complete : R.drawable.icon_course_uncomplete);
            applyButtonStyle(homeworkButton, homework.buttonStyle);

            // Without homework the button is made unclickable after styling, so an earlier
            // listener cannot fire.
            if (homework.hasHomework()) {
                homeworkButton.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        OnlineSchoolCourseUtils.openHomework(fragment, homework.homeworkId, homework.status);
                        HashMap<String, String> map = new HashMap<>();
                        map.put("status", homework.status + "");
                        map.put("courseid", unExpandInfo.courseId);
                        BoxLogUtils.logEvent("hzxx2700", map, false);
                    }
                });
                homeworkButton.setClickable(true);
            } else {
                homeworkButton.setClickable(false);
            }

            homeworkLine.setVisibility(View.VISIBLE);
            // The homework divider follows the same chain rule, considering only the AI exercise,
            // report and reward rows.
            if (detailInfo.aiExercise == null && detailInfo.report == null && detailInfo.award == null) {
                homeworkDivider.setVisibility(View.GONE);
            } else {
                homeworkDivider.setVisibility(View.VISIBLE);
            }
        } else {
            homeworkLine.setVisibility(View.GONE);
        }
    }

    /**
     * Renders the AI-exercise row. The click opens the AI class with a message that also carries
     * this exercise's id and progress, which buildCourseMessage adds.
     */
    private void bindAiExercise() {
        if (detailInfo.aiExercise != null) {
            final AiExerciseInfo aiExercise = detailInfo.aiExercise;
            aiExerciseName.setText(aiExercise.name);
            aiExerciseButton.setText(aiExercise.buttonText);
            aiExerciseFinishIcon.setVisibility(aiExercise.finishTag == 0 ? View.GONE : View.VISIBLE);
            aiExerciseFinishIcon.setImageResource(aiExercise.finishTag == 2 ?
                    R.drawable.icon_course_complete : R.drawable.icon_course_uncomplete);
            applyButtonStyle(aiExerciseButton, aiExercise.buttonStyle);

            if (aiExercise.hasAiExercise()) {
                // Uses a plain OnClickListener rather than OnSingleClickListener.
                aiExerciseButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CourseMessage message = buildCourseMessage();
                        OnlineSchoolCourseUtils.openAIClass(fragment, message);
                    }
                });
            } else {
                aiExerciseButton.setClickable(false);
            }

            aiExerciseLine.setVisibility(View.VISIBLE);
            // The divider is hidden unless a report or reward row follows.
            if (detailInfo.report == null && detailInfo.award == null) {
                aiExerciseDivider.setVisibility(View.GONE);
            } else {
                aiExerciseDivider.setVisibility(View.VISIBLE);
            }

        } else {
            // Unlike preview, live and homework, the absent case also hides the divider
            // explicitly.
            aiExerciseLine.setVisibility(View.GONE);
            aiExerciseDivider.setVisibility(View.GONE);
        }
    }

    /**
     * Renders the report row. Only status 3 attaches a handler, and that handler opens the report
     * only when a URL exists; the event is logged either way.
     */
    private void bindReport() {
        if (detailInfo.report != null) {
            final ReportInfo reportInfo = detailInfo.report;
            reportName.setText(reportInfo.name);
            reportButton.setText(reportInfo.buttonText);
            reportFinishIcon.setVisibility(reportInfo.finishTag == 0 ? View.GONE : View.VISIBLE);
            reportFinishIcon.setImageResource(reportInfo.finishTag == 2 ?
                    R.drawable.icon_course_complete : R.drawable.icon_course_uncomplete);
            applyButtonStyle(reportButton, reportInfo.buttonStyle);

            if (reportInfo.status == 3) {
                reportButton.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        // A status-3 button with no URL still records the click but navigates
                        // nowhere.
                        if (fragment != null && reportInfo.hasUrl()) {
                            openReportUrl(reportInfo);
                        }
                        HashMap<String, String> hashMap = new HashMap<>();
                        hashMap.put("status", reportInfo.status + "");
                        hashMap.put("courseid", unExpandInfo.courseId);
                        BoxLogUtils.logEvent("hzxx2701", hashMap, false);
                    }
                });
                reportButton.setClickable(true);
            } else {
                reportButton.setClickable(false);
            }
            reportLine.setVisibility(View.VISIBLE);
        } else {

            reportLine.setVisibility(View.GONE);
        }
    }

    /**
     * Recreates the layout manager and adapter on every bind, so the list always shows the current
     * detail bean's items. The adapter receives the fragment as it is at bind time, so setFragment
     * must come first.
     */
    private void bindRecommend() {
        // An empty list hides the section, the same as a missing one.
        if (detailInfo.recommendInfo != null && detailInfo.recommendInfo.recommendItems.size() > 0) {
            recommendLayout.setVisibility(VISIBLE);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(),
                    LinearLayoutManager.HORIZONTAL, false));
            CourseSectionRecommendAdapter adapter = new CourseSectionRecommendAdapter(fragment);
            adapter.setItems(detailInfo.recommendInfo.recommendItems);
            recyclerView.setAdapter(adapter);
        } else {
            recommendLayout.setVisibility(GONE);
        }
    }

    /**
     * Renders the research row. Unlike the other rows it toggles setEnabled instead of clickable,
     * so a status other than 1 disables the button even if an older listener is still attached.
     */
    private void bindResearch() {
        if (detailInfo.researchInfo != null) {
            researchLine.setVisibility(VISIBLE);
            researchButton.setText(detailInfo.researchInfo.buttonText);
            researchName.setText(detailInfo.researchInfo.name);
            applyButtonStyle(researchButton, detailInfo.researchInfo.buttonStyle);

            if (detailInfo.researchInfo.status == 1) {
                researchButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads researchInfo from the current detailInfo at click time, so the URL
                        // comes from the latest bind.
                        WebUtils.openHybridInMain(fragment, detailInfo.researchInfo.jumpUrl);

                    }
                });
                researchButton.setEnabled(true);
            } else {
                researchButton.setEnabled(false);
            }
        } else {
            researchLine.setVisibility(GONE);
        }
    }

    // style: 0 hidden, 1 gray text disabled, 2 blue background, 3 blue text, 4 yellow background
    private void applyButtonStyle(TextView button, int style) {
        // Every style value sets visibility, text color, background and clickability together. A
        // value outside 0 to 4 changes nothing, leaving the previous bind's look in place.
        switch (style) {
            // Style 0 uses GONE, so the row closes the gap where the button was.
            case 0:
                button.setVisibility(GONE);
                break;
            case 1:
                button.setVisibility(View.VISIBLE);
                button.setTextColor(lightGrayColor);
                button.setBackgroundResource(android.R.color.transparent);
                // Style 1 is non-clickable here, but a status branch that calls setOnClickListener
                // afterward makes the button clickable again.
                button.setClickable(false);
                break;
            case 2:
                button.setVisibility(View.VISIBLE);
                button.setBackgroundResource(R.drawable.bg_43a5f3_180dp);
                button.setTextColor(whiteColor);
                button.setClickable(true);
                break;
            case 3:
                button.setVisibility(View.VISIBLE);
                button.setTextColor(blueColor);
                button.setBackgroundResource(android.R.color.transparent);
                button.setClickable(true);
                break;
            case 4:
                button.setVisibility(View.VISIBLE);
                button.setTextColor(darkColor);
                button.setBackgroundResource(R.drawable.bg_ffd548_180dp);
                button.setClickable(true);
                break;
        }
    }

    /**
     * Copies the section ids from unExpandInfo into a fresh message for the navigation helpers.
     * unExpandInfo must be non-null, because it is dereferenced without a check.
     */
    private CourseMessage buildCourseMessage() {
        CourseMessage message = new CourseMessage();
        message.aiCourseId = unExpandInfo.aiCourseId;
        message.classId = unExpandInfo.classId;
        message.courseName = unExpandInfo.courseName;
        message.courseId = unExpandInfo.courseId;
        message.miniClassLessonNumber = unExpandInfo.miniClassLessonNumber;
        message.courseType = unExpandInfo.courseType;
        message.bigClassId = unExpandInfo.bigClassId;
        // The AI-exercise fields are added only when that row exists; otherwise they keep the
        // message's defaults.
        if (detailInfo.aiExercise != null) {
            message.aiExerciseId = detailInfo.aiExercise.aiExerciseId;
            message.inProgress = detailInfo.aiExercise.inProgress;
        }

        return message;
    }

    /**
     * Builds the report link. Nothing happens when the unexpanded info or the fragment is missing.
     */
    private void openReportUrl(ReportInfo reportInfo) {
        if (unExpandInfo == null || fragment == null) {
            return;
        }

        // The suffix begins with "&" and is appended directly to the tokenized URL. For example,
        // subject 3, bigClassId B1, aiCourseId A2 and lesson number 5 give
        // "&subject=3&classNumber=B1&aiCourseId=A2&miniClassLessonNumber=5".
        StringBuilder sb = new StringBuilder()
                .append("&subject=").append(sectionInfo == null ? "0" : "" + sectionInfo.subject)
                .append("&classNumber=").append(unExpandInfo.bigClassId)
                .append("&aiCourseId=").append(unExpandInfo.aiCourseId)
                .append("&miniClassLessonNumber=").append(unExpandInfo.miniClassLessonNumber);
        // The report URL first goes through getH5TokenUrl, and the extra parameters are added to
        // its result.
        String curQuality = AIClassOnlineServices.H5Url.getH5TokenUrl(reportInfo.url);
        WebUtils.openHybridInMain(fragment, curQuality + sb.toString());
    }

    /**
     * Host screen used for navigation, dialogs, toasts and the recommendation adapter. Handlers
     * check it at click time only in some places, so it should be set before binding.
     */
    private BaseUIFragment fragment;

    public void setFragment(BaseUIFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Callback that getFinishAward calls on the UI thread after a successful request.
     */
    public interface OnGetFinishAwardListener {
        void onGetFinishAward();
    }

    /**
     * Shared by all playback buttons, so each playback click logs the same event with a fixed
     * source tag and the clicked section's course id.
     */
    private void logPlaybackClick(CourseMessage message) {
        HashMap<String, String> map = new HashMap<>();
        map.put("courseID", message.courseId);
        map.put("source", "classDetail_watch_the_playback_click");
        BoxLogUtils.logEvent("hzxx2106", map, true);
    }
}
