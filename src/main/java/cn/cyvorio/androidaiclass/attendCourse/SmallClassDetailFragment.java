/*
 * Shows the detail page of one small-class lesson. It loads the lesson detail for the entry passed
 * in through setLessonInfo, then fills a timeline of preview, live, AI-exercise and homework
 * stages, a report card and an optional questionnaire prompt. Loading runs through the base
 * fragment's loadData cycle: onProcess builds the request, and onGet stores the result in
 * lessonDetail and calls bindLessonDetail. Most buttons build a UnityMessage with UnityUtils and
 * pass it to launchUnity, which starts UnityPlayerActivity. The page reloads when Unity quits
 * while the page is shown, when the user changes, and when the report web page closes.
 */
package cn.cyvorio.androidaiclass.attendCourse;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.attendCourse.bean.LessonListInfo;
import cn.cyvorio.androidaiclass.attendCourse.listener.OnUnityQuitListener;
import cn.cyvorio.androidaiclass.base.AIBaseObject;
import com.solsabex.live.base.AIUser;
import cn.cyvorio.androidaiclass.base.OnlineServices;
import cn.cyvorio.androidaiclass.base.UIFragment;
import cn.cyvorio.androidaiclass.utils.DateUtils;
import cn.cyvorio.androidaiclass.utils.UnityUtils;
import cn.cyvorio.androidaiclass.utils.Utils;

import com.hjq.toast.ToastUtils;
import com.solsabex.framework.app.widget.HSlidingPaneLayout;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.utils.AppPreferences;
import com.cyvorio.rc.commons.xutils.CommonDialogUtils;
import com.cyvorio.rc.commons.xutils.FrameDialog;
import com.xiaoheketang.u3d.UnityMessage;
import com.xiaoheketang.u3d.UnityPlayerActivity;

/**
 * Implements OnUnityQuitListener so that returning from the Unity player refreshes stage states
 * that the user may have changed there.
 */
public class SmallClassDetailFragment extends UIFragment implements OnUnityQuitListener {

    /**
     * List entry supplied by setLessonInfo before loading; onProcess reads its request keys and
     * bindLessonDetail reads its course name, class number and class id.
     */
    private LessonListInfo lessonInfo;

    private TextView classNameView, dateView, ballNumberView;

    /**
     * The two line views are connectors in the stage timeline; bindLessonDetail hides liveLine
     * when there is no AI exercise and smartLine when there is no homework.
     */
    private View liveLine, smartLine, previewLayout, smartLayout, liveLayout;

    /**
     * State icons of the timeline: beforeStateBall belongs to the preview stage, midStateBall to
     * live, smartStateBall to the AI exercise and endStateBall to homework. Each is set to the
     * lock, going, done or out icon by its stage's status.
     */
    private ImageView beforeStateBall, midStateBall, endStateBall, smartStateBall;

    private TextView previewNameView, previewNameDescView, previewStateView;
    private TextView smartNameView, smartNameDescView, smartStateView;
    private TextView liveNameView, liveNameDescView, liveStateView;

    private View liveBeforeLayout;
    private TextView beforeView, beforeDescView, beforePlayView;

    private View liveMainLayout;
    private TextView mainView, mainDescView, mainPlayView;
    private TextView mainLabelView;

    private View liveAiLayout;
    private TextView aiView, aiDescView, aiPlayView;

    private View liveAfterLayout;
    private TextView afterView, afterDescView, afterPlayView;

    private View liveBeforeExamLayout;
    private TextView beforeExamView, beforeExamDescView, beforeExamPlayView;

    private View liveExamLayout;
    private TextView examView, examDescView, examPlayView;

    private View liveAfterExamLayout;
    private TextView afterExamView, afterExamDescView, afterExamPlayView;

    private View homeworkLayout;
    private TextView homeworkView, homeworkDescView, homeworkStateView;

    private View reportView;
    private TextView detailView;
    private TextView emptyView;
    private View reportLayout;
    private TextView scoreView, rankView, finishView, scoreTitleView, rankTitleView, finishTitleView;
    private View bottomDivider;

    private TextView feedbackView;

    /**
     * Latest server response, replaced on every successful load. Click listeners read this field
     * when clicked rather than capturing a copy, so they always use the most recent detail.
     */
    private LessonListInfo lessonDetail;

    /**
     * Enables sliding on the base fragment and registers for Unity quit events; onDestroyImpl
     * removes the same listener, so both calls must stay paired.
     */
    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
        addUnityQuitListener(this);
    }

    /**
     * Unregisters the listener added in onCreateImpl so that quit events stop reaching a destroyed
     * fragment.
     */
    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        removeUnityQuitListener(this);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_small_class_detail, null);
        return view;
    }

    /**
     * Builds and runs the request for a load. Type 3 is the enter-class check, which takes the
     * class id as objects[0] (see loadData(3, 1, classId) in the live entry button). Every other
     * type fetches the lesson detail.
     */
    @Override
    public BaseObject onProcess(int type, int id, Object... objects) {
        // action 3 checks whether the class given by id may be entered now
        if (type == 3) {
            String url = OnlineServices.getEnterClassCheckUrl((String) objects[0]);
            return new DataAcquirer<AIBaseObject>().get(url, new AIBaseObject());
        }
        // The lesson detail is keyed by five fields of lessonInfo, so setLessonInfo must be called
        // before the view is created; otherwise this dereferences null.
        String url = OnlineServices.getLessonDetailUrl(lessonInfo.classId, lessonInfo.miniClassLessonNumber,
                lessonInfo.aiCourseId, lessonInfo.courseId, lessonInfo.startTime);
        return new DataAcquirer<LessonListInfo>().get(url, new LessonListInfo());
    }

    /**
     * The enter-class check (type 3, id 1) hides the loading view instead of running the base
     * pre-action, so the page content stays on screen while the check runs. Other loads keep the
     * default behaviour.
     */
    @Override
    public void onPreAction(int type, int id) {
        if (type == 3 && id == 1) {
            getLoadingView().setVisibility(View.GONE);
        } else {
            super.onPreAction(type, id);
        }
    }

    /**
     * After the base failure handling, a raw result of "905" replaces the empty view with an error
     * state whose click goes back to the helper's error-click handling.
     */
    @Override
    public void onFail(int type, int id, BaseObject result, Object... objects) {
        super.onFail(type, id, result, objects);
        if (TextUtils.equals(result.getRawResult(), "905")) {
            getUIFragmentHelper().getEmptyView().showError(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getUIFragmentHelper().handleErrorClick();
                }
            });

        }
    }

    /**
     * Handles both request kinds. Type 3 results decide whether to enter the class; every other
     * type is a lesson detail that is stored and bound.
     */
    @Override
    public void onGet(int type, int id, BaseObject result, Object... objects) {
        super.onGet(type, id, result, objects);
        if (type == 3) {
            // A raw result of "1315" blocks entry: only a toast is shown and Unity is not started.
            if (TextUtils.equals(((AIBaseObject) result).getRawResult(), "1315")) {
                ToastUtils.show("您参与的课程尚未下课，暂时无法进入其他课程");
                return;
            }
            // The check passed, so this builds the same message type 0 with class params that the
            // live button sends directly when isLowPrice is not 2.
            UnityMessage message = new UnityMessage();
            message.params = UnityUtils.buildClassParams(lessonDetail);
            message.mMsgType = 0;
            launchUnity(UnityUtils.buildMessage(message));
        } else {
            // Stored in the field before binding, because bindLessonDetail and every click
            // listener read lessonDetail rather than the result parameter.
            lessonDetail = (LessonListInfo) result;
            // A null detail shows the empty state with resource 0 and empty texts; showContent
            // runs only for a non-null detail, and it runs before binding fills the views.
            if (lessonDetail == null) {
                getUIFragmentHelper().getEmptyView().showEmpty(0, "", "");
            } else {
                showContent();
                bindLessonDetail();
            }
        }
    }

    /**
     * Looks up every view the binder writes to, then starts the first load with id 1. The lookups
     * must all finish before loadDefaultData, because onGet calls bindLessonDetail, which writes
     * to these fields.
     */
    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        view.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        classNameView = view.findViewById(R.id.tv_class_name);
        dateView = view.findViewById(R.id.tv_date);
        ballNumberView = view.findViewById(R.id.tv_ball_number);

        liveLine = view.findViewById(R.id.live_line);
        smartLine = view.findViewById(R.id.smart_line);

        previewLayout = view.findViewById(R.id.preview_layout);
        previewNameView = view.findViewById(R.id.tv_preview_name);
        previewNameDescView = view.findViewById(R.id.tv_preview_name_desc);
        previewStateView = view.findViewById(R.id.tv_preview_state);

        smartLayout = view.findViewById(R.id.smart_layout);
        smartNameView = view.findViewById(R.id.tv_smart_name);
        smartNameDescView = view.findViewById(R.id.tv_smart_name_desc);
        smartStateView = view.findViewById(R.id.tv_smart_state);

        liveLayout = view.findViewById(R.id.live_layout);
        liveNameView = view.findViewById(R.id.tv_live_name);
        liveNameDescView = view.findViewById(R.id.tv_live_name_desc);
        liveStateView = view.findViewById(R.id.tv_live_state);

        liveBeforeLayout = view.findViewById(R.id.live_before_layout);
        beforeView = view.findViewById(R.id.tv_before);
        beforeDescView = view.findViewById(R.id.tv_before_desc);
        beforePlayView = view.findViewById(R.id.tv_before_play);

        liveMainLayout = view.findViewById(R.id.live_main_layout);
        mainView = view.findViewById(R.id.tv_main);
        mainDescView = view.findViewById(R.id.tv_main_desc);
        mainPlayView = view.findViewById(R.id.tv_main_play);
        mainLabelView = view.findViewById(R.id.tv_main_label);

        liveAiLayout = view.findViewById(R.id.live_ai_layout);
        aiView = view.findViewById(R.id.tv_ai);
        aiDescView = view.findViewById(R.id.tv_ai_desc);
        aiPlayView = view.findViewById(R.id.tv_ai_play);

        liveAfterLayout = view.findViewById(R.id.live_after_layout);
        afterView = view.findViewById(R.id.tv_after);
        afterDescView = view.findViewById(R.id.tv_after_desc);
        afterPlayView = view.findViewById(R.id.tv_after_play);

        liveBeforeExamLayout = view.findViewById(R.id.live_before_exam_layout);
        beforeExamView = view.findViewById(R.id.tv_before_exam);
        beforeExamDescView = view.findViewById(R.id.tv_before_exam_desc);
        beforeExamPlayView = view.findViewById(R.id.tv_before_exam_play);

        liveExamLayout = view.findViewById(R.id.live_exam_layout);
        examView = view.findViewById(R.id.tv_exam);
        examDescView = view.findViewById(R.id.tv_exam_desc);
        examPlayView = view.findViewById(R.id.tv_exam_play);

        liveAfterExamLayout = view.findViewById(R.id.live_after_exam_layout);
        afterExamView = view.findViewById(R.id.tv_after_exam);
        afterExamDescView = view.findViewById(R.id.tv_after_exam_desc);
        afterExamPlayView = view.findViewById(R.id.tv_after_exam_play);

        homeworkLayout = view.findViewById(R.id.homework_layout);
        homeworkView = view.findViewById(R.id.tv_homework);
        homeworkDescView = view.findViewById(R.id.tv_homework_desc);
        homeworkStateView = view.findViewById(R.id.tv_homework_state);

        reportView = view.findViewById(R.id.report);
        detailView = view.findViewById(R.id.detail);
        emptyView = view.findViewById(R.id.tv_show_empty);
        reportLayout = view.findViewById(R.id.report_layout);
        scoreView = view.findViewById(R.id.score);
        rankView = view.findViewById(R.id.rank);
        finishView = view.findViewById(R.id.tv_finish);
        scoreTitleView = view.findViewById(R.id.score_title);
        rankTitleView = view.findViewById(R.id.rank_title);
        finishTitleView = view.findViewById(R.id.tv_finish_title);

        beforeStateBall = view.findViewById(R.id.before_state_ball);
        midStateBall = view.findViewById(R.id.mid_state_ball);
        endStateBall = view.findViewById(R.id.end_state_ball);
        smartStateBall = view.findViewById(R.id.smart_state_ball);

        bottomDivider = view.findViewById(R.id.bottom_divide);

        feedbackView = view.findViewById(R.id.iv_course_feedback);

        // Initial load uses id 1; every reload in this class (Unity quit, user change, report page
        // closed) uses id 2.
        loadDefaultData(1);
    }

    /**
     * Must be called before the fragment's view is created, since onViewCreatedImpl immediately
     * starts a load that reads these fields.
     */
    public void setLessonInfo(LessonListInfo lessonInfo) {
        this.lessonInfo = lessonInfo;
    }

    /**
     * Fills the page from lessonDetail one stage at a time: preview, live, AI exercise, homework,
     * then the in-class override, report and questionnaire. Each stage is hidden when its object
     * is null, and otherwise its status picks the icon, the description text and the button label.
     * Status values with no matching case leave that stage's views as they were.
     */
    private void bindLessonDetail() {
        if (lessonDetail != null) {
            // Copies classNumber and classId from the list entry onto the detail. Later code reads
            // them from lessonDetail: the class check passes lessonDetail.classId, and the report
            // URL uses lessonDetail.classNumber.
            lessonDetail.classNumber = lessonInfo.classNumber;
            lessonDetail.classId = lessonInfo.classId;
            classNameView.setText(lessonInfo.courseName);
            // The header shows the course name from the list entry and the start time from the
            // detail, formatted by DateUtils.
            dateView.setText(DateUtils.formatLessonDate(lessonDetail.startTime));
            ballNumberView.setText("");

            // Preview stage. Status 0 hides the button and shows the lock icon. Statuses 1 to 3
            // show "去学习", with the going, done or out icon, and only status 3 adds the "超时"
            // description.
            if (lessonDetail.preview != null) {
                previewNameView.setText(lessonDetail.preview.name);
                switch (lessonDetail.preview.status) {
                    case 0:
                        previewStateView.setVisibility(View.INVISIBLE);
                        beforeStateBall.setImageResource(R.mipmap.icon_lock);
                        previewNameDescView.setVisibility(View.INVISIBLE);
                        break;
                    case 1:
                        previewNameDescView.setVisibility(View.INVISIBLE);
                        previewStateView.setVisibility(View.VISIBLE);
                        previewStateView.setText("去学习");
                        beforeStateBall.setImageResource(R.mipmap.icon_going);
                        break;
                    case 2:
                        previewStateView.setVisibility(View.VISIBLE);
                        previewNameDescView.setVisibility(View.INVISIBLE);
                        previewStateView.setText("去学习");
                        beforeStateBall.setImageResource(R.mipmap.icon_done);
                        break;
                    case 3:
                        previewStateView.setVisibility(View.VISIBLE);
                        previewNameDescView.setVisibility(View.VISIBLE);
                        previewNameDescView.setText("超时");
                        previewStateView.setText("去学习");
                        beforeStateBall.setImageResource(R.mipmap.icon_out);
                        break;
                }
                // The listener is attached for every status, but for status 0 the button is
                // INVISIBLE and so receives no clicks. The click sends message type 1 with section
                // index 0 and the preview item.
                previewStateView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UnityMessage message = new UnityMessage();
                        message.params = UnityUtils.buildCourseParams(lessonDetail, 0, null, lessonDetail.preview);
                        message.mMsgType = 1;
                        UnityMessage msg = UnityUtils.buildMessage(message);
                        launchUnity(msg);
                    }
                });
            } else {
                // With no preview object the whole preview row is removed from the layout (GONE),
                // not merely hidden.
                previewLayout.setVisibility(View.GONE);
            }

            // Live stage. Status picks one of four layouts for the seven sub-rows (before class,
            // lecture, AI class, after class, before exam, exam, after exam): status 0 lists them
            // locked, status 1 offers entry, status 2 offers playback per row, and status 3 hides
            // them all.
            if (lessonDetail.live != null) {
                switch (lessonDetail.live.status) {
                    // Locked: the entry button and description are GONE. Each sub-row that exists
                    // is shown with its name and a hidden play button, and each missing one is
                    // GONE.
                    case 0:
                        midStateBall.setImageResource(R.mipmap.icon_lock);
                        liveStateView.setVisibility(View.GONE);
                        liveNameDescView.setVisibility(View.GONE);
                        liveNameView.setText(lessonDetail.live.name);
                        // This null-check pattern repeats for all seven sub-rows: a present object
                        // makes its row VISIBLE, and a null one makes it GONE.
                        if (lessonDetail.live.beforeClassLive != null) {
                            liveBeforeLayout.setVisibility(View.VISIBLE);
                            beforeView.setText(lessonDetail.live.beforeClassLive.name);
                            beforePlayView.setVisibility(View.INVISIBLE);
                        } else {
                            liveBeforeLayout.setVisibility(View.GONE);
                        }

                        if (lessonDetail.live.lectureLive != null) {
                            liveMainLayout.setVisibility(View.VISIBLE);
                            mainPlayView.setVisibility(View.INVISIBLE);
                            mainLabelView.setVisibility(View.INVISIBLE);
                            mainView.setText(lessonDetail.live.lectureLive.name);
                        } else {
                            liveMainLayout.setVisibility(View.GONE);
                        }

                        if (lessonDetail.live.aiClass != null) {
                            liveAiLayout.setVisibility(View.VISIBLE);
                            aiPlayView.setVisibility(View.INVISIBLE);
                            aiView.setText(lessonDetail.live.aiClass.name);
                        } else {
                            liveAiLayout.setVisibility(View.GONE);
                        }

                        if (lessonDetail.live.afterClassLive != null) {
                            liveAfterLayout.setVisibility(View.VISIBLE);
                            afterPlayView.setVisibility(View.INVISIBLE);
                            afterView.setText(lessonDetail.live.afterClassLive.name);
                        } else {
                            liveAfterLayout.setVisibility(View.GONE);
                        }
                        if (lessonDetail.live.beforeExamLive != null) {
                            liveBeforeExamLayout.setVisibility(View.VISIBLE);
                            beforeExamPlayView.setVisibility(View.INVISIBLE);
                            beforeExamView.setText(lessonDetail.live.beforeExamLive.name);
                        } else {
                            liveBeforeExamLayout.setVisibility(View.GONE);
                        }
                        if (lessonDetail.live.exam != null) {
                            liveExamLayout.setVisibility(View.VISIBLE);
                            examPlayView.setVisibility(View.INVISIBLE);
                            examView.setText(lessonDetail.live.exam.name);
                        } else {
                            liveExamLayout.setVisibility(View.GONE);
                        }
                        if (lessonDetail.live.afterExamLive != null) {
                            liveAfterExamLayout.setVisibility(View.VISIBLE);
                            afterExamPlayView.setVisibility(View.INVISIBLE);
                            afterExamView.setText(lessonDetail.live.afterExamLive.name);
                        } else {
                            liveAfterExamLayout.setVisibility(View.GONE);
                        }
                        break;
                    // In progress: the going icon and a visible entry button, with sub-rows shown
                    // or removed as in status 0 but with no play buttons.
                    case 1:
                        midStateBall.setImageResource(R.mipmap.icon_going);

                        // courseType 8 changes the button to "去测评" at 16dip; all other course
                        // types get "进入课堂" at 14dip. The size is set in both branches so that a
                        // reload with a different type does not keep the old size.
                        if (lessonDetail.courseType == 8) {
                            liveStateView.setText("去测评");
                            liveStateView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
                        } else {
                            liveStateView.setText("进入课堂");
                            liveStateView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
                        }
                        liveStateView.setVisibility(View.VISIBLE);
                        liveNameDescView.setVisibility(View.GONE);
                        if (lessonDetail.live.beforeClassLive != null) {
                            liveBeforeLayout.setVisibility(View.VISIBLE);
                            beforePlayView.setVisibility(View.INVISIBLE);
                        } else {
                            liveBeforeLayout.setVisibility(View.GONE);
                        }

                        if (lessonDetail.live.lectureLive != null) {
                            liveMainLayout.setVisibility(View.VISIBLE);
                            mainPlayView.setVisibility(View.INVISIBLE);
                            mainLabelView.setVisibility(View.INVISIBLE);
                        } else {
                            liveMainLayout.setVisibility(View.GONE);
                        }

                        if (lessonDetail.live.aiClass != null) {
                            liveAiLayout.setVisibility(View.VISIBLE);
                            aiPlayView.setVisibility(View.INVISIBLE);
                        } else {
                            liveAiLayout.setVisibility(View.GONE);
                        }
                        if (lessonDetail.live.afterClassLive != null) {
                            liveAfterLayout.setVisibility(View.VISIBLE);
                            afterPlayView.setVisibility(View.INVISIBLE);
                        } else {
                            liveAfterLayout.setVisibility(View.GONE);
                        }
                        if (lessonDetail.live.beforeExamLive != null) {
                            beforeExamView.setText(lessonDetail.live.beforeExamLive.name);
                            liveBeforeExamLayout.setVisibility(View.VISIBLE);
                            beforeExamPlayView.setVisibility(View.INVISIBLE);
                        } else {
                            liveBeforeExamLayout.setVisibility(View.GONE);
                        }
                        if (lessonDetail.live.exam != null) {
                            examView.setText(lessonDetail.live.exam.name);
                            liveExamLayout.setVisibility(View.VISIBLE);
                            examPlayView.setVisibility(View.INVISIBLE);
                        } else {
                            liveExamLayout.setVisibility(View.GONE);
                        }
                        if (lessonDetail.live.afterExamLive != null) {
                            afterExamView.setText(lessonDetail.live.afterExamLive.name);
                            liveAfterExamLayout.setVisibility(View.VISIBLE);
                            afterExamPlayView.setVisibility(View.INVISIBLE);

                        } else {
                            liveAfterExamLayout.setVisibility(View.GONE);
                        }
                        // Entry click. For isLowPrice == 2 it does not launch directly: it runs
                        // the type 3 check, whose result in onGet either shows a toast or launches
                        // the same type 0 message.
                        liveStateView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // low-price classes first check whether another class is still running
                                if (lessonDetail.isLowPrice == 2) {
                                    loadData(3, 1,lessonDetail.classId);
                                } else {
                                    // Direct entry with class params and message type 0.
                                    UnityMessage message = new UnityMessage();
                                    message.params = UnityUtils.buildClassParams(lessonDetail);
                                    message.mMsgType = 0;
                                    UnityMessage msg = UnityUtils.buildMessage(message);
                                    launchUnity(msg);
                                }
                            }
                        });
                        break;
                    // Finished. The entry button and description are hidden and the done icon is
                    // set. Each present sub-row then offers playback, or an action for the exam
                    // row, depending on its own data.
                    case 2:
                        liveStateView.setVisibility(View.INVISIBLE);
                        liveNameDescView.setVisibility(View.INVISIBLE);
                        midStateBall.setImageResource(R.mipmap.icon_done);
                        if (lessonDetail.live.beforeClassLive != null) {
                            beforeView.setText(lessonDetail.live.beforeClassLive.name);
                            // Empty or null playbackUrl means no playback yet: the play button is
                            // hidden even though its text becomes "上传中". Otherwise the button
                            // shows "回放".
                            if (TextUtils.isEmpty(lessonDetail.live.beforeClassLive.playbackUrl)) {
                                beforeDescView.setVisibility(View.INVISIBLE);
                                beforePlayView.setVisibility(View.INVISIBLE);
                                beforePlayView.setText("上传中");
                            } else {
                                beforeDescView.setVisibility(View.INVISIBLE);
                                beforePlayView.setVisibility(View.VISIBLE);
                                beforePlayView.setText("回放");
                            }
                            // The listener is attached only when a playback URL exists; it sends
                            // message type 1 with section index 1 and the before-class item.
                            if (!TextUtils.isEmpty(lessonDetail.live.beforeClassLive.playbackUrl)) {
                                beforePlayView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        UnityMessage message = new UnityMessage();
                                        message.params = UnityUtils.buildCourseParams(lessonDetail, 1,
                                                lessonDetail.live.beforeClassLive, null);
                                        message.mMsgType = 1;
                                        UnityMessage msg = UnityUtils.buildMessage(message);
                                        launchUnity(msg);
                                    }
                                });
                            }
                        } else {
                            liveBeforeLayout.setVisibility(View.GONE);
                        }
                        if (lessonDetail.live.lectureLive != null) {
                            mainView.setText(lessonDetail.live.lectureLive.name);
                            // For the lecture, a missing playback shows the separate label "回放上传中"
                            // instead of the play button, and a present one shows the play button
                            // and hides the label.
                            if (TextUtils.isEmpty(lessonDetail.live.lectureLive.playbackUrl)) {
                                mainDescView.setVisibility(View.INVISIBLE);
                                mainPlayView.setVisibility(View.INVISIBLE);
                                mainLabelView.setVisibility(View.VISIBLE);
                                mainLabelView.setText("回放上传中");
                            } else {
                                mainDescView.setVisibility(View.INVISIBLE);
                                mainLabelView.setVisibility(View.INVISIBLE);
                                mainPlayView.setVisibility(View.VISIBLE);
                                mainPlayView.setText("回放");
                            }
                            // Lecture playback sends message type 1 with section index 2 and the
                            // lecture item.
                            if (!TextUtils.isEmpty(lessonDetail.live.lectureLive.playbackUrl)) {

                                mainPlayView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        UnityMessage message = new UnityMessage();
                                        message.params = UnityUtils.buildCourseParams(lessonDetail, 2,
                                                lessonDetail.live.lectureLive, null);
                                        message.mMsgType = 1;
                                        UnityMessage msg = UnityUtils.buildMessage(message);
                                        launchUnity(msg);
                                    }
                                });
                            }
                        } else {
                            liveMainLayout.setVisibility(View.GONE);
                        }
                        // The AI class row shows completion built from completeness, e.g.
                        // completeness 85 gives "完成率85%".
                        if (lessonDetail.live.aiClass != null) {
                            aiView.setText(lessonDetail.live.aiClass.name);
                            aiDescView.setVisibility(View.VISIBLE);
                            aiDescView.setText("完成率" + (lessonDetail.live.aiClass.completeness) + "%");
                            aiPlayView.setVisibility(View.VISIBLE);
                        } else {
                            liveAiLayout.setVisibility(View.GONE);
                        }
                        // This listener is attached outside the null check; its click sends
                        // message type 1 with section params built for index 3 rather than a
                        // course item.
                        aiPlayView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                UnityMessage message = new UnityMessage();
                                message.params = UnityUtils.buildSectionParams(lessonDetail, 3);
                                message.mMsgType = 1;
                                UnityMessage msg = UnityUtils.buildMessage(message);
                                launchUnity(msg);
                            }
                        });

                        // After-class playback works like the others, except that when a URL
                        // exists the description shows the item's status number as text, e.g.
                        // status 2 shows "2". Its click uses section params with index 4.
                        if (lessonDetail.live.afterClassLive != null) {
                            afterView.setText(lessonDetail.live.afterClassLive.name);
                            if (TextUtils.isEmpty(lessonDetail.live.afterClassLive.playbackUrl)) {
                                afterDescView.setVisibility(View.INVISIBLE);
                                afterPlayView.setVisibility(View.INVISIBLE);
                                afterPlayView.setText("上传中");
                            } else {
                                afterDescView.setVisibility(View.VISIBLE);
                                afterDescView.setText("" + (lessonDetail.live.afterClassLive.status));
                                afterPlayView.setVisibility(View.VISIBLE);
                                afterPlayView.setText("回放");
                            }
                            if (!TextUtils.isEmpty(lessonDetail.live.afterClassLive.playbackUrl)) {
                                afterPlayView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        UnityMessage message = new UnityMessage();
                                        message.params = UnityUtils.buildSectionParams(lessonDetail, 4);
                                        message.mMsgType = 1;
                                        UnityMessage msg = UnityUtils.buildMessage(message);
                                        launchUnity(msg);
                                    }
                                });
                            }

                        } else {
                            liveAfterLayout.setVisibility(View.GONE);
                        }
                        // Before-exam row: unlike the before-class row, a missing playback keeps
                        // the play button VISIBLE with "上传中". No listener is attached in that
                        // case, and with a URL the description shows the status number.
                        if (lessonDetail.live.beforeExamLive != null) {
                            beforeExamView.setText(lessonDetail.live.beforeExamLive.name);
                            if (TextUtils.isEmpty(lessonDetail.live.beforeExamLive.playbackUrl)) {
                                beforeExamDescView.setVisibility(View.INVISIBLE);
                                beforeExamPlayView.setVisibility(View.VISIBLE);
                                beforeExamPlayView.setText("上传中");
                            } else {
                                beforeExamDescView.setVisibility(View.VISIBLE);
                                beforeExamDescView.setText("" + (lessonDetail.live.beforeExamLive.status));
                                beforeExamPlayView.setVisibility(View.VISIBLE);
                                beforeExamPlayView.setText("回放");
                            }

                            // Before-exam playback sends message type 1 with section index 5 and
                            // the before-exam item.
                            if (!TextUtils.isEmpty(lessonDetail.live.beforeExamLive.playbackUrl)) {
                                beforeExamPlayView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        UnityMessage message = new UnityMessage();
                                        message.params = UnityUtils.buildCourseParams(lessonDetail, 5,
                                                lessonDetail.live.beforeExamLive, null);
                                        message.mMsgType = 1;
                                        UnityMessage msg = UnityUtils.buildMessage(message);
                                        launchUnity(msg);
                                    }
                                });
                            }

                        } else {
                            liveBeforeExamLayout.setVisibility(View.GONE);
                        }
                        // The exam row has no playback. Exam status 1 shows "查看测评" and sends class
                        // params as message type 4; status 2 shows "补测" and sends message type 5.
                        // Other statuses set no text or listener here.
                        if (lessonDetail.live.exam != null) {
                            examView.setText(lessonDetail.live.exam.name);
                            if (lessonDetail.live.exam.status == 1) {
                                examDescView.setVisibility(View.INVISIBLE);
                                examPlayView.setVisibility(View.VISIBLE);
                                examPlayView.setText("查看测评");
                                examPlayView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        UnityMessage message = new UnityMessage();
                                        message.params = UnityUtils.buildClassParams(lessonDetail);
                                        message.mMsgType = 4;
                                        UnityMessage msg = UnityUtils.buildMessage(message);
                                        launchUnity(msg);
                                    }
                                });
                            } else if (lessonDetail.live.exam.status == 2) {
                                examDescView.setVisibility(View.INVISIBLE);
                                examPlayView.setVisibility(View.VISIBLE);
                                examPlayView.setText("补测");
                                examPlayView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        UnityMessage message = new UnityMessage();
                                        message.params = UnityUtils.buildClassParams(lessonDetail);
                                        message.mMsgType = 5;
                                        UnityMessage msg = UnityUtils.buildMessage(message);
                                        launchUnity(msg);
                                    }
                                });
                            }
                        } else {
                            liveExamLayout.setVisibility(View.GONE);
                        }
                        // After-exam row behaves like the before-exam row; its playback sends
                        // section index 7 with the after-exam item.
                        if (lessonDetail.live.afterExamLive != null) {
                            afterExamView.setText(lessonDetail.live.afterExamLive.name);
                            if (TextUtils.isEmpty(lessonDetail.live.afterExamLive.playbackUrl)) {
                                afterExamDescView.setVisibility(View.INVISIBLE);
                                afterExamPlayView.setVisibility(View.VISIBLE);
                                afterExamPlayView.setText("上传中");
                            } else {
                                afterExamDescView.setVisibility(View.VISIBLE);
                                afterExamDescView.setText("" + (lessonDetail.live.afterExamLive.status));
                                afterExamPlayView.setVisibility(View.VISIBLE);
                                afterExamPlayView.setText("回放");
                            }
                            if (!TextUtils.isEmpty(lessonDetail.live.afterExamLive.playbackUrl)) {
                                afterExamPlayView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        UnityMessage message = new UnityMessage();
                                        message.params = UnityUtils.buildCourseParams(lessonDetail, 7,
                                                lessonDetail.live.afterExamLive, null);
                                        message.mMsgType = 1;
                                        UnityMessage msg = UnityUtils.buildMessage(message);
                                        launchUnity(msg);
                                    }
                                });
                            }

                        } else {
                            liveAfterExamLayout.setVisibility(View.GONE);
                        }
                        break;
                    // Status 3 shows "测评未提交" for courseType 8 or "缺勤" otherwise, sets the out
                    // icon, and removes every sub-row regardless of which objects exist.
                    case 3:
                        if (lessonDetail.courseType == 8) {
                            liveNameDescView.setText("测评未提交");
                        } else {
                            liveNameDescView.setText("缺勤");
                        }
                        liveNameDescView.setVisibility(View.VISIBLE);
                        liveStateView.setVisibility(View.INVISIBLE);
                        midStateBall.setImageResource(R.mipmap.icon_out);
                        liveAfterLayout.setVisibility(View.GONE);
                        liveBeforeLayout.setVisibility(View.GONE);
                        liveMainLayout.setVisibility(View.GONE);
                        liveAiLayout.setVisibility(View.GONE);
                        liveAfterExamLayout.setVisibility(View.GONE);
                        liveBeforeExamLayout.setVisibility(View.GONE);
                        liveExamLayout.setVisibility(View.GONE);
                        break;
                }
            } else {
                // With no live object the whole live block is GONE; no status branch runs, so the
                // sub-row views keep their layout defaults.
                liveLayout.setVisibility(View.GONE);
            }


            // AI exercise stage. Status 0 is locked; status 1 shows "去练习"; status 2 shows "重学"
            // plus a cup icon; status 3 shows "超时" with "去练习".
            if (lessonDetail.aiExercise != null) {
                smartNameView.setText(lessonDetail.aiExercise.name);
                switch (lessonDetail.aiExercise.status) {
                    case 0:
                        smartStateView.setVisibility(View.INVISIBLE);
                        smartStateBall.setImageResource(R.mipmap.icon_lock);
                        smartNameDescView.setVisibility(View.INVISIBLE);
                        break;
                    case 1:
                        smartNameDescView.setVisibility(View.INVISIBLE);
                        smartStateView.setVisibility(View.VISIBLE);
                        smartStateView.setText("去练习");
                        smartStateBall.setImageResource(R.mipmap.icon_going);
                        break;
                    case 2:
                        smartStateView.setVisibility(View.VISIBLE);
                        smartNameDescView.setVisibility(View.INVISIBLE);
                        smartStateView.setText("重学");
                        smartStateBall.setImageResource(R.mipmap.icon_done);

                        // The cup value picks the drawable on the right of the name: 0 is cu_cup,
                        // 1 ag_cup, 2 gold_cup, 3 diamond_small. Any other value clears all
                        // compound drawables.
                        switch (lessonDetail.aiExercise.cup) {
                            case 1:
                                smartNameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ag_cup, 0);
                                break;
                            case 2:
                                smartNameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.gold_cup, 0);
                                break;
                            case 3:
                                smartNameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.diamond_small, 0);
                                break;
                            case 0:
                                smartNameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.cu_cup, 0);
                                break;
                            default:
                                smartNameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                                break;
                        }
                        break;
                    case 3:
                        smartStateView.setVisibility(View.VISIBLE);
                        smartNameDescView.setVisibility(View.VISIBLE);
                        smartNameDescView.setText("超时");
                        smartStateView.setText("去练习");
                        smartStateBall.setImageResource(R.mipmap.icon_out);
                        break;
                }
                // Attached for every status (the button is invisible, so unclickable, in status
                // 0); the click sends message type 6 with AI exercise params.
                smartStateView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UnityMessage message = new UnityMessage();
                        message.params = UnityUtils.buildAiExerciseParams(lessonDetail);
                        message.mMsgType = 6;
                        UnityMessage msg = UnityUtils.buildMessage(message);
                        launchUnity(msg);
                    }
                });
            } else {
                // Without an AI exercise both its row and the live connector line are removed.
                smartLayout.setVisibility(View.GONE);
                liveLine.setVisibility(View.GONE);
            }

            // Homework stage, keyed by homeworkStatus rather than status.
            if (lessonDetail.homework != null) {
                homeworkView.setText(lessonDetail.homework.name);
                // Statuses 0 to 6: 0 is locked with no button; 1 shows "未完成" and "去学习"; 2 and 4
                // share "批改中..." and "查看"; 3 shows "待订正" and "订正"; 5 shows the done icon and "查看";
                // 6 shows "超时" and "去学习".
                switch (lessonDetail.homework.homeworkStatus) {
                    case 0:
                        endStateBall.setImageResource(R.mipmap.icon_lock);
                        homeworkDescView.setVisibility(View.INVISIBLE);
                        homeworkStateView.setVisibility(View.INVISIBLE);
                        break;
                    case 1:
                        endStateBall.setImageResource(R.mipmap.icon_out);
                        homeworkDescView.setVisibility(View.VISIBLE);
                        homeworkStateView.setVisibility(View.VISIBLE);
                        homeworkDescView.setText("未完成");
                        homeworkStateView.setText("去学习");
                        break;
                    case 2:
                    case 4:
                        endStateBall.setImageResource(R.mipmap.icon_going);
                        homeworkDescView.setVisibility(View.VISIBLE);
                        homeworkDescView.setText("批改中...");
                        homeworkStateView.setVisibility(View.VISIBLE);
                        homeworkStateView.setText("查看");
                        break;
                    case 3:
                        endStateBall.setImageResource(R.mipmap.icon_going);
                        homeworkDescView.setVisibility(View.VISIBLE);
                        homeworkDescView.setText("待订正");
                        homeworkStateView.setVisibility(View.VISIBLE);
                        homeworkStateView.setText("订正");
                        break;
                    // Status 5 does not touch the description view's visibility, so that view
                    // keeps its current state.
                    case 5:
                        endStateBall.setImageResource(R.mipmap.icon_done);
                        homeworkStateView.setVisibility(View.VISIBLE);
                        homeworkStateView.setText("查看");
                        break;
                    case 6:
                        endStateBall.setImageResource(R.mipmap.icon_out);
                        homeworkDescView.setVisibility(View.VISIBLE);
                        homeworkDescView.setText("超时");
                        homeworkStateView.setVisibility(View.VISIBLE);
                        homeworkStateView.setText("去学习");
                        break;
                }
                // Every homework button sends message type 3 with homework params, whatever its
                // label.
                homeworkStateView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UnityMessage message = new UnityMessage();
                        message.params = UnityUtils.buildHomeworkParams(lessonDetail);
                        message.mMsgType = 3;
                        UnityMessage msg = UnityUtils.buildMessage(message);
                        launchUnity(msg);
                    }
                });

            } else {
                // Without homework its row and the AI-exercise connector line are removed.
                homeworkLayout.setVisibility(View.GONE);
                smartLine.setVisibility(View.GONE);
            }
            // Runs after the stage switches so that it overrides them: with inClass == 1 the
            // preview and homework buttons are GONE whatever their status set.
            if (lessonDetail.inClass == 1) {
                previewStateView.setVisibility(View.GONE);
                homeworkStateView.setVisibility(View.GONE);
            }
            // Report card, shown for any non-zero reportStatus. The detail link's icons and click
            // handler are set first, and the status switch below then decides which of the link,
            // empty message and score block are visible.
            if (lessonDetail.reportStatus != 0) {
                reportView.setVisibility(View.VISIBLE);
                bottomDivider.setVisibility(View.VISIBLE);
                // isNew == 0 shows only the right arrow; any other value adds the red dot on the
                // left.
                if (lessonDetail.isNew == 0) {
                    detailView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_arrow_right_blue, 0);
                } else {
                    detailView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.red_dot, 0, R.mipmap.icon_arrow_right_blue, 0);
                }
                // Opens the report page with the lesson's identifiers appended as query
                // parameters, e.g. subject 2, classNumber C1, aiCourseId A, lesson 3, inClass 0
                // and isLowPrice 1 give buildUrl(pageUrl) followed by
                // "&subject=2&classNumber=C1&aiCourseId=A&miniClassLessonNumber=3&inClass=0&isLowPrice=1".
                detailView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int subject = lessonDetail.subject;
                        String classNumber = lessonDetail.classNumber;
                        String aiCourseId = lessonDetail.aiCourseId;
                        String miniClassLessonNumber = lessonDetail.miniClassLessonNumber;
                        int inClass = lessonDetail.inClass;
                        int isLowPrice = lessonDetail.isLowPrice;
                        getUIFragmentHelper().openWebPageWithListener(OnlineServices.H5Url.buildUrl(lessonDetail.pageUrl)
                                        + "&subject=" + subject
                                        + "&classNumber=" + classNumber
                                        + "&aiCourseId=" + aiCourseId
                                        + "&miniClassLessonNumber=" + miniClassLessonNumber
                                        + "&inClass=" + inClass
                                        + "&isLowPrice=" + isLowPrice,
                                new HSlidingPaneLayout.PanelSlideListener() {
                                    @Override
                                    public void onPanelSlide(View panel, float slideOffset) {

                                    }

                                    @Override
                                    public void onPanelOpened(View panel) {

                                    }

                                    // Closing the report panel reloads the detail with id 2, so
                                    // values the page may depend on, such as isNew and the red
                                    // dot, are fetched again.
                                    @Override
                                    public void onPanelClosed(View panel) {
                                        loadDefaultData(2);
                                    }
                                }
                        );
                    }
                });

                // reportStatus 1 and 2 show a waiting message with the detail link hidden; 4 shows
                // the absence message and keeps the link visible; 5 shows the make-up message with
                // the link hidden; 3 shows the score block. Other non-zero values change none of
                // these views.
                switch (lessonDetail.reportStatus) {
                    case 1:
                        emptyView.setVisibility(View.VISIBLE);
                        detailView.setVisibility(View.INVISIBLE);
                        emptyView.setText(lessonDetail.courseType == 8 ? "课程结束后才会生成测评报告哦～" : "课程结束后才能生成学情报告哦～");
                        emptyView.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.report_empty_3, 0, 0);
                        reportLayout.setVisibility(View.GONE);
                        break;
                    case 2:
                        emptyView.setVisibility(View.VISIBLE);
                        detailView.setVisibility(View.INVISIBLE);
                        emptyView.setText(lessonDetail.courseType == 8 ? "测评报告生成中..." : "学情报告生成中...");
                        emptyView.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.report_empty_1, 0, 0);
                        reportLayout.setVisibility(View.GONE);
                        break;
                    case 4:
                        emptyView.setVisibility(View.VISIBLE);
                        detailView.setVisibility(View.VISIBLE);
                        emptyView.setText("本节课你缺勤了。来参加课程，才能获得学情报告哦~");
                        emptyView.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.report_empty_2, 0, 0);
                        reportLayout.setVisibility(View.GONE);
                        break;
                    case 5:
                        emptyView.setVisibility(View.VISIBLE);
                        detailView.setVisibility(View.INVISIBLE);
                        emptyView.setText("参加补测以后才会生成测评报告哦~");
                        emptyView.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.report_empty_2, 0, 0);
                        reportLayout.setVisibility(View.GONE);
                        break;
                    // Only status 3 removes the empty message and reveals reportLayout with the
                    // values filled below.
                    case 3:
                        emptyView.setVisibility(View.GONE);
                        detailView.setVisibility(View.VISIBLE);
                        reportLayout.setVisibility(View.VISIBLE);
                        break;
                }
                // The score fields are filled for every non-zero reportStatus, even when
                // reportLayout is hidden. courseType 8 shows a numeric score, the rank and
                // right/total questions, e.g. 7 right of 10 gives "7/10".
                if (lessonDetail.courseType == 8) {
                    scoreView.setText(lessonDetail.score + "");
                    rankView.setText(lessonDetail.rank);
                    finishView.setText(lessonDetail.rightQuestionCount + "/" + lessonDetail.totalQuestionCount);
                    scoreTitleView.setText("综合评分");
                    rankTitleView.setText("班级排名");
                    finishTitleView.setText("完成题目");
                } else {
                    // Other course types show the level, rank and rightRate as given, under
                    // different titles.
                    scoreView.setText(lessonDetail.level);
                    rankView.setText(lessonDetail.rank);
                    finishView.setText(lessonDetail.rightRate);
                    scoreTitleView.setText("综合评级");
                    rankTitleView.setText("课上排名");
                    finishTitleView.setText("正确率");
                }
            } else {
                reportView.setVisibility(View.GONE);
                bottomDivider.setVisibility(View.GONE);
            }
            // The questionnaire prompt needs a signed-in user and a questionnaire with status 1;
            // in every other case the feedback entry is GONE.
            if (Utils.getCurrentUser() != null) {
                if (lessonDetail.questionnaire != null
                        && lessonDetail.questionnaire.status == 1) {
                    // the questionnaire dialog is shown once per user and questionnaire
                    String identify = Utils.getCurrentUser().userId + "+" + lessonDetail.questionnaire.url;
                    // First time for this key: show the confirm dialog. The flag is saved right
                    // after show, not in the button handler, so dismissing the dialog without
                    // choosing still counts as shown.
                    if (!AppPreferences.getBoolean(identify, false)) {
                        CommonDialogUtils.createConfirmDialog(getActivity(), "课程评价", "立即评价", "稍后评价",
                                "为了更好的为您服务，乐学邀请您填写课程评价～",
                                new CommonDialogUtils.OnDialogButtonClickListener() {
                                    @Override
                                    public void onButtonClick(FrameDialog dialog, int buttonType) {
                                        // Button type 0 opens the questionnaire URL; every button,
                                        // including type 0, then dismisses the dialog.
                                        switch (buttonType) {
                                            case 0:
                                                getUIFragmentHelper().openWebUrl(lessonDetail.questionnaire.url);
                                                break;
                                        }
                                        dialog.dismiss();
                                    }
                                }).show(this);
                        AppPreferences.setBoolean(identify, true);
                    } else {
                        // On later loads the dialog is skipped and a feedback entry that opens the
                        // same URL is shown instead, so it appears from the next reload after the
                        // first prompt.
                        feedbackView.setVisibility(View.VISIBLE);
                        feedbackView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getUIFragmentHelper().openWebUrl(lessonDetail.questionnaire.url);
                            }
                        });
                    }
                } else {
                    feedbackView.setVisibility(View.GONE);
                }
            } else {
                feedbackView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Starts the Unity player with the message under the "data" extra. When the player quits,
     * onUnityQuit reloads this page.
     */
    private void launchUnity(UnityMessage msg) {
        Intent intent = new Intent(getActivity(), UnityPlayerActivity.class);
        intent.putExtra("data", msg);
        startActivity(intent);
    }

    /**
     * Reloads with id 2 so that user-dependent parts, such as the questionnaire key and lesson
     * states, match the new user.
     */
    @Override
    protected void onUserChanged(AIUser aiUser) {
        loadDefaultData(2);
    }

    /**
     * Reloads only while the fragment is shown, so quit events that arrive while it is not shown
     * start no request.
     */
    @Override
    public void onUnityQuit() {
        if (isShown())
            loadDefaultData(2);
    }

}
