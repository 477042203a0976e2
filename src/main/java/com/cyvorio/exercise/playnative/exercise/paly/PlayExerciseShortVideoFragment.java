/*
 * Runs a landscape short-video exercise in which each package holds an optional question and a
 * video list, and the option the learner chooses decides which package comes next. The arguments
 * supply the section id and an OnlineExerciseQuestionInfo. currentPackage tracks the active
 * package, currentIndex3 counts the questions shown, and answerList gathers one JSON entry per
 * answer. Videos are streamed or downloaded through the shared DownloadManager, and
 * downloadListener drives the progress text. When playback ends, the package's question appears,
 * or, for a package without a question, onFinishAnswer starts the final load, where onProcess
 * posts buildAnswerJson's payload and onGet or onFail handle the reply.
 */
package com.cyvorio.exercise.playnative.exercise.paly;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsabex.framework.annotation.AttachViewStrId;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.download.DownloadManager;
import com.solsabex.framework.download.Task;
import com.solsabex.framework.error.ErrorManager;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.NetworkHelpers;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.solsabex.framework.utils.VersionUtils;
import com.cyvorio.exercise.ExerciseHomePageFragment;
import com.cyvorio.exercise.ExerciseVideoPlayerFragment;
import com.cyvorio.exercise.R;
import com.cyvorio.exercise.bean.OnlineExerciseQuestionInfo;
import com.cyvorio.exercise.bean.OnlineExerciseSubmitResult;
import com.cyvorio.exercise.dialog.ExerciseAnswerDialog;
import com.cyvorio.exercise.playnative.base.PlayNativeFragment;
import com.cyvorio.exercise.utils.ActionUtils;
import com.cyvorio.exercise.utils.BoxLogUtils;
import com.cyvorio.exercise.utils.DialogUtils;
import com.cyvorio.exercise.utils.DirContext;
import com.cyvorio.exercise.utils.OnlineServices;
import com.cyvorio.exercise.video.IVideoViewControlView;
import com.cyvorio.exercise.video.VideoPlayerFragment;
import com.cyvorio.rc.commons.bean.ChoiceInfo;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.dialog.ExerciseBaseDialog;
import com.cyvorio.rc.commons.player.keyboard.ChoiceKeyBoard;
import com.cyvorio.rc.commons.player.keyboard.IKeyBoardView;
import com.cyvorio.rc.commons.player.question.IQuestionView;
import com.cyvorio.rc.commons.services.restore.QuestionRestoreService;
import com.cyvorio.rc.commons.utils.AudioPlayHelper;
import com.cyvorio.rc.commons.video.VideoCacheUtil;
import com.cyvorio.rc.commons.video.VideoDownloadView;
import com.cyvorio.rc.commons.widgets.DraftPaperView;
import com.cyvorio.rc.commons.xutils.CommonDialogUtils;
import com.cyvorio.rc.commons.xutils.CommonUIFragmentHelper;
import com.cyvorio.rc.commons.xutils.FrameDialog;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 同步练短视频答题界面（横屏）
public class PlayExerciseShortVideoFragment extends PlayNativeFragment {

    @AttachViewStrId("rl_play_homework_top")
    private View homeworkTopBar;

    @AttachViewStrId("ll_play_common_next")
    private View nextButtonLayout;

    /**
     * Hidden by every play, download and progress state below, so it never shows while those
     * states are active.
     */
    @AttachViewStrId("video_control_landscape")
    private IVideoViewControlView landscapeVideoControl;

    // 左上角的返回键
    @AttachViewStrId("ib_play_homework_back")
    View backButton;

    /**
     * Shared parameters sent with every log call. "status" is set once in onCreateImpl from the
     * pay status, and "video" is rewritten with currentIndex3 whenever a question or video starts.
     */
    private HashMap<String, String> statParams = new HashMap<>();

    /**
     * Last answer string given to saveAnswer; the view-answer button passes it to
     * ExerciseAnswerDialog.
     */
    private String answer;// 答案

    // 答案列表JSONArray格式，提交给服务器使用
    private JSONArray answerList = new JSONArray();

    // 答对或答错的结果
    @AttachViewStrId("rl_play_homework_result")
    View resultLayout;
    @AttachViewStrId("iv_play_homework_result")
    ImageView resultImage;
    @AttachViewStrId("left_bg")
    ImageView leftBackground;
    @AttachViewStrId("righ_bg")
    ImageView rightBackground;

    // 手写草稿纸
    @AttachViewStrId("dpv_play_homework")
    DraftPaperView draftPaper;

    // 草稿纸的清空，关闭
    @AttachViewStrId("tv_play_homework_draft_clear")
    TextView draftClearButton;
    @AttachViewStrId("iv_play_homework_draft_close")
    View draftCloseButton;

    // 草稿纸的打开
    @AttachViewStrId("tv_play_homework_draft")
    View draftButton;

    @AttachViewStrId("video_play")
    private View videoPlayView;

    @AttachViewStrId("video_download")
    private VideoDownloadView videoDownloadView;

    @AttachViewStrId("video_download_progress_tips")
    private TextView downloadProgressTips;

    // 横屏布局
    @AttachViewStrId("fl_landscape")
    private View landscapeFrame;
    @AttachViewStrId("play_common_lanscape")
    View landscapeCommonPanel;

    /**
     * Looked up by its service name in onViewCreatedImpl, so it is null before the view exists.
     */
    protected QuestionRestoreService questionRestoreService;

    /**
     * Read from the arguments in onCreateViewImpl and sent as courseSectionId in the submission
     * JSON.
     */
    private String courseSectionId; // 课程节点ID


    // 其实是一个包含有视频的题目
    private OnlineExerciseQuestionInfo questionInfo;
    /**
     * The package whose question or videos are active. showQuestion(0) sets it to the first
     * package, and afterwards it is replaced by the package linked from the chosen option, so
     * navigation follows answers rather than list order.
     */
    private OnlineExerciseQuestionInfo.PackageInfo currentPackage;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setTitleStyle(1);
        // Must be set here, before onViewCreatedImpl registers downloadListener on it.
        downloadManager = DownloadManager.getInstance();

        // Pay status 1 maps to "0" and 3 maps to "1"; any other value leaves "status" out of
        // statParams.
        if (ExerciseHomePageFragment.mPayStatus == 1) {
            statParams.put("status", "0");
        } else if (ExerciseHomePageFragment.mPayStatus == 3) {
            statParams.put("status", "1");
        }
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        // Landscape is forced before inflation and reapplied in onResumeImpl. onGet, the exit
        // dialog and the retry dialog's exit button switch back to portrait.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // Without arguments questionInfo stays null, and onViewCreatedImpl dereferences it, so
        // callers must pass bundle_args_question_info.
        if(getArguments() != null) {
            courseSectionId = getArguments().getString("bundle_args_course_section_id");
            questionInfo = (OnlineExerciseQuestionInfo) getArguments().getSerializable("bundle_args_question_info");
        }
        return View.inflate(getContext(), R.layout.layout_play_exercise_lanscape_e, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // Receives the inflated root rather than the window's decor view; on API 11 and above only
        // this view's system UI flag is set.
        setFullScreen(true, view);

        umengService.onEvent("b_sync_math_midreview_video_load");
        nextButtonLayout.setVisibility(View.GONE);

        questionRestoreService = (QuestionRestoreService) getSystemService(
                "com.cyvorio.rc.service_questionRestore");

        backButton.setOnClickListener(clickListener);
        draftButton.setOnClickListener(clickListener);
        draftClearButton.setOnClickListener(clickListener);
        draftCloseButton.setOnClickListener(clickListener);
        videoDownloadView.setOnClickListener(clickListener);
        videoPlayView.setOnClickListener(clickListener);

        // Paired with removeTaskListener in onDestroyViewImpl. The listener ignores every task
        // except the one whose id matches the current videoUrl.
        downloadManager.addTaskListener(downloadListener); // 注册下载监听，以接收下载状态

        backButton.setOnClickListener(clickListener);

        // 选项图片替换为大图
        replaceImageUrls();

        // Gathers each package's question in package order for the base class. The actual content
        // shown still comes from currentPackage, which showQuestion(0) first sets.
        List<QuestionInfo> questionInfos = new ArrayList<>();
        for(OnlineExerciseQuestionInfo.PackageInfo packageInfo : questionInfo.packageInfoList) {
            questionInfos.add(packageInfo.questionInfo);
        }
        loadQuestions(0, questionInfos);
        AudioPlayHelper.pause();
    }

    @Override
    public void onDestroyViewImpl() {
        // Unregisters before the base teardown, so later download callbacks no longer post work
        // that touches these views.
        downloadManager.removeTaskListener(downloadListener);
        super.onDestroyViewImpl();
    }

    @Override
    public String[] getFriendIds(Bundle arg) {
        return new String[]{"exerciseMap", "exerciseUnitList"};
    }

    /**
     * 提交答案
     */
    @Override
    public BaseObject onProcess(int type, int extra, Object... objects) {
        // Only type 0 is handled here; other types go to the base class. When objects[0] is
        // present and non-null it must be a Boolean timeout flag, or the cast throws.
        if (type == 0) {
            boolean isTimeout = false;
            // 判断超时
            if (null != objects && objects.length > 0 && null != objects[0]) {
                isTimeout = (Boolean) objects[0];
            }
            String submitParams = buildAnswerJson(isTimeout);
            // buildAnswerJson returns "" when building fails; in that case no request is made and
            // null is returned.
            if (TextUtils.isEmpty(submitParams)) {
                return null;
            }
            String url = OnlineServices.getShortVideoSubmitUrl();
            // The response is parsed into OnlineExerciseSubmitResult, which onGet receives as
            // object.
            return new DataAcquirer<OnlineExerciseSubmitResult>().post(url, submitParams, new OnlineExerciseSubmitResult());
        }

        return super.onProcess(type, extra, objects);
    }

    /**
     * 若提交答案成功则取得相关信息
     */
    @Override
    public void onGet(int type, int extra, BaseObject object, Object... objects) {
        super.onGet(type, extra, object, objects);
        OnlineExerciseSubmitResult result = (OnlineExerciseSubmitResult) object;
        // Portrait is restored before notifyResult shows the outcome and before ActionUtils
        // broadcasts the submission.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        notifyResult(result);
        ActionUtils.notifyExerciseSubmit(this);
        return;
    }

    /**
     * 若上传数据失败，则提示重新提交
     */
    @Override
    public void onFail(int type, int extra, BaseObject object, Object... objects) {
        super.onFail(type, extra, object, objects);
        // A detached or finishing activity gets no UI at all.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        showContent();
        if (null != object) {
            String error = object.getRawResult();
            // For these five raw result codes, the ErrorManager hint (falling back to the server's
            // description) is shown as a toast and stopVoiceQuestion is called. Any other code, or
            // a null object, opens the retry dialog instead.
            if ("20013".equals(error) || "20025".equals(error) || "20094".equals(error) || "20098".equals(error) ||
                    "20000".equals(error)) {
                String errorDesc = ErrorManager.getErrorManager().getErrorHint(error, object.getErrorDescription());
                ToastUtils.showLongToast(getActivity(), errorDesc);
                stopVoiceQuestion();
            } else {
                updateSlashCellState();
            }
        } else {
            updateSlashCellState();
        }
    }

    @Override
    protected boolean saveAnswer(int index, String answerItem, boolean passed, long spendTime, int correctScore) {
        // A short sound chosen by pass state; the banner in showAnswerResult then plays a second
        // clip.
        if(passed)
            new CommonUIFragmentHelper(this).playSound("music/coins_collect_01.mp3", false);
        else
            new CommonUIFragmentHelper(this).playSound("music/golden_haus_drop_02.mp3", false);

        // Recorded before the hint callback switches packages, so the entry carries the answered
        // question's id.
        recordAnswer(answerItem,spendTime);
        answer = answerItem;
        questionView.reset();

        // Runs after the banner has slid out, about 800 ms later. It hides the question panel,
        // shows the video frame and picks the next package.
        AnswerHintAnimationListener hintAnimationListener = new AnswerHintAnimationListener() {

            // 对错结果动画结束后回调
            @Override
            public void onHintAnimationEnd() {
                landscapeCommonPanel.setVisibility(View.INVISIBLE);
                landscapeFrame.setVisibility(View.VISIBLE);
                if(currentPackage != null) {
                    String answerStr = answerItem;
                    try {
                        // The answer is expected to be a JSON array whose first object has a
                        // "choice" code, e.g. [{"choice":"B"}]. The option whose code equals "B"
                        // names the packageId to fetch from packageInfoMap.
                        JSONArray jsonArray = new JSONArray(answerStr);
                        JSONObject jsonObject = jsonArray.optJSONObject(0);
                        String choice = jsonObject.optString("choice");
                        List<ChoiceInfo> choiceInfoList = currentPackage.questionInfo.choices;
                        if(choiceInfoList != null) {
                            for(ChoiceInfo choiceInfo : choiceInfoList) {
                                if(choiceInfo.code != null && choiceInfo.code.equals(choice)) {
                                    currentPackage = (OnlineExerciseQuestionInfo.PackageInfo) questionInfo.packageInfoMap.get(choiceInfo.packageId);
                                    // An unknown packageId leaves currentPackage null and returns
                                    // without showing or playing anything.
                                    if (null == currentPackage) {
                                        return;
                                    }
                                    goToNextQuestion();
                                    break;
                                }
                            }
                        } else {
                            // Options are null, so no next package can be picked. The error is
                            // reported and currentPackage stays unchanged.
                            if(currentPackage.questionInfo != null) {
                                umengService.reportError("同步练短视频题目错误 packageId=" + currentPackage.packageId + ",questionId=" + currentPackage.questionInfo.questionId);
                            }
                        }
                    } catch (Exception e) {
                        // Any failure, such as the null answer from a timeout or a string that is
                        // not an array, falls back to goToNextQuestion on the unchanged package.
                        goToNextQuestion();
                    }

                }
            }
        };
        // A timeout arrives as a null or empty failed answer and shows the timeout banner (2).
        // Otherwise a failed answer shows 1 and a pass shows 0.
        if (TextUtils.isEmpty(answerItem) && !passed) {// 超时
            showAnswerResult(2, hintAnimationListener);
        } else {
            showAnswerResult(!passed ? 1 : 0,hintAnimationListener);
        }
        return true;
    }

    /**
     * With no question in the current package, plays its first video (videoList must be non-empty)
     * and sets replayOnComplete, so the end of that video calls onFinishAnswer(true). Otherwise it
     * advances the question counter; the index only counts, because showQuestion and
     * getQuestionInfo take their content from currentPackage.
     */
    public void goToNextQuestion() {
        if(currentPackage.questionInfo == null || TextUtils.isEmpty(currentPackage.questionInfo.questionId)) {
            //没有选择题,直接播放视频
            videoUrl = currentPackage.videoList.get(0);
            replayOnComplete = true;
            if(checkNetworkBeforePlay) {
                playWithNetworkCheck();
            } else{
                playOrDownload();
            }
        } else {
            showQuestion(currentIndex3 + 1);
        }
    }

    @Override
    protected void showQuestion(int index) {
        // Index 0 restarts from the first package. Any other index keeps the package already
        // chosen through saveAnswer.
        if(index == 0)
            currentPackage = questionInfo.packageInfoList.get(0);
        if (null != currentPackage && currentPackage.questionInfo != null) {
            QuestionInfo questionInfo = currentPackage.questionInfo;
            // onBeforeShowQuestion also starts the package's videos and installs the key listener.
            // In this class it returns false on every path, so the view is always built.
            if (onBeforeShowQuestion(index)) {
                return;
            }

            IQuestionView questionView = createQuestionView(questionInfo);
            if (null != questionView) {
                // The previous view is reset before being replaced.
                if (this.questionView != null) {
                    this.questionView.reset();
                }
                this.questionView = questionView;

                questionView.setIndexChangeListener(questionIndexChangeListener); // 头部标题变化
                questionView.setNextClickListener(nextClickListener); // 中间的完成按钮点击
                addQuestionView(questionView, questionInfo);
            }
        }
    }

    @Override
    protected QuestionInfo getQuestionInfo(int index) {
        // The index is ignored; only currentPackage decides the question.
        if (currentPackage == null) {
            return null;
        }
        return currentPackage.questionInfo;
    }

    /**
     * The most recent player created by playVideo. The exit dialog finishes it or restarts it, and
     * it is null until the first video starts.
     */
    private VideoPlayerFragment videoPlayerFragment;

    @Override
    protected boolean onBeforeShowQuestion(int index) {

        resetIndexOnLoad = true;
        // Stored before the null checks, so stats and key-press saves use the new counter even
        // when the package has no question.
        currentIndex3 = index;
        statParams.put("video", currentIndex3 + "");
        if(currentPackage == null)
            return false;
        QuestionInfo questionInfo = currentPackage.questionInfo;
        if (null == questionInfo) {
            return false;
        }

        if(currentPackage.videoList.size() > 0) {
            landscapeFrame.setVisibility(View.VISIBLE);
        }
        // Each URL in turn becomes videoUrl and is started. With several URLs, videoUrl ends as
        // the last one, which is the value later download callbacks and playVideo use.
        for (String url : currentPackage.videoList) {
            videoUrl = url;
            // checkNetworkBeforePlay is private and never set to false here, so this takes the
            // streaming path through playWithNetworkCheck.
            if(checkNetworkBeforePlay) {
                playWithNetworkCheck();
            } else {
                playOrDownload();
            }
        }

        // For question types 1 and 24, each key press sets that answer state and saves
        // immediately, so one press commits the answer. Spend time is elapsedRealtime minus
        // questionStartTime, e.g. 13500 − 10000 = 3500 ms.
        if (questionInfo.questionType == 1 || questionInfo.questionType == 24) {
            keyDownListener = new IKeyBoardView.KeyDownListener() {
                @Override
                public void onKeyDown(String str) {
                    questionView.setAnswerState(str, true);
                    String answer = questionView.getAnswer();
                    boolean passed = questionView.isPassed();
                    long now = SystemClock.elapsedRealtime();
                    saveAnswer(currentIndex3, answer, passed, now - questionStartTime, questionView.getCorrectScore());
                    BoxLogUtils.log("sm7b", statParams, false);
                }
            };
        }
        return false;
    }

    @Override
    protected IKeyBoardView createKeyBoardView(int showType, QuestionInfo questionInfo) {
        IKeyBoardView view = super.createKeyBoardView(showType, questionInfo);
        // Choice keyboards get highlighting enabled; other keyboards are returned unchanged.
        if(view instanceof ChoiceKeyBoard) {
            ((ChoiceKeyBoard) view).setHighlightEnabled(true);
        }
        return view;
    }

    @Override
    protected boolean canAutoAdvance() {
        // Auto-advance is allowed only once the question info has been read from the arguments.
        return questionInfo != null;
    }

    @Override
    protected void onFinishAnswer(boolean isTimeout) {
        super.onFinishAnswer(isTimeout);
        // Any retry dialog still open is closed before a new attempt.
        if (loadingDialog != null && loadingDialog.isShown()) {
            loadingDialog.dismiss();
        }
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // Starts the base class's load with 2 and the timeout flag; the retry dialog repeats this
        // load without the flag.
        loadDefaultData(2, isTimeout);
    }

    private String buildAnswerJson(boolean isTimeout) {
        try {
            // Starts from the device info JSON and adds the section id, the app version, every
            // recorded answer and getTimeSpent() as totalDuration. Any exception yields "".
            JSONObject json = OnlineServices.getDeviceInfoJson();
            json.put("courseSectionId", courseSectionId);
            String version = VersionUtils.getVersionName(BaseApp.getAppContext());
            json.put("version", version);
            json.put("answerList", answerList);
            // 传答题总时间
            json.put("totalDuration", getTimeSpent());

            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private Task.TaskListener downloadListener = new Task.TaskListener() {
        @Override
        public void onStart(Task task, long current, long total) {
            if (null == task) {
                return;
            }
            TextUtils.equals(task.getTaskId(), getDownloadTaskId());
        }

        @Override
        public void onProgress(Task task, long current, long total) {
            if (null == task) {
                return;
            }
            // Only the task for the current videoUrl updates the tips. The percentage is computed
            // as a long before division, e.g. current 300 of total 1200 gives 300*100/1200 = 25.
            // The text is posted to the UI thread.
            if (TextUtils.equals(task.getTaskId(), getDownloadTaskId())) {
                if (task.isRunning()) {

                    UiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            downloadProgressTips.setText(Html.fromHtml(String.format(getString(R.string.exercise_video_download_progress_tips), (int) (current * 100L / total))));
                        }
                    });
                }
            }

        }

        @Override
        public void onReady(Task task) {
        }

        @Override
        public void onComplete(Task task, final int result) {
            // 此回调发生在工作线程中
            if (null == task) {
                return;
            }
            // Result 0 plays the file; 2 restores the download button; any other result is logged
            // with its code, shown as a toast, and also restores the button.
            if (TextUtils.equals(task.getTaskId(), getDownloadTaskId())) {
                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        videoDownloadView.stop();
                        if (result == 0) {
                            playVideo();
                        } else if (result == 2) {
                            videoDownloadView.stop();
                            showDownloadButton();
                        } else {
                            HashMap<String, String> stats = new HashMap<>();
                            stats.put("reason", String.valueOf(result));
                            umengService.onEventWithParams( "t_dl_v_e_r", stats);
                            ToastUtils.showShortToast(getActivity(), "下载失败,请重新下载!");
                            showDownloadButton();
                        }
                    }
                });

            }
        }
    };

    /**
     * Cache rewritten on every getDownloadTaskId call.
     */
    private String taskId;
    /**
     * URL currently being streamed or downloaded. It is set in onBeforeShowQuestion and
     * goToNextQuestion and drives the task id, the file path and the player's path.
     */
    private String videoUrl;
    private String videoFilePath;

    /**
     * Control types 0 and 1 resume and pause the base timer; 2 and 3 only log; other values are
     * ignored.
     */
    private VideoPlayerFragment.OnVideoControlListener videoControlListener = new VideoPlayerFragment.OnVideoControlListener() {
        @Override
        public void onControlAction(int controlType) {
            switch (controlType) {
                case 0:
                    resumeTimer();
                    break;
                case 1:
                    pauseTimer();
                    break;
                case 2:
                    BoxLogUtils.log("sm7i", statParams, false);
                    break;
                case 3:
                    BoxLogUtils.log("sm7h", statParams, false);
                    break;
                default:
                    break;
            }
        }
    };

    private String getDownloadTaskId() {
        // The manager maps the URL to a task id, and a missing id becomes "".
        taskId = downloadManager.getTaskId(videoUrl);
        if (TextUtils.isEmpty(taskId)) {
            return "";
        } else {
            return taskId;
        }
    }

    private String getVideoFilePath() {
        // With an empty task id, File(dir, "") resolves to the download directory itself, whose
        // isFile() is false, so isVideoDownloaded reports false.
        videoFilePath = new File(DirContext.getDownloadDir(), getDownloadTaskId()).getAbsolutePath();
        if (TextUtils.isEmpty(videoFilePath)) {
            return "";
        } else {
            return videoFilePath;
        }
    }

    private boolean isVideoDownloaded() {
        boolean fileExists = false;
        try {
            File file = new File(getVideoFilePath());
            // Any exception counts as not downloaded.
            fileExists = file.isFile() && file.exists();
        } catch (Exception e) {
        }
        return fileExists;
    }

    private void playVideo() {
        // The "video" stat is overwritten with currentIndex3 before the play log.
        statParams.put("video", currentIndex3 + "");
        BoxLogUtils.log("sm7a", statParams, false);
        umengService.onEvent("b_sync_math_midreview_video_play");
        // Hides the frame while the player fragment shows; playCompleteListener decides what
        // appears afterwards.
        landscapeFrame.setVisibility(View.GONE);
        Bundle bundle = new Bundle();
        bundle.putString(VideoPlayerFragment.ARG_PATH_URI, videoUrl);
        bundle.putString(VideoPlayerFragment.ARG_TITLE, questionInfo.courseName + " " + questionInfo.sectionName);

        videoPlayerFragment = BaseUIFragment.newFragment(getActivity(), ExerciseVideoPlayerFragment.class);

        videoPlayerFragment.setArguments(bundle);
        // Back is routed to the exit dialog through setBackListener, and the player does not
        // restore orientation because this fragment manages it.
        videoPlayerFragment.setBackEnabled(false);
        videoPlayerFragment.setFullScreen(true);
        videoPlayerFragment.setUseCache(true);
        videoPlayerFragment.setRestoreOrientation(false);
        videoPlayerFragment.setBackListener(new VideoPlayerFragment.BackListener() {
            @Override
            public void onBack() {
                showExitDialog();
            }
        });
        videoPlayerFragment.setVideoControlListener(videoControlListener);
        videoPlayerFragment.setPlayCompleteListener(playCompleteListener);
        showFragment(videoPlayerFragment);
    }

    // 视频完成
    private VideoPlayerFragment.OnPlayCompleteListener playCompleteListener = new VideoPlayerFragment.OnPlayCompleteListener() {
        @Override
        public void onPlayComplete() {
            // When replayOnComplete is true, the question-less package's video finishes the
            // exercise with the timeout flag. Otherwise the question panel appears and the video
            // frame hides. Nothing here resets the flag, so once set, every later completion also
            // finishes.
            if(replayOnComplete) {
                onFinishAnswer(true);
            } else {
                landscapeCommonPanel.setVisibility(View.VISIBLE);
                landscapeFrame.setVisibility(View.INVISIBLE);
            }
        }
    };

    /**
     * 屏幕全屏
     */
    private void setFullScreen(boolean enabel, View decorView) {
        // Below API 11, window flags are added or cleared; newer versions set the view's system UI
        // visibility instead.
        if (Build.VERSION.SDK_INT < 11) {
            if (enabel) {
                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                getActivity().getWindow().setAttributes(lp);
                getActivity().getWindow().addFlags(
                        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            } else {
                WindowManager.LayoutParams attr = getActivity().getWindow().getAttributes();
                attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getActivity().getWindow().setAttributes(attr);
                getActivity().getWindow().clearFlags(
                        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }
        } else {
            if (enabel) {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            } else {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        }
    }


    /**
     * Called by showAnswerResult once the banner has slid back out and been hidden.
     */
    interface AnswerHintAnimationListener{
        void onHintAnimationEnd();
    }

    /**
     * Retry dialog from updateSlashCellState. onFinishAnswer and updateSlashCellState both dismiss
     * any open one first.
     */
    private FrameDialog loadingDialog;

    /**
     * 显示重新提交页面
     */
    public void updateSlashCellState() {
        if (loadingDialog != null && loadingDialog.isShown()) {
            loadingDialog.dismiss();
        }
        loadingDialog = CommonDialogUtils
                .createCommonDialog(getActivity(),
                        "",
                        "重新提交",
                        "退出",
                        "答题结果提交失败，请重试！",
                        new CommonDialogUtils.OnDialogButtonClickListener() {
                            @Override
                            public void onButtonClick(FrameDialog dialog, int button) {
                                // 重新提交
                                if (button == 0) {
                                    // Resubmits with answerList unchanged, so the same answers are
                                    // posted again.
                                    loadDefaultData(2);
                                    // 退出
                                } else {
                                    // Any button other than 0 exits: portrait is restored and
                                    // stopVoiceQuestion runs.
                                    if (getActivity() != null) {
                                        getActivity().setRequestedOrientation(
                                                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                    }
                                    stopVoiceQuestion();
                                }
                                loadingDialog.dismiss();
                            }
                        });
        if (loadingDialog.getRootView() != null) {
            // Consuming every touch on the root, together with disabling outside cancellation,
            // leaves the two buttons as the only way out.
            loadingDialog.getRootView().setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show(this);
    }

    /**
     * Set true only by goToNextQuestion for a package without a question.
     */
    private boolean replayOnComplete = false;

    /**
     * 0 shows the right icon, 1 the wrong icon plus side backgrounds, 2 the timeout icon; any
     * other value only animates.
     */
    protected void showAnswerResult(int answer, AnswerHintAnimationListener hintAnimationListener) {
        switch (answer) {
            case 0://Correct
                BoxLogUtils.log("sm7e", statParams, false);
                new CommonUIFragmentHelper(this).playSound("music/exercise/exercise_vo_sys_win.mp3", false);
                umengService.onEvent("b_sync_math_midreview_video_right_load");
                resultImage.setImageResource(R.drawable.icon_exercise_result_right);
                break;
            case 1:// Wrong
                BoxLogUtils.log("sm7f", statParams, false);
                new CommonUIFragmentHelper(this).playSound("music/exercise/exercise_vo_sys_error.mp3", false);
                umengService.onEvent("b_sync_math_midreview_video_wrong_load");
                leftBackground.setVisibility(View.VISIBLE);
                rightBackground.setVisibility(View.VISIBLE);
                resultImage.setImageResource(R.drawable.icon_exercise_result_wrong);
                break;
            case 2: //Time out(not an answer for real)
                new CommonUIFragmentHelper(this).playSound("music/exercise/exercise_vo_sys_overtime.mp3", false);
                umengService.onEvent("b_sync_math_midreview_video_view_answer_click");
                resultImage.setImageResource(R.drawable.icon_exercise_result_out_time);
                break;
            default:
                break;
        }
        // Slides the banner in from 550 px to 0 over 200 ms, holds for 400 ms, then slides it out
        // over 200 ms, so the listener fires about 800 ms after start.
        ObjectAnimator animator = ObjectAnimator.ofFloat(resultLayout, "translationX", 550, 0);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                resultLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                UiThreadHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ObjectAnimator animator2 = ObjectAnimator.ofFloat(resultLayout, "translationX", 0, 550);
                        animator2.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                // Backgrounds and banner are hidden before the listener runs, so
                                // the next screen starts without them.
                                leftBackground.setVisibility(View.GONE);
                                rightBackground.setVisibility(View.GONE);
                                resultLayout.setVisibility(View.GONE);
                                hintAnimationListener.onHintAnimationEnd();
                            }
                        });
                        animator2.setDuration(200);
                        animator2.setInterpolator(new AccelerateDecelerateInterpolator());
                        animator2.start();

                    }
                }, 400);
            }
        });
        animator.setDuration(200);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.start();

    }

    /**
     * On timeout the answer is null, passed is false and spend time is the question's limitTime,
     * so saveAnswer shows the timeout banner. JSONObject.put with a null value removes the key, so
     * that entry has no "answer".
     */
    protected void submitAnswer(boolean isTimeout) {
        if (isTimeout) {
            saveAnswer(currentIndex3, null, false, questionInfo.limitTime, questionView.getCorrectScore());
        } else {
            String answer = questionView.getAnswer();
            boolean isPassed = questionView.isPassed();
            long now = SystemClock.elapsedRealtime();
            saveAnswer(currentIndex3, answer, isPassed, now - questionStartTime, questionView.getCorrectScore());
        }
    }

    protected void submitCurrentAnswer() {
        // If questionView.submit() returns false, the view's current answer is saved here; a true
        // result does nothing here.
        if (null != questionView && !questionView.submit()) {
            submitAnswer(false);
        }
    }

    private boolean isValidUrl(String url) {
        // The literal string "null" is rejected, as are null and empty URLs.
        if (TextUtils.isEmpty(url) || "null".equals(url)) {
            return false;
        } else {
            return true;
        }
    }

    private void onDownloadClick() {
        if (isValidUrl(videoUrl)) {
            try {
                // Task status decides the action: 4, 1 or 2 resume the task, 6 plays the file, and
                // any other status, or no task, starts a download.
                Task task = downloadManager.getTask(getDownloadTaskId());
                if (null != task) {
                    if (task.getStatus() == 4 ||
                            task.getStatus() == 1 ||
                            task.getStatus() == 2) {
                        task.resume();
                    } else if (task.getStatus() == 6) {
                        videoDownloadView.stop();
                        playVideo();
                    } else {
                        downloadVideo();
                    }
                } else {
                    downloadVideo();
                }
            } catch (Exception e) {
                // Any exception restores the download button and shows a toast.
                showDownloadButton();
                ToastUtils.showShortToast(getActivity(), "下载失败，请稍后重试");
            }
        } else {
            ToastUtils.showShortToast(getActivity(), "视频地址错误，请稍后重试");
        }
    }

    /**
     * Private and only initialized here.
     */
    private boolean checkNetworkBeforePlay = true;

    private void downloadVideo() {
        // On mobile data the download starts only after confirmation, and cancelling restores the
        // download button. On other connections it starts at once with the tips at 0 percent.
        if (NetworkHelpers.isMobileConnected(getActivity())) {
            CommonDialogUtils.createCommonDialog(getActivity(), "提示", "确定", "取消", "当前是移动网络，确定要继续下载?",
                    new CommonDialogUtils.OnDialogButtonClickListener() {
                        @Override
                        public void onButtonClick(FrameDialog dialog, int button) {
                            if (button == 0) {
                                videoDownloadView.start();
                                try {
                                    downloadManager.addTask(getDownloadTaskId(),
                                            "video_live",
                                            videoUrl,
                                            getVideoFilePath());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                showDownloadButton();
                            }
                            dialog.dismiss();
                        }
                    }).show(this);
        } else {
            downloadProgressTips.setVisibility(View.VISIBLE);
            downloadProgressTips.setText(Html.fromHtml(String.format(getString(R.string.exercise_video_download_progress_tips), 0)));
            videoDownloadView.start();
            try {
                downloadManager.addTask(getDownloadTaskId(),
                        "video_live",
                        videoUrl,
                        getVideoFilePath());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 任务已完成但文件不存在时移除任务
    private void cleanupBrokenDownload() {
        // A task at status 6 whose file is missing is removed, so a later lookup no longer treats
        // it as downloaded.
        Task task = downloadManager.getTask(getDownloadTaskId());
        if (!isVideoDownloaded() && null != task && task.getStatus() == 6) {
            downloadManager.removeTask(getDownloadTaskId());
        }
    }

    private boolean isDownloadPaused() {
        Task task = downloadManager.getTask(getDownloadTaskId());
        // Status 3 counts as paused; showDownloadButton uses it to choose the prompt text.
        if (null != task && task.getStatus() == 3) {
            return true;
        }
        return false;
    }

    // 已下载完成则直接播放，否则开始下载
    private void playOrDownload() {
        // Playing requires both status 6 and an existing file. Otherwise showDownloadProgress
        // first removes a status-6 task whose file is gone, and then onDownloadClick looks the
        // task up again.
        Task task = downloadManager.getTask(getDownloadTaskId());
        if (null != task && task.getStatus() == 6 && isVideoDownloaded()) {
            playVideo();
        } else {
            showDownloadProgress();
            onDownloadClick();
        }
    }

    /**
     * Shown when streaming on mobile data is declined; tapping video_play then calls playVideo
     * without asking again.
     */
    private void showPlayButton() {
        downloadProgressTips.setVisibility(View.GONE);
        videoDownloadView.setVisibility(View.GONE);
        videoPlayView.setVisibility(View.VISIBLE);
        landscapeVideoControl.setVisibility(View.GONE);
    }

    private void showDownloadButton() {
        downloadProgressTips.setVisibility(View.VISIBLE);
        downloadProgressTips.setText(isDownloadPaused() ? "点击继续下载" : "点击下载才能观看哦");
        videoDownloadView.setVisibility(View.VISIBLE);
        videoPlayView.setVisibility(View.GONE);
        landscapeVideoControl.setVisibility(View.GONE);
        // Also drops a completed task whose file is missing, so the next tap downloads it again.
        cleanupBrokenDownload();
    }

    private void showDownloadProgress() {
        downloadProgressTips.setVisibility(View.VISIBLE);
        downloadProgressTips.setText(Html.fromHtml(String.format(getString(R.string.exercise_video_download_progress_tips), 0)));
        videoDownloadView.setVisibility(View.VISIBLE);
        videoPlayView.setVisibility(View.GONE);
        landscapeVideoControl.setVisibility(View.GONE);
        cleanupBrokenDownload();
    }

    @Override
    public void onResumeImpl() {
        super.onResumeImpl();
        // Reapplies landscape whenever the fragment resumes.
        if (getActivity() != null) {
            getActivity().setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    private void playWithNetworkCheck() {
        // A cached video plays with no prompt. On mobile data the user is asked first, and
        // declining shows the play button; on other connections it plays straight away.
        if (VideoCacheUtil.isCached(videoUrl)) {
            playVideo();
            return;
        }
        if (NetworkHelpers.isMobileConnected(getActivity())) {
            CommonDialogUtils.createCommonDialog(getActivity(), "提示", "确定", "取消", "当前是移动网络，确定要继续播放吗?",
                    new CommonDialogUtils.OnDialogButtonClickListener() {
                        @Override
                        public void onButtonClick(FrameDialog dialog, int button) {
                            if (button == 0) {
                                playVideo();
                            } else {
                                showPlayButton();
                            }
                            dialog.dismiss();
                        }
                    }).show(this);
        } else {
            playVideo();
        }
    }

    private DownloadManager downloadManager;

    /**
     * Count of questions shown, set in onBeforeShowQuestion. Packages are picked by answers, so it
     * is not a position in packageInfoList.
     */
    private int currentIndex3;

    // 点击事件
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            if (view.getId() == R.id.ib_play_homework_back) {// 左上角返回键
                umengService.onEvent("b_sync_math_midreview_video_return_click");
                finish();
            } else if (view.getId() == R.id.btn_single_question_submit) {// 点击提交按钮
                submitCurrentAnswer();
            } else if (view.getId() == R.id.tv_play_next) {// 点击下一题
                // The next-click event is logged only while another entry remains in questionList,
                // but goToNextQuestion runs either way.
                if((currentIndex3 + 1) < questionList.size()) {
                    umengService.onEvent("b_sync_math_midreview_video_next_click");
                }
                goToNextQuestion();

            } else if (view.getId() == R.id.tv_view_answer) {// 点击查看答案
                umengService.onEvent("b_sync_math_midreview_video_answer_click");
                Bundle bundle = new Bundle();
                // The question at currentIndex3 and the last saved answer are passed to the answer
                // dialog.
                bundle.putSerializable("bundle_args_current_homework", (Serializable) questionList.get(currentIndex3));
                bundle.putString("bundle_args_answer", answer);

                ExerciseAnswerDialog answerDialog = BaseUIFragment.newFragment(getActivity(), ExerciseAnswerDialog.class);
                answerDialog.setArguments(bundle);
                showPopFragment(answerDialog);
            } else if (view.getId() == R.id.tv_play_homework_draft) {//点击打开草稿纸
                BoxLogUtils.log("sm7g", statParams, false);
                umengService.onEvent("b_sync_math_midreview_video_draft_click");
                // Opening the draft paper hides the top bar; the close branch reverses all four
                // changes.
                homeworkTopBar.setVisibility(View.INVISIBLE);
                draftPaper.setVisibility(View.VISIBLE);
                draftClearButton.setVisibility(View.VISIBLE);
                draftCloseButton.setVisibility(View.VISIBLE);
            } else if (view.getId() == R.id.tv_play_homework_draft_clear) {// 草稿纸 清空
                draftPaper.clear();
            } else if (view.getId() == R.id.iv_play_homework_draft_close) {// 点击关闭草稿纸
                homeworkTopBar.setVisibility(View.VISIBLE);
                draftPaper.setVisibility(View.GONE);
                draftClearButton.setVisibility(View.GONE);
                draftCloseButton.setVisibility(View.GONE);
            } else if (view.getId() == R.id.video_download) {
                onDownloadClick();
            } else if (view.getId() == R.id.video_play) {
                playVideo();
            }
        }
    };

    private boolean resetIndexOnLoad = true;

    /**
     * 保存答案
     *
     * @param answerItem  答案
     * @param spendTime   回答的时间
     */
    private void recordAnswer(String answerItem, long spendTime) {
        // Each call appends one entry with questionId, answer, redoAnswerID ("" when null) and
        // spendTime. currentPackage must still be the answered package at this point.
        try {
            JSONObject answerObj = new JSONObject();
            answerObj.put("questionId", currentPackage.questionInfo.questionId);
            answerObj.put("answer", answerItem);
            answerObj.put("redoAnswerID", currentPackage.questionInfo.redoAnswerId == null ? "" : currentPackage.questionInfo.redoAnswerId);
            answerObj.put("spendTime", spendTime);
            answerList.put(answerObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void finish() {
        // Overrides finish, so the back button shows the exit dialog instead of closing.
        umengService.onEvent("b_sync_math_basic_answer_return_popup_load");
        showExitDialog();
    }

    private void showExitDialog() {
        final ExerciseBaseDialog dialog = FrameDialog.createCenterDialog(getActivity(), ExerciseBaseDialog.class, 0);
        dialog.showTwoButtons(R.drawable.exercise_dialog_exit,
                getString(R.string.exercise_exit_play_video_title),
                getString(R.string.exercise_exit_play_video_sub_title),
                getString(R.string.exercise_confirm_exit),
                getString(R.string.exercise_continue_play_video),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // The btn_cancel id carries the exit action (portrait, stopVoiceQuestion,
                        // then finishing the player), while btn_ok logs and restarts playback; the
                        // dialog is dismissed first in both cases.
                        if (v.getId() == R.id.btn_cancel) {
                            umengService.onEvent("b_sync_math_midreview_video_return_popup_confirm_click");
                            if (getActivity() != null) {
                                getActivity().setRequestedOrientation(
                                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            }
                            stopVoiceQuestion();
                            if (videoPlayerFragment != null) {
                                videoPlayerFragment.finish();
                            }
                        } else if (v.getId() == R.id.btn_ok) {
                            BoxLogUtils.log("sm7d", statParams, false);
                            umengService.onEvent("b_sync_math_midreview_video_return_popup_cancel_click");
                            if (videoPlayerFragment != null) {
                                videoPlayerFragment.startPlay();
                            }
                        }
                    }
                });
        dialog.setCloseVisibility(View.GONE);
        dialog.show(PlayExerciseShortVideoFragment.this);
    }

    /**
     * Replaces "mid_image" with "big_image" in every option's content in
     * questionInfo.questionList. Option content must be non-null.
     */
    private void replaceImageUrls() {

        for (int i = 0; i < questionInfo.questionList.size(); i++) {
            // This local shadows the field; the field is reached through this.questionInfo.
            QuestionInfo questionInfo = this.questionInfo.questionList.get(i);
            if (questionInfo != null) {
                if (questionInfo.choices != null) {
                    for (int j = 0; j < questionInfo.choices.size(); j++) {
                        ChoiceInfo item = questionInfo.choices.get(j);
                        if (item != null) {
                            item.content = item.content.replace("mid_image", "big_image");
                        }
                    }
                }
            }
        }
    }

    protected boolean interceptIndex(int index) {
        return false;
    }
}
