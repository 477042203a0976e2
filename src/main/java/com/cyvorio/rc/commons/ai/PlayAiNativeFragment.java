/*
 * Runs an AI homework session in landscape as a sequence of cells: a video, a question, or a video
 * followed by a question, grouped under knowledge notes that may first show an intro page. The
 * mode comes from the arguments: a non-empty cell list means playback of those cells with their
 * recorded answers, a node id means replay, and otherwise the mode is normal play. In play and
 * replay, AIHomeworkService supplies the restore record, the note list and the order of cells, all
 * keyed by recordKey. submitAnswer records each answer and its time into restoreInfo, moveToNext
 * and moveToNextNote advance, and onPracticeDone posts the answered cells through onProcess and
 * onGet. A main-looper handler carries the per-second countdown (what 2), a refresh tick (1) and a
 * save request (3), while the pause bookkeeping keeps note pages and pauses out of each cell's
 * spend time.
 */
package com.cyvorio.rc.commons.ai;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsabex.framework.annotation.SystemService;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UIUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.solsabex.framework.utils.VersionUtils;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.ai.bean.AIRestoreHomeworkInfo;
import com.cyvorio.rc.commons.ai.bean.OnlineAICellInfo;
import com.cyvorio.rc.commons.ai.bean.OnlineAIHomeworkInfo;
import com.cyvorio.rc.commons.ai.bean.OnlineAIHomeworkResultInfo;
import com.cyvorio.rc.commons.ai.bean.OnlineAINoteInfo;
import com.cyvorio.rc.commons.ai.bean.OnlineAIQuestionInfo;
import com.cyvorio.rc.commons.ai.services.AIHomeworkService;
import com.cyvorio.rc.commons.ai.services.AIHomeworkService.AIMode;
import com.cyvorio.rc.commons.ai.view.AIVideoPlayerDelegate;
import com.cyvorio.rc.commons.ai.view.AIVideoPlayerView;
import com.cyvorio.rc.commons.bean.ThroughResultInfo;
import com.cyvorio.rc.commons.coretext.CoreTextBlockBuilder;
import com.cyvorio.rc.commons.dialog.LandCommonDialog;
import com.cyvorio.rc.commons.player.keyboard.ArrangeKeyboardView;
import com.cyvorio.rc.commons.player.keyboard.ChoiceKeyBoard;
import com.cyvorio.rc.commons.player.keyboard.IKeyBoardView;
import com.cyvorio.rc.commons.player.keyboard.KeyBoardFactory;
import com.cyvorio.rc.commons.player.question.ArrangeQuestionView;
import com.cyvorio.rc.commons.player.question.BasicQuestionView;
import com.cyvorio.rc.commons.player.question.ChoiceQuestionView;
import com.cyvorio.rc.commons.player.question.IQuestionView;
import com.cyvorio.rc.commons.player.utils.PlayListener;
import com.cyvorio.rc.commons.player.utils.ViewUtil;
import com.cyvorio.rc.commons.services.AudioServiceGraded;
import com.cyvorio.rc.commons.widgets.ScoreInfoBar;
import com.cyvorio.rc.commons.widgets.ScoreProgressBar;
import com.cyvorio.rc.commons.xutils.CommonDialogUtils;
import com.cyvorio.rc.commons.xutils.CommonOnlineServices;
import com.cyvorio.rc.commons.xutils.CommonUIFragmentHelper;
import com.cyvorio.rc.commons.xutils.DateUtil;
import com.cyvorio.rc.commons.xutils.FrameDialog;
import com.cyvorio.rc.commons.xutils.QuestionUtils;
import com.cyvorio.rc.commons.xutils.Utils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * AI作业原生播放页面
 */
public class PlayAiNativeFragment extends BaseUIFragment<CommonUIFragmentHelper> implements View.OnClickListener {

    /**
     * Text layout style passed to the choice and basic question views built in createQuestionView.
     */
    protected CoreTextBlockBuilder.ParagraphStyle paragraphStyle = CoreTextBlockBuilder.ParagraphStyle.EDIT_DEFAULT;

    //整个作业的详细信息
    private OnlineAIHomeworkInfo homeworkInfo = null;
    //作业数据恢复信息，断点续做使用
    private AIRestoreHomeworkInfo restoreInfo = null;
    //知识点列表
    private List<OnlineAINoteInfo> noteList = new ArrayList<>();
    //题目列表
    private List<OnlineAICellInfo> cellList = new ArrayList<>();

    /**
     * Which panel is showing; showVideo, showQuestion and showNote set it. submitAnswer records an
     * answer and shows a result only in STATE_QUESTION, and scheduleShowCell adds a delay only
     * when leaving that state.
     */
    private static final int STATE_VIDEO = 1;
    private static final int STATE_QUESTION = 2;
    private static final int STATE_NOTE = 3;
    private int viewState;

    //倒数答题计时器
    private TextView countdownView;

    private RelativeLayout questionNoneLayout;
    private RelativeLayout keyboardLayout;
    private RelativeLayout noteLayout;
    private ImageView noteImage;
    private TextView noteNameView;
    private TextView noteDescView;
    private TextView noteStartView;
    private TextView noteTimeView;
    /**
     * Keyboard for the current question, rebuilt in showQuestion; the key listener and the
     * question view's keyboard callbacks act on it.
     */
    protected IKeyBoardView keyBoardView;

    /**
     * Question view from the last showQuestion call. It is only replaced there, so it keeps
     * pointing at the last question while a video or note page is showing.
     */
    private IQuestionView questionView;

    private ImageView resultImage;
    private View resultLayout;

    /**
     * Shown only in playback, with a click listener that does nothing, so taps over the keyboard
     * area are consumed.
     */
    private View keyboardCover;
    private View questionLayout;

    /**
     * Holds the playback progress widgets; hidden in every other mode.
     */
    private RelativeLayout progressLayout;
    private ScoreInfoBar scoreInfoBar;
    private ScoreProgressBar scoreProgressBar;

    /**
     * Filled through the SystemService annotation. It supplies the restore record, notes, cell
     * order, countdowns and submit URLs in play and replay; playback navigation does not use it.
     */
    @SystemService("com.cyvorio.rc.service_aiHomeworkRestore")
    private AIHomeworkService homeworkService;

    @SystemService("srv_bg_audio_graded")
    protected AudioServiceGraded audioService;

    private AIVideoPlayerView videoPlayerView;

    private AIVideoPlayerDelegate videoPlayerDelegate;

    /**
     * Added to the elapsed session time when exitAndSave stores restoreInfo.spendTime.
     */
    protected long startTime;
    /**
     * Elapsed-realtime mark from which the current cell's spend time is measured; it is moved back
     * by timeOffset on restore and reset to now at each submit.
     */
    protected long lastTimestamp;

    protected PlayListener playListener;

    private String nodeId;
    /**
     * Key for every homeworkService record call, built in onViewCreatedImpl from the homework id,
     * the node id in replay, and the current user id.
     */
    private String recordKey;

    //当前题目
    private OnlineAICellInfo currentCell;
    //当前知识点
    private OnlineAINoteInfo currentNote;
    /**
     * Position in cellList; used only in playback.
     */
    private int cellIndex;

    //恢复计时用的时间偏移
    private long timeOffset;

    /**
     * Keyboard type of the current question, read by isAccurateKeyBoard; it stays 7 until
     * showQuestion sets it.
     */
    protected int keyBoardType = 7;
    /**
     * Set once the intro page of the current note has been shown, so showCell does not show it
     * again; moveToNextNote clears it for the next note.
     */
    private boolean noteShown = false;
    /**
     * Sum of all pauses since the session started, subtracted in getElapsedTime; unlike
     * pauseDuration it is never cleared.
     */
    private long totalPauseTime;

    protected Handler handler = null;

    /**
     * Start of the session clock used by getElapsedTime; prepareRecord sets it again when a record
     * is opened.
     */
    protected long baseTime = SystemClock.elapsedRealtime();
    /**
     * Pause time gathered during the current cell. It is subtracted from that cell's spend time
     * and cleared by clearAnswerPause after each submit.
     */
    protected long pauseDuration = 0l;
    /**
     * Moment the timer was paused, or -1 while it runs.
     */
    private long pauseTime = -1;
    private boolean paused = false;

    //记录剩余时间
    private int countdownSeconds = 100;

    //当前模式
    private AIMode aiMode = AIMode.DO_PLAY;

    /**
     * Forwards each key press to the question view, passing the negation of isAccurateKeyBoard as
     * the second argument. In playback key presses are ignored, so the recorded answer on screen
     * stays unchanged.
     */
    protected IKeyBoardView.KeyDownListener keyDownListener = new IKeyBoardView.KeyDownListener() {

        @Override
        public void onKeyDown(String content) {
            if (aiMode == AIMode.DO_PLAY_BACK) {
                return;
            }
            if (questionView != null) {
                boolean accurate = isAccurateKeyBoard();
                questionView.setAnswerState(content, !accurate);
            }
        }
    };

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        // The arguments must carry the homework info; the cell list and the node id are optional
        // and decide the mode below.
        homeworkInfo = (OnlineAIHomeworkInfo) getArguments().getSerializable("bundle_args_question_info");
        nodeId = getArguments().getString("bundle_args_nodeId");
        cellList = (ArrayList<OnlineAICellInfo>) getArguments().getSerializable("bundle_args_cellInfos");

        // A non-empty cell list wins over a node id, so with both present the mode is playback;
        // with neither, the mode stays DO_PLAY.
        if (cellList != null && cellList.size() > 0) {
            aiMode = AIMode.DO_PLAY_BACK;
        } else if (!TextUtils.isEmpty(nodeId)) {
            aiMode = AIMode.DO_REPLAY;
        }
        AppPreferences.setBoolean("ai_video_download_tip", false);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {

        // Forces landscape; onDestroyImpl switches back to portrait.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        View rootView = View.inflate(getActivity(), R.layout.layout_play_ai_l, null);
        return rootView;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);

        // The handler must exist before prepareRecord or initPlayBack runs, because the timer and
        // the countdown post to it. Every message is routed to handleMessage2 on the main thread.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                handleMessage2(msg);
            }
        };

        // bindViews reads aiMode, already set in onCreateImpl, to decide whether the playback
        // progress bar and cover appear.
        bindViews(view);

        videoPlayerDelegate = new AIVideoPlayerDelegate(getActivity(), videoPlayerView);
        videoPlayerView.setVideoPlayerDelegate(videoPlayerDelegate);
        videoPlayerView.setAiMode(aiMode);

        if (aiMode == AIMode.DO_PLAY_BACK) {
            initPlayBack();
        } else {
            // In play the key is the homework id plus the user id, so "h1" and "u3" give "h1u3".
            // In replay the node id goes in between ("h1n2u3"), so each node's replay keeps its
            // own restore record.
            if (aiMode == AIMode.DO_PLAY || aiMode == AIMode.DO_PREVIEW) {
                recordKey = homeworkInfo.homeworkId + Utils.getCurrentUserId();
            } else {
                recordKey = homeworkInfo.homeworkId + nodeId + Utils.getCurrentUserId();
            }
            prepareRecord();
        }
    }

    private void bindViews(View rootView) {
        scoreInfoBar = (ScoreInfoBar) rootView.findViewById(R.id.sib_play_homework_progress);
        scoreProgressBar = (ScoreProgressBar) rootView.findViewById(R.id.spb_play_homework_progress);

        videoPlayerView = (AIVideoPlayerView) rootView.findViewById(R.id.videoplayer);
        progressLayout = (RelativeLayout) rootView.findViewById(R.id.rl_play_homework_progress);
        questionLayout = rootView.findViewById(R.id.ll_question_layout);
        countdownView = (TextView) rootView.findViewById(R.id.tv_question_countdown);
        questionNoneLayout = (RelativeLayout) rootView.findViewById(R.id.rl_play_common_question_none);
        keyboardLayout = (RelativeLayout) rootView.findViewById(R.id.rl_play_common_keyboard);

        noteLayout = (RelativeLayout) rootView.findViewById(R.id.rl_ai_play_note_page);
        noteImage = (ImageView) rootView.findViewById(R.id.iv_note_image);
        noteNameView = (TextView) rootView.findViewById(R.id.tv_note_name);
        noteDescView = (TextView) rootView.findViewById(R.id.tv_note_desc);
        noteStartView = (TextView) rootView.findViewById(R.id.tv_note_start);
        noteTimeView = (TextView) rootView.findViewById(R.id.tv_note_time);

        resultImage = (ImageView) rootView.findViewById(R.id.iv_play_homework_result);
        resultLayout = rootView.findViewById(R.id.rl_play_homework_result);
        keyboardCover = rootView.findViewById(R.id.keyboard_cover);

        // Playback shows the progress bar and the click-absorbing cover and relabels the next
        // button; the other modes hide the progress bar.
        if (aiMode == AIMode.DO_PLAY_BACK) {
            progressLayout.setVisibility(View.VISIBLE);
            keyboardCover.setVisibility(View.VISIBLE);
            keyboardCover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            ((TextView) rootView.findViewById(R.id.tv_play_common_next)).setText("下一步");
        } else {
            progressLayout.setVisibility(View.GONE);
        }

        rootView.findViewById(R.id.iv_back).setOnClickListener(this);
        rootView.findViewById(R.id.tv_play_common_next).setOnClickListener(this);
    }

    private void initPlayBack() {
        // Starts playback at the first cell; cellList is non-empty here because that is what
        // selected playback mode. Both progress widgets are sized to the cell count.
        cellIndex = 0;
        currentCell = cellList.get(cellIndex);

        scoreInfoBar.setMaxValue(cellList.size());
        scoreProgressBar.setProgressColor(getResources().getColor(R.color.color_main));
        scoreProgressBar.setBackgroundColor(Color.WHITE);
        scoreProgressBar.setIsLeft2Right(true);
        scoreProgressBar.setMaxValue(cellList.size());

        showCell();
    }

    /**
     * 恢复或创建作业记录，并定位当前知识点和题目
     */
    private void prepareRecord() {
        //恢复作业数据模型信息
        restoreInfo = homeworkService.getRestoreInfo(recordKey);

        // No saved record under this key means a fresh start: a new record is built from the
        // homework info and tagged with the key, so later saves find it.
        if (restoreInfo == null) {
            restoreInfo = homeworkService.createRestoreInfo(homeworkInfo);
            restoreInfo.recordKey = recordKey;
        }

        noteList = homeworkService.getNoteList(recordKey);
        // A null note list ends the page. noteList is assigned before finish() runs, so finish
        // sees null and closes directly instead of asking the user to confirm exit.
        if (noteList == null) {
            ToastUtils.showLongToast(getActivity(), "数据异常，请稍后再试！");
            this.finish();
            return;
        }

        //获取当前知识点
        currentNote = homeworkService.getCurrentNote(recordKey);
        //获取当前知识点下的当前题目
        currentCell = homeworkService.getCurrentCell(recordKey, currentNote);


        // No current cell means every cell was already answered, so the session goes straight to
        // submitting.
        if (currentCell == null) {
            onPracticeDone();
            return;
        }
        // Restarting at step 0 makes a video-then-question cell replay its video after a restore.
        currentCell.playStep = 0;


        // Time already used counts toward the cell. With usedTime 30000 ms and now at 100000,
        // adjustStartTime moves lastTimestamp to 70000, so a submit at 110000 with no pauses
        // records 40000 ms.
        baseTime = lastTimestamp = SystemClock.elapsedRealtime();
        timeOffset = currentCell.usedTime;
        adjustStartTime();

        sendRefreshMessage();
        showCell();
    }

    /**
     * Shows the next panel of the current cell. When a note intro is due it is shown instead and
     * the method returns; the start button on that page calls showCell again, which now passes the
     * check because noteShown is set.
     */
    private void showCell() {

        if (currentCell == null) {
            return;
        }

        // The intro shows only for notes of type 1 whose current cell asks for it, and only once
        // per note.
        if (currentNote != null && currentNote.type == 1 && currentCell.needShowNote && !noteShown) {
            showNote();

            noteShown = true;
            return;
        }

        // A cellType 2 cell is shown in two passes: the first call plays the video and sets
        // playStep 1, and the call after the video is submitted shows the question and sets
        // playStep 2. cellType 1 is video only; any other type is question only.
        if (currentCell.cellType == 2) {
            if (currentCell.playStep == 0) {
                currentCell.playStep = 1;
                showVideo();
            } else {
                showQuestion();
                currentCell.playStep = 2;
            }
        } else if (currentCell.cellType == 1) {
            showVideo();
        } else {
            showQuestion();
        }

        // Resuming here closes a pause begun by showNote and adds its length to pauseDuration, so
        // time spent reading the note is not counted in the cell's spend time.
        resumeTimer();

        // Playback moves the score bar to this cell and marks it with the recorded correctness.
        if (aiMode == AIMode.DO_PLAY_BACK) {
            scoreInfoBar.updateProgress(cellIndex, currentCell.isRight);
        }
    }

    private void showNote() {
        viewState = STATE_NOTE;
        noteLayout.setVisibility(View.VISIBLE);
        questionLayout.setVisibility(View.GONE);
        videoPlayerView.setVisibility(View.GONE);

        ImageFetcher.getInstance().display(currentNote.imageUrl, noteImage, 0);
        noteNameView.setText(currentNote.name);
        noteDescView.setText(currentNote.description);

        noteStartView.setOnClickListener(this);

        // The duration is in seconds and is floored to whole minutes, so 150 gives 2.
        int noteTime = currentNote.duration / 60;
        String noteTimeStr = "预计学习时长：" + noteTime + "分";

        SpannableString spannableString = new SpannableString(noteTimeStr);

        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.color_2a96f9));
        // The span colours the first occurrence of the minute digits. The prefix holds no digits,
        // so that occurrence is the number itself, for example the single character "2".
        spannableString.setSpan(colorSpan, noteTimeStr.indexOf(String.valueOf(noteTime)), noteTimeStr.indexOf(String.valueOf(noteTime)) + String.valueOf(noteTime).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        noteTimeView.setText(spannableString);

        //暂停答题计时器
        pauseTimer();

    }

    private void showVideo() {
        viewState = STATE_VIDEO;
        videoPlayerView.setVideoUrl(currentCell.videoUrl);
        videoPlayerView.setVisibility(View.VISIBLE);
        questionLayout.setVisibility(View.GONE);
        noteLayout.setVisibility(View.GONE);

        // Finishing the video counts as submitting it: submitAnswer records the cell, and
        // moveToNext either shows the question step of a type-2 cell or moves on.
        videoPlayerView.setOnAIVideoPlayStatusListener(new AIVideoPlayerView.OnAIVideoPlayStatusListener() {
            @Override
            public void onPlayStart() {

            }

            @Override
            public void onPlayComplete() {
                videoPlayerView.pause();
                submitAnswer();
            }
        });
    }

    private void showQuestion() {
        viewState = STATE_QUESTION;
        videoPlayerView.setVisibility(View.GONE);
        questionLayout.setVisibility(View.VISIBLE);
        noteLayout.setVisibility(View.GONE);

        // The view class here and the cast in addQuestionView are both chosen from the question
        // type, so they match.
        questionView = createQuestionView(currentCell);
        addQuestionView(questionView, currentCell);

        // Only the keyboard for sub-question index 0 is ever built.
        keyBoardType = getKeyBoardType(currentCell, 0);

        keyBoardView = createKeyBoard(keyBoardType, currentCell);

        if (keyBoardView != null) {
            keyBoardView.setKeyDownListener(keyDownListener);

            // The old keyboard is removed first so only one sits in the layout. When the factory
            // returns null this block is skipped and the previous keyboard view stays in the
            // layout.
            keyboardLayout.removeAllViews();
            ViewGroup.LayoutParams keyboardParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            keyboardLayout.addView(keyBoardView.getView(), keyboardParams);
        }

        // Arrange and choice questions push their state back to the matching keyboard, keeping the
        // selected key in step with what the question shows.
        if (questionView instanceof ArrangeQuestionView) {
            ((ArrangeQuestionView) questionView).setOnKeyboardChangeListener(new ArrangeQuestionView.OnKeyboardChangeListener() {
                @Override
                public void onKeyboardChanged(String keyboardType) {
                    if (keyBoardView != null && keyBoardView instanceof ArrangeKeyboardView) {
                        ((ArrangeKeyboardView) keyBoardView).selectAnswer(keyboardType);
                    }
                }
            });
        }

        if (questionView instanceof ChoiceQuestionView) {
            ((ChoiceQuestionView) questionView).setOnSetAnswerListener(new ChoiceQuestionView.OnSetAnswerListener() {
                @Override
                public void onAnswerSet(String typeAnswer) {
                    if (keyBoardView != null && keyBoardView instanceof ChoiceKeyBoard) {
                        ((ChoiceKeyBoard) keyBoardView).selectFromJson(typeAnswer);
                    }
                }
            });
        }

        // Playback fills the question with the answer recorded for it.
        if (aiMode == AIMode.DO_PLAY_BACK) {
            questionView.setAnswer(currentCell.playbackAnswer);
        }

        //开始倒计时
        if (aiMode == AIMode.DO_PLAY_BACK) {
            // Playback still ticks with the counter hidden: after 180 ticks handleMessage2 calls
            // submitAnswer, which moves to the next cell.
            countdownSeconds = 180;

            countdownView.setVisibility(View.GONE);
            handler.sendEmptyMessageDelayed(2, 1000);

        } else {
            // The service decides the time limit for this cell within its note; -1 turns the
            // countdown off.
            countdownSeconds = homeworkService.getCountdownSeconds(recordKey, currentCell, currentNote);

            //如果时间为-1，即不需要计时
            if (countdownSeconds == -1) {
                countdownView.setVisibility(View.GONE);

            } else {
                countdownView.setVisibility(View.VISIBLE);
                countdownView.setText(DateUtil.formatSeconds(countdownSeconds));
                // Each tick is message 2 posted one second later; handleMessage2 reposts it until
                // the count reaches zero.
                handler.sendEmptyMessageDelayed(2, 1000);
            }
        }
    }

    /**
     * 根据题目添加题目
     *
     * @param questionView 题型
     * @param cellInfo     题目
     */
    private void addQuestionView(IQuestionView questionView, OnlineAICellInfo cellInfo) {
        // The type checks mirror createQuestionView: 1 and 63 are choice, 12 and 72 are arrange,
        // and every other type is basic. Changing one without the other makes the cast fail.
        if (questionNoneLayout == null) {
            return;
        }
        questionNoneLayout.removeAllViews();
        OnlineAIQuestionInfo questionInfo = getQuestionInfo(cellInfo);
        if (questionInfo == null) {
            return;
        }
        View questionV = null;
        if (questionInfo.questionType == 1 || questionInfo.questionType == 63) {
            questionV = ((ChoiceQuestionView) questionView).showQuestion(QuestionUtils.toChoiceQuestionInfo(questionInfo));
        } else if (questionInfo.questionType != 12 && questionInfo.questionType != 72) {
            questionV = ((BasicQuestionView) questionView).showQuestion(QuestionUtils.toBasicQuestionInfo(questionInfo));
        } else {
            questionV = ((ArrangeQuestionView) questionView).showQuestion(QuestionUtils.getArrangeQuestionInfo(questionInfo));
        }
        if (questionV == null) {
            return;
        }
        final View target = questionV;
        // A redraw 200 ms later lets the view paint again once it has been laid out in the
        // container.
        questionV.postDelayed(new Runnable() {
            @Override
            public void run() {
                target.invalidate();
            }
        }, 200);
        RelativeLayout.LayoutParams questionParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        questionNoneLayout.addView(questionV, questionParams);
    }

    private void showResult() {

        boolean isRight = currentCell.isRight;

        if (isRight) {
            resultImage.setImageResource(R.drawable.icon_ai_result_right);
        } else {
            resultImage.setImageResource(R.drawable.icon_ai_result_wrong);
        }
        // An empty answer, as left by a countdown that reached zero, plays the timeout clip
        // instead of the right or wrong clip.
        if (TextUtils.isEmpty(currentCell.answer)) {
            if (audioService != null && getClass() != null) {
                audioService.playAudio(getClass().getName(), "ai/music/ai_vo_sys_overtime.mp3", false);
            }
        } else {
            if (audioService != null && getClass() != null) {
                audioService.playAudio(getClass().getName(), isRight ? "ai/music/ai_vo_sys_win.mp3" : "ai/music/ai_vo_sys_error.mp3", false);
            }
        }

        // The overlay grows from zero to full size in 200 ms. It is made visible when the
        // animation starts and hidden 400 ms after it ends or is cancelled.
        ViewHelper.setScaleX(resultLayout, 0f);
        ViewHelper.setScaleY(resultLayout, 0f);
        ViewPropertyAnimator.animate(resultLayout).setInterpolator(new AccelerateDecelerateInterpolator()).setDuration(200L).scaleX(1f).scaleY(1f)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        UiThreadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                resultLayout.setVisibility(View.VISIBLE);
                            }
                        });
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        UiThreadHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                resultLayout.setVisibility(View.GONE);
                            }
                        }, 400);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        UiThreadHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                resultLayout.setVisibility(View.GONE);
                            }
                        }, 400);
                    }
                }).start();
    }

    protected int getKeyBoardType(OnlineAICellInfo cellInfo, int qsIndex) {
        OnlineAIQuestionInfo question = getQuestionInfo(cellInfo);
        // Asks the factory for the keyboard type of one sub-question of the cell's question.
        return KeyBoardFactory.getInstance().getKeyBoardTypeAt(question, qsIndex);
    }

    protected IKeyBoardView createKeyBoard(int keyBoardType, OnlineAICellInfo cellInfo) {
        OnlineAIQuestionInfo question = getQuestionInfo(cellInfo);
        // The keyboard is built with a 252 dp height and a 0.75 factor, then adjusted for its type
        // by ViewUtil.
        IKeyBoardView keyBoardView = KeyBoardFactory.getInstance().createKeyBoardWithParams(
                getContext(), keyBoardType, question,
                UIUtils.dip2px(252f), 0.75f);
        ViewUtil.adjustKeyBoard(keyBoardView, keyBoardType);
        return keyBoardView;
    }

    private IQuestionView createQuestionView(OnlineAICellInfo cellInfo) {
        OnlineAIQuestionInfo questionInfo = getQuestionInfo(cellInfo);
        IQuestionView questionView = null;
        // Picks the view class from the question type; questionInfo must be non-null here.
        switch (questionInfo.questionType) {
            case 1:
            case 63:
                questionView = new ChoiceQuestionView(getContext(), paragraphStyle);
                break;
            case 12:
            case 72:
                questionView = new ArrangeQuestionView(getContext());
                break;
            default:
                questionView = new BasicQuestionView(getContext(), paragraphStyle);
                break;
        }
        return questionView;
    }

    private void onNextClick() {

        if (aiMode == AIMode.DO_PLAY_BACK) {
            submitAnswer();
        } else {
            // Outside playback the question view decides. Only when submit() returns false is the
            // view reset and the answer submitted; a true result keeps the question on screen.
            // Before any question view exists, the button does nothing.
            if (questionView != null && !questionView.submit()) {
                questionView.reset();
                submitAnswer();
            }
        }
    }

    private void submitAnswer() {
        if (currentCell == null) {
            return;
        }

        if (videoPlayerView != null) {
            videoPlayerView.pause();
        }

        // Stops the countdown so a pending tick cannot submit the same cell a second time.
        handler.removeMessages(2);

        // Playback records nothing and only advances.
        if (aiMode == AIMode.DO_PLAY_BACK) {
            moveToNext();
        } else {
            if (viewState == STATE_QUESTION) {
                // A countdown at zero means time ran out: the answer fields are left untouched and
                // the cell is judged as it stands.
                if (countdownSeconds != 0) {
                    String ret = questionView.getAnswer();
                    try {
                        // Flattens the JSON answer to text. Each object adds its choice, combine,
                        // content and result values in that order, then a comma, and the last
                        // comma is dropped. [{"choice":"A"},{"content":"12"}] gives "A,12", and an
                        // empty answer gives an empty string.
                        StringBuffer buffer = new StringBuffer();
                        if (!TextUtils.isEmpty(ret)) {
                            JSONArray array = new JSONArray(ret);
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.optJSONObject(i);
                                if (object.has("choice")) {
                                    buffer.append(object.optString("choice"));
                                }
                                if (object.has("combine")) {
                                    buffer.append(object.optString("combine"));
                                }
                                if (object.has("content")) {
                                    buffer.append(object.optString("content"));
                                }
                                if (object.has("result")) {
                                    buffer.append(object.optString("result"));
                                }
                                buffer.append(",");
                            }
                            if (buffer.length() > 0) {
                                buffer.deleteCharAt(buffer.length() - 1);
                            }
                        }
                        currentCell.answerText = buffer.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The raw JSON is stored even when parsing failed; in that case answerText
                    // keeps its previous value.
                    currentCell.answer = ret;
                }

                // autoRight 1 marks the cell right whatever was answered; otherwise the question
                // view judges it.
                if (currentCell.questionInfo != null && currentCell.questionInfo.autoRight == 1) {
                    currentCell.isRight = true;
                } else {
                    currentCell.isRight = questionView.isPassed();
                }

                //显示答案的正确性
                showResult();
            }

            // Video-only cells always count as right.
            if (currentCell.cellType == 1) {
                currentCell.isRight = true;
            }

            long curTime = SystemClock.elapsedRealtime();
            // Spend time runs from lastTimestamp to now, minus this cell's pauses, and resetting
            // lastTimestamp starts the next measurement here. A type-2 cell is reset at its video
            // submit too, so the value kept at the question submit covers only the question step.
            long spend = curTime - lastTimestamp - pauseDuration;
            currentCell.usedTime = spend;
            lastTimestamp = curTime;

            currentCell.spendTime = spend;

            // A type-2 cell is added only once its question step (playStep 2) is submitted.
            if (currentCell.cellType != 2 || currentCell.playStep == 2) {
                restoreInfo.answeredCells.add(currentCell);
            }

            // Clears the pauses counted for this cell so they are not subtracted again from the
            // next one.
            clearAnswerPause();

            moveToNext();
        }
    }

    private void moveToNext() {
        if (currentCell == null) {
            return;
        }
        // After the video half of a type-2 cell the same cell is shown again, which brings up its
        // question.
        if (currentCell.cellType == 2 && currentCell.playStep == 1) {
            showCell();
            return;
        }


        if (aiMode == AIMode.DO_PLAY_BACK) {
            // Playback walks cellList in order and finishes after the last cell.
            if (cellIndex < cellList.size() - 1) {
                cellIndex++;

                currentCell = cellList.get(cellIndex);
                showCell();
            } else {
                onPracticeDone();
            }
        } else {
            // In play and replay the service picks the next cell within the current note; null
            // means the note is done.
            OnlineAICellInfo info = homeworkService.getNextCell(recordKey, currentCell, currentNote);
            if (info == null) {
                //进入下一个知识点
                moveToNextNote();
                return;
            }

            if (info != null) {
                currentCell = info;
                // The restore record follows the current cell, so an exit resumes here.
                restoreInfo.currentCellId = info.cellId;
                scheduleShowCell();
            }
        }
    }

    private void scheduleShowCell() {
        // Leaving a question waits 400 ms so the result overlay started by showResult is seen
        // before the panel changes; after a video the next cell is shown at once.
        if (viewState == STATE_QUESTION) {
            UiThreadHandler.postDelayed(new Runnable() {
                public void run() {
                    showCell();
                }
            }, 400L);
        } else {
            showCell();
        }
    }

    private void moveToNextNote() {

        // Finishing the last note ends the practice. A current note missing from the list gives
        // -1, so the first note follows.
        int index = noteList.indexOf(currentNote);

        if (index == noteList.size() - 1) {
            onPracticeDone();
            return;
        }

        currentNote = noteList.get(index + 1);

        // The entry cell is the one with startFlag 1. With several, the last one wins; with none,
        // currentCell keeps the previous note's cell.
        if (currentNote.cells != null) {
            for (int i = 0; i < currentNote.cells.size(); i++) {
                if (currentNote.cells.get(i).startFlag == 1) {
                    currentCell = currentNote.cells.get(i);
                }
            }
        }

        restoreInfo.currentNoteId = currentNote.noteId;
        restoreInfo.currentCellId = currentCell.cellId;

        // Clearing the flag lets the new note's intro page appear.
        noteShown = false;

        scheduleShowCell();
    }

    private void onPracticeDone() {
        if (videoPlayerView != null) {
            videoPlayerView.pause();
        }

        // Play submits through load type 1 and replay through type 2, both handled in onProcess
        // and onGet; the remaining modes only show a closing dialog.
        if (aiMode == AIMode.DO_PLAY) {
            loadData(1, 2);
        } else if (aiMode == AIMode.DO_REPLAY) {
            loadData(2, 2);
        } else if (aiMode == AIMode.DO_PREVIEW) {
            showPreviewFinishDialog();
        } else {
            showBrowseFinishDialog();
        }
    }

    protected void clearAnswerPause() {
        LogUtil.debug("clearAnswerPauseTs", "pauseTimer");
        pauseDuration = 0l;
        pauseTime = -1;
    }

    private void adjustStartTime() {
        lastTimestamp = lastTimestamp - timeOffset;
    }

    protected void pauseTimer() {
        // Repeated calls keep the first pause time, because only the first call passes this check
        // until resumeTimer clears the flag.
        if (paused) {
            return;
        }
        paused = true;
        pauseTime = SystemClock.elapsedRealtime();
        LogUtil.debug("pauseTimer", "mPauseTs " + pauseTime);
        removeRefreshMessage();
    }

    protected void resumeTimer() {
        // A pause from 50000 to 62000 adds 12000 ms both to the session total and to the cell's
        // pauseDuration. The local pauseDuration shadows the field, hence this.pauseDuration.
        if (pauseTime > 0) {
            long pauseDuration = SystemClock.elapsedRealtime() - pauseTime;
            totalPauseTime += pauseDuration;
            this.pauseDuration += pauseDuration;
            LogUtil.debug("resumeTimer", "mTotalPauseDuration" + totalPauseTime);
        }
        pauseTime = -1;
        paused = false;
        sendRefreshMessage();
        LogUtil.debug("resumeTimer", "resumeTimer");
    }

    protected void sendRefreshMessage() {
        handler.obtainMessage(1).sendToTarget();
    }

    protected void removeRefreshMessage() {
        if (handler != null) {
            handler.removeMessages(1);
        }
    }

    protected void handleMessage2(Message msg) {
        switch (msg.what) {
            case 1:
                if (shouldRefresh()) {
                    handler.sendEmptyMessageDelayed(1, 500);
                }
                break;
            case 2:
                // Each countdown tick takes one second off. At zero it submits without recording a
                // new answer; otherwise it updates the label and schedules the next tick.
                countdownSeconds--;

                if (countdownSeconds == 0) {
                    submitAnswer();
                } else {
                    countdownView.setText(DateUtil.formatSeconds(countdownSeconds));
                    handler.sendEmptyMessageDelayed(2, 1000);
                }
                break;
            case 3:
                // Message 3 writes the restore record to storage; exitAndSave posts it.
                if (restoreInfo != null) {
                    restoreInfo.save();
                }
                break;
        }
    }


    private boolean shouldRefresh() {
        return false;
    }

    public long getElapsedTime() {
        // Session time since baseTime without any pauses: 300000 ms since baseTime with 20000 ms
        // paused gives 280000.
        return SystemClock.elapsedRealtime() - baseTime - totalPauseTime;
    }


    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        // Releases the video and drops all pending ticks, refreshes and saves so none run after
        // the view is gone.
        if (videoPlayerView != null) {
            videoPlayerView.pause();
            videoPlayerView.release();
        }
        if (handler != null) {
            handler.removeMessages(2);
            handler.removeMessages(1);
            handler.removeMessages(3);
        }

        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }


    @Override
    public void finish() {
        // Playback and preview close at once. Other modes close directly only when no note list
        // was loaded; otherwise the user must confirm, and confirming saves progress through
        // exitAndSave.
        if (aiMode == AIMode.DO_PLAY_BACK || aiMode == AIMode.DO_PREVIEW) {
            super.finish();
        } else {
            if (noteList == null) {
                super.finish();
            } else {
                //弹窗提示
                confirmExit();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The note page's start button re-enters showCell, which now skips the note because
        // noteShown is set.
        if (id == R.id.tv_note_start) {
            showCell();

        } else if (id == R.id.tv_play_common_next) {
            onNextClick();

        } else if (id == R.id.iv_back) {
            finish();
        }
    }

    private void showBrowseFinishDialog() {
        LandCommonDialog dialog = CommonDialogUtils.createLandDialog(getActivity(), "浏览完成",
                "您已经完成习题浏览", "知道了", "", new CommonDialogUtils.OnDialogButtonClickListener() {
                    @Override
                    public void onButtonClick(FrameDialog dialog, int index) {
                        dialog.dismiss();
                        // Index 0 is the dialog's single button.
                        if (index == 0) {
                            PlayAiNativeFragment.this.finish();
                        }
                    }
                });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show(this);
    }

    private void showPreviewFinishDialog() {
        LandCommonDialog dialog = CommonDialogUtils.createLandDialog(getActivity(), "预览完成", "您已经完成预览,去布置本课程吧", "知道了", "",
                new CommonDialogUtils.OnDialogButtonClickListener() {
                    @Override
                    public void onButtonClick(FrameDialog dialog, int index) {
                        dialog.dismiss();
                        if (index == 0) {
                            PlayAiNativeFragment.this.finish();
                        }
                    }
                });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show(this);
    }

    private void confirmExit() {

        LandCommonDialog dialog = CommonDialogUtils.createLandDialog(getActivity(), "确认退出?",
                "退出课程下次进入可继续做答", "确定", "取消", new CommonDialogUtils.OnDialogButtonClickListener() {
                    @Override
                    public void onButtonClick(FrameDialog dialog, int index) {
                        dialog.dismiss();
                        // Index 0 is the confirm button; cancel only closes the dialog.
                        if (index == 0) {
                            exitAndSave();
                        }
                    }
                });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show(this);
    }

    private void exitAndSave() {

        if (restoreInfo != null) {
            // Total spend time is the session's elapsed time plus startTime, each cast to int.
            restoreInfo.spendTime = (int) getElapsedTime() + (int) startTime;
        }

        // The cell's time so far is stored so prepareRecord can restore it as timeOffset on the
        // next visit.
        if (currentCell != null) {
            long curTime = SystemClock.elapsedRealtime();
            long spend = curTime - lastTimestamp - pauseDuration;
            currentCell.usedTime = spend;
        }

        // 移除待处理的保存消息后立即保存
        handler.removeMessages(3);
        handler.obtainMessage(3).sendToTarget();
        // The save runs when the handler processes message 3, after notifyPlayEnd has returned.
        notifyPlayEnd();
    }


    @Override
    public BaseObject onProcess(int type, int resultType, Object... objects) {
        super.onProcess(type, resultType, objects);
        // Type 1 posts the answered cells of a play session to the submit URL and parses a
        // ThroughResultInfo; type 2 adds the node id and posts to the replay URL. The homework id
        // is sent under both homeworkId and homeworkID. A JSON error or any other type returns
        // null.
        if (type == 1) {
            try {
                JSONObject param = CommonOnlineServices.getDeviceInfoJson();

                JSONArray cellList = buildCellList();

                param.put("homeworkId", homeworkInfo.homeworkId);
                param.put("homeworkID", homeworkInfo.homeworkId);
                param.put("version", VersionUtils.getVersionName(getActivity()));
                param.put("list", cellList);

                String url = homeworkService.getSubmitUrl();

                return new DataAcquirer<ThroughResultInfo>().post(url, param.toString(), new ThroughResultInfo());

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (type == 2) {
            try {
                JSONObject param = CommonOnlineServices.getDeviceInfoJson();

                JSONArray cellList = buildCellList();

                param.put("homeworkId", homeworkInfo.homeworkId);
                param.put("homeworkID", homeworkInfo.homeworkId);
                param.put("nodeId", nodeId);
                param.put("version", VersionUtils.getVersionName(getActivity()));
                param.put("list", cellList);

                String url = homeworkService.getReplaySubmitUrl();

                return new DataAcquirer<OnlineAIHomeworkResultInfo>().post(url, param.toString(), new OnlineAIHomeworkResultInfo());

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public void onGet(int type, int resultType, BaseObject baseObject, Object... objects) {
        super.onGet(type, resultType, baseObject, objects);
        // Once a result arrives the stored record is cleared on the main thread, so the next visit
        // starts fresh. Play then hands the result to the listener, and replay reports empty data.
        if (type == 1) {

            handler.post(new Runnable() {
                @Override
                public void run() {
                    if(homeworkService != null) {
                        homeworkService.clearRecord(recordKey);
                    }
                }
            });

            notifyResult(baseObject);
            removeRefreshMessage();
        } else if (type == 2) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if(homeworkService != null) {
                        homeworkService.clearRecord(recordKey);
                    }
                }
            });

            notifyDataEmpty();
            removeRefreshMessage();
        }
    }


    /**
     * 构造作业上传json串
     */
    private JSONArray buildCellList() {
        // Builds one object per answered cell, in the order they were answered, with orderNumber
        // as the position in that list. isRight is sent as the string "1" when true and as the
        // number 0 when false. A put that throws leaves the object partly filled, but it is still
        // added.
        JSONArray cellList = new JSONArray();
        List<OnlineAICellInfo> questionList = restoreInfo.answeredCells;
        for (int i = 0; i < questionList.size(); i++) {
            JSONObject question = new JSONObject();
            OnlineAICellInfo cellInfo = questionList.get(i);
            try {
                question.put("cellId", cellInfo.cellId);
                question.put("nodeId", cellInfo.nodeId);
                question.put("answer", cellInfo.answer);
                question.put("cellType", cellInfo.cellType);
                question.put("orderNumber", i);
                question.put("spendTime", cellInfo.spendTime);
                question.put("isRight", cellInfo.isRight ? "1" : 0);
                question.put("type", cellInfo.type);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            cellList.put(question);
        }
        return cellList;
    }

    protected boolean isAccurateKeyBoard() {
        // True for the listed keyboard types; keyDownListener passes the negation of this result
        // to setAnswerState.
        if (keyBoardType == 5 || keyBoardType == 1
                || keyBoardType == 10 || keyBoardType == 8
                || keyBoardType == 11 || keyBoardType == 12
                || keyBoardType == 13 || keyBoardType == 18) {
            return true;
        }
        return false;
    }

    public void notifyResult(BaseObject data) {
        if (playListener != null) {
            // The homework id is added to the fragment's own arguments before they go to the
            // listener with the result.
            getArguments().putString("HomeWorkId", homeworkInfo.homeworkId);
            playListener.onResult(getArguments(), data);
        }
    }

    private void notifyDataEmpty() {
        if (playListener != null) {
            playListener.onDataEmpty(null);
        }
    }

    public void notifyPlayEnd() {
        if (playListener != null) {
            playListener.onPlayEnd();
        }
    }

    /**
     * 非回放模式通过cellinfo里的questionid获取题目，回放是直接使用cellinfo里的
     */
    private OnlineAIQuestionInfo getQuestionInfo(OnlineAICellInfo cellInfo) {
        if (aiMode == AIMode.DO_PLAY_BACK) {
            return cellInfo.questionInfo;
        } else {
            return homeworkInfo.questions.get(cellInfo.questionId);
        }
    }

    @Override
    public void onPauseImpl() {
        super.onPauseImpl();
        // Stops the video when the page is paused so it does not keep playing behind other
        // screens.
        if (videoPlayerView != null) {
            videoPlayerView.pause();
        }
    }
}
