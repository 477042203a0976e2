/*
 * Runs a full-screen lesson player driven by numbered messages over a websocket. After opening it
 * sends a start message, then reacts to incoming messages by playing a cell video, an animation or
 * a video-only course, by opening a question page, or by requesting settlement and awards.
 * Outgoing action codes are chosen from courseMode, which resolveCourseMode sets from mCourseType
 * when the view is created. One IjkVideoView plays every clip, and its completion listener decides
 * the next step: a scheduled cell video after an animation, then a question or a request for the
 * next node. Settlement messages set courseSettled and lead through a finish dialog and a cup
 * dialog to finishCourse, which sends an exit code and, a second later, stops the socket and
 * finishes the page.
 */
package com.solsabex.live.rtc.fragment;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.fragment.DialogFragment;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.utils.MsgCenter;
import com.solsabex.framework.utils.UiThreadHandler;
import com.solsabex.live.bean.BaseReceiveMessage;
import com.solsabex.live.bean.BaseSendMessage;
import com.solsabex.live.bean.QuestionInfo;
import com.solsabex.live.bean.ReadMarkRulesInfo;
import com.solsabex.live.bean.SubmitAIClassQuestionSendMessage;
import com.solsabex.live.bean.SubmitQuestionInfo;
import com.solsabex.live.bean.aiclass.info.AIClassAwardInfo;
import com.solsabex.live.bean.aiclass.info.AIClassNodeSettleAccountsInfo;
import com.solsabex.live.bean.aiclass.info.AIClassOnlyVideoAwardInfo;
import com.solsabex.live.bean.aiclass.info.AIClassOnlyVideoDataInfo;
import com.solsabex.live.bean.aiclass.info.AddScoreInfo;
import com.solsabex.live.bean.aiclass.info.DataCellInfo;
import com.solsabex.live.bean.aiclass.message.AIClassStartMessage;
import com.solsabex.live.bean.aiclass.message.AIClassVideoCompleteMessage;
import com.solsabex.live.rtc.R;
import com.solsabex.live.rtc.dialog.AIClassCupDialog;
import com.solsabex.live.rtc.dialog.CommonDialog;
import com.solsabex.live.rtc.dialog.ExamFinishDialog;
import com.solsabex.live.rtc.dialog.FrameDialog;
import com.solsabex.live.rtc.dialog.QuestionAnswerLottiePlayDialog;
import com.solsabex.live.rtc.log.LogConstant;
import com.solsabex.live.rtc.log.LogUtils;
import com.solsabex.live.rtc.log.bean.VodLogBean;
import com.solsabex.live.rtc.playnative.PlayAIClassFragment;
import com.solsabex.live.rtc.playnative.SudokuQuestionFragment;
import com.solsabex.live.rtc.view.listener.OnSingleClickListener;
import com.solsabex.live.rtc.view.video.VideoActionBarView;
import com.solsabex.live.utils.ToastUtils;
import com.solsabex.live.utils.Utils;
import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.base.video.ijkplayer.IjkVideoView;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Most incoming codes come in pairs 400 apart (5331/5731, 5391/5791, 5392/5792, 5336/5736,
 * 5364/5764), and each pair is handled the same way. Outgoing codes follow a similar split: the
 * 13xx form when courseMode is 0 and the 17xx form otherwise.
 */
public class AIClassFragment extends BaseLiveFragment {
    private View rootView;
    private IjkVideoView videoView;
    private VideoActionBarView actionBarView;
    private ProgressBar progressBar;

    /**
     * Read from the "progress" argument, defaulting to 1 when the key is absent, and passed
     * unchanged into the start message.
     */
    private int initialProgress; // initial progress
    /**
     * Used as the course id in the start message only when courseMode is 2 and this value is
     * nonzero; getLong yields 0 when the argument is missing.
     */
    private long aiExerciseId;

    /**
     * showCellQuestion clears both page fields before it creates one, so at most one of these is
     * set after a question is shown.
     */
    private PlayAIClassFragment playFragment;
    private SudokuQuestionFragment sudokuFragment;

    /**
     * Set by each settlement message and again by finishCourse; confirmExit sends the quit message
     * only while this is still false.
     */
    private boolean courseSettled = false; // whether the course has been settled
    /**
     * Set in playAnimation before the path is loaded and cleared in the completion listener, which
     * uses it to tell an animation from a cell video.
     */
    private boolean playingAnimation = false;
    /**
     * Last cell parsed from a 5331/5731 message; the completion listener and onVideoFinished both
     * read it after playback ends.
     */
    private DataCellInfo currentCellInfo;
    private AIClassAwardInfo awardInfo;
    private AIClassOnlyVideoDataInfo onlyVideoDataInfo; // data of the video-only course
    private AIClassOnlyVideoAwardInfo onlyVideoAwardInfo; // award info of the video-only course

    private int courseMode = 0; // 0: AI course, 1: video-only course, 2: exercise and others
    /**
     * Starts at 0 and only moves forward in steps of at least 5000, so a backward seek sends
     * nothing until progress passes the old value plus 5000.
     */
    private int reportedPosition; // last reported position of the video-only course
    /**
     * Wall-clock time of the last throttle check in reportPlayProgress, updated even when no
     * report is sent.
     */
    private long lastReportMillis = 0; // time of the last report, limits the report frequency

    /**
     * TextUtils.equals treats a null mCourseType as unequal to both literals, so null falls into
     * mode 2.
     */
    private void resolveCourseMode() {
        if (TextUtils.equals(mCourseType, "5")) {
            // AI course
            courseMode = 0;
        } else if (TextUtils.equals(mCourseType, "6")) {
            // video only
            courseMode = 1;
        } else {
            // exercise and others
            courseMode = 2;
        }
    }

    /**
     * Returns the shown instance, or null without showing anything when parent or its activity is
     * null.
     */
    public static BaseUIFragment showAIClassFragment(BaseUIFragment parent, String url, int progress, long aiExerciseId) {
        if (parent != null && parent.getActivity() != null) {
            Bundle args = new Bundle();
            args.putInt("progress", progress);
            args.putString("url", url);

            LogUtil.debug("ztzt","url:" + url);

            args.putLong("aiExerciseId", aiExerciseId);
            // The fragment is created against the parent's activity and then gets the arguments
            // bundle before it is shown.
            AIClassFragment instance = BaseUIFragment.newFragment(parent.getActivity(), AIClassFragment.class);
            instance.setArguments(args);
            parent.showFragment(instance);
            return instance;
        }

        return null;
    }


    private boolean isOnlyVideo(){
        return courseMode == 1;
    }



    /**
     * The start message is the first thing sent; every later step waits for server messages that
     * answer it.
     */
    @Override
    public void onOpen() {
        super.onOpen();
        sendStartMessage();
    }

    @Override
    public void onMessage(BaseReceiveMessage message) {
        if (isFinishing()) {
            // Fragment will finish , so ignore every messages
            return;
        }
        // Base handling runs before the local switch, so base-class state is updated even for
        // codes handled here.
        super.onMessage(message);
        LogUtil.debug("ztzt", "onMessage:" + message.mActionCode);

        switch (message.mActionCode) {
            case 5006:
                // read mark rules
                mReadMarkRulesInfo = message.parseData(ReadMarkRulesInfo.class);
                break;

            // The settled flag is set before parsing, so a later exit skips the quit message even
            // if the award data fails to parse. Award ids are acknowledged before the finish
            // dialog opens.
            case 5364: // award info
                LogUtil.debug("ztzt", "\u8bfe\u7a0b\u7ed3\u7b97 5364");
                this.courseSettled = true;
                this.awardInfo = message.parseData(AIClassAwardInfo.class);
                if (this.awardInfo != null) {
                    sendReceiveAwards(this.awardInfo.getAllAwardId());
                    showExamFinishDialog();
                }
                break;

            case 5564: // video-only course settlement
                LogUtil.debug("ztzt", "\u8bfe\u7a0b\u7ed3\u7b97 5564");
                this.courseSettled = true;
                this.onlyVideoAwardInfo = message.parseData(AIClassOnlyVideoAwardInfo.class);
                if (this.onlyVideoAwardInfo != null) {
                    sendReceiveAwards(this.onlyVideoAwardInfo.getAllAwardId());
                    showExamFinishDialog();
                }
                break;

            // Both codes hand the parsed score to whichever question page is open; see
            // showAddScore.
            case 5336: // add score
            case 5736:
                AddScoreInfo addScoreInfo = message.parseData(AddScoreInfo.class);
                if (addScoreInfo != null) {
                    showAddScore(addScoreInfo);
                }
                break;

            // Kept in a field because onPrepared later reads its vodOffset to resume playback.
            case 5520:
                onlyVideoDataInfo = message.parseData(AIClassOnlyVideoDataInfo.class);
                if (onlyVideoDataInfo!=null){
                    playOnlyVideo(onlyVideoDataInfo);
                }
                break;
            // Animation takes priority over a scheduled video; when both are present, the
            // completion listener plays the cell video after the animation ends.
            case 5331: // DataCellInfo
            case 5331 + 400:
                currentCellInfo = message.parseData(DataCellInfo.class);
                if (currentCellInfo != null) {
                    if (currentCellInfo.hasAnimation()) {
                        clearQuestions();
                        playAnimation(currentCellInfo);
                    } else if (currentCellInfo.isSchedulePlayVideo()) {
                        // the video has to be played, clear the questions
                        clearQuestions();
                        playCellVideo(currentCellInfo);
                    } else {
                        // showCellQuestion clears the previous question views itself.
                        showCellQuestion(currentCellInfo);
                    }
                }
                break;

            // When module settlement is needed, the module id is sent first and the 5392/5792
            // reply then asks for "moduleFinal" settlement. Otherwise "nodeFinal" settlement is
            // requested at once.
            case 5391: // settlement info
            case 5791:
                AIClassNodeSettleAccountsInfo nodeSettleAccountsInfo = message.parseData(AIClassNodeSettleAccountsInfo.class);
                if (nodeSettleAccountsInfo.isNeedRequestModuleSettleAccounts()) { // module settlement has to be requested
                    sendModuleSettle(nodeSettleAccountsInfo.finishModuleId);
                } else {
                    sendSettleAccounts(false);
                }
                break;
            case 5392:
            case 5792: // module settlement info
                sendSettleAccounts(true);
                break;

            // Handled exactly like 5364: mark settled, acknowledge the award ids, show the finish
            // dialog.
            case 5764: // award info
                LogUtil.debug("ztzt", "\u8bfe\u7a0b\u7ed3\u7b97 5364");
                this.courseSettled = true;
                this.awardInfo = message.parseData(AIClassAwardInfo.class);
                if (this.awardInfo != null) {
                    sendReceiveAwards(this.awardInfo.getAllAwardId());
                    showExamFinishDialog();
                }
                break;
        }
    }

    /**
     * Uses a single code whatever the mode; finishCourse calls it only for the video-only course.
     */
    private void sendOnlyVideoFinished() {
        sendRawMessage(new BaseSendMessage(){
            @Override
            public int getAction() {
                return  1562;
            }
        }.buildSendJsonString());
    }

    /**
     * Code 1321 for the AI course and 1721 for every other mode, video-only included.
     */
    private void sendAnimationFinished() {
        sendRawMessage(new BaseSendMessage(){
            @Override
            public int getAction() {
                return courseMode == 0 ? 1321 : 1721;
            }
        }.buildSendJsonString());
    }

    // quit the course midway
    private void sendQuitMessage() {
        // Unlike most senders here, this one keeps a distinct code for each of the three modes.
        BaseSendMessage sendMessage = new BaseSendMessage() {
            @Override
            public int getAction() {
                int code;
                if (courseMode == 0) {
                    LogUtil.debug("ztzt", "\u53d1\u90011340 \u4e2d\u9014\u9000\u51fa\u6d88\u606f");
                    code = 1340;
                }else if (courseMode == 1){
                    LogUtil.debug("ztzt", "\u53d1\u90011540 \u4e2d\u9014\u9000\u51fa\u6d88\u606f");
                    code = 1540;
                } else {
                    LogUtil.debug("ztzt", "\u53d1\u90011740 \u4e2d\u9014\u9000\u51fa\u6d88\u606f");
                    code = 1740;
                }
                return code;
            }
        };

        LogUtil.debug("ztzt", "sendMessage");
        sendRawMessage(sendMessage.buildSendJsonString());
    }

    /**
     * finishCourse calls this only when the course is not video-only, so 1762 is in practice sent
     * for mode 2.
     */
    private void sendExitCourse() {
        sendRawMessage(new BaseSendMessage() {
            @Override
            public int getAction() {
                int code;
                if (courseMode == 0) {
                    code = 1362;
                } else {
                    code = 1762;
                }
                return code;
            }
        }.buildSendJsonString());
    }

    /**
     * Sends the award ids taken from the settlement info back under "awardId"; a JSONException is
     * printed and the message is still sent with whatever the object holds.
     */
    private void sendReceiveAwards(List<Integer> awardId) {
        sendRawMessage(new BaseSendMessage() {
            @Override
            public int getAction() {
                int code;
                if (courseMode == 0) {
                    code = 1353;
                } else {
                    code = 1753;
                }
                return code;
            }

            @Override
            public JSONObject getParams() {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("awardId", awardId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return jsonObject;
            }
        }.buildSendJsonString());
    }

    // module settlement
    private void sendModuleSettle(int finishModuleId) {
        sendRawMessage(new BaseSendMessage() {
            @Override
            public int getAction() {
                int code;
                if (courseMode == 0) {
                    code = 1392;
                } else {
                    code = 1792;
                }
                return code;
            }

            @Override
            public JSONObject getParams() {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("moduleId", finishModuleId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return jsonObject;
            }
        }.buildSendJsonString());
    }

    /**
     * For example, a 5392 reply calls this with true and sends readAccount "moduleFinal", while a
     * 5391 node needing no module step sends "nodeFinal".
     */
    private void sendSettleAccounts(boolean moduleEnd) {
        sendRawMessage(new BaseSendMessage() {
            @Override
            public int getAction() {
                int code;
                if (courseMode == 0) {
                    code = 1331;
                } else {
                    code = 1731;
                }
                return code;
            }

            @Override
            public JSONObject getParams() {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("readAccount", moduleEnd ? "moduleFinal" : "nodeFinal");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return jsonObject;
            }
        }.buildSendJsonString());
    }

    /**
     * Closes the speech page first, then lets the open play or sudoku page show the score. When
     * its animation ends, that page is dismissed and the next node is requested 200 ms later. The
     * play page is checked first, so the sudoku page only gets the score when no play page exists.
     */
    private void showAddScore(AddScoreInfo addScoreInfo) {
        if (mEnSpeakQuestionFragment != null) {
            // close the speech evaluation page
            mEnSpeakQuestionFragment.finish();
        }

        if (playFragment !=null){
            playFragment.showAddScore(addScoreInfo, new PlayAIClassFragment.AddScoreListener() {

                @Override
                public void onFinish() {
                    dismissPlayFragment();
                    rootView.postDelayed(AIClassFragment.this::sendNextNode, 200);
                }
            });
        }else if (sudokuFragment !=null){
            sudokuFragment.showAddScore(addScoreInfo, new SudokuQuestionFragment.AddScoreListener() {

                @Override
                public void onAddScoreFinished() {
                    dismissSudokuFragment();
                    rootView.postDelayed(AIClassFragment.this::sendNextNode, 200);
                }
            });
        }


    }

    /**
     * Requested either after a score animation finishes or after a cell video whose cell has no
     * question.
     */
    private void sendNextNode() {
        sendRawMessage(new BaseSendMessage() {
            @Override
            public int getAction() {
                int code;
                if (courseMode == 0) {
                    code = 1333;
                } else {
                    code = 1733;
                }
                return code;
            }
        }.buildSendJsonString());
    }

    /**
     * Chooses the id sent as the AI course id. For example, mode 2 with aiExerciseId 42 sends
     * "42", while mode 2 with aiExerciseId 0, or any other mode, sends mAiCourseId.
     */
    private void sendStartMessage() {
        AIClassStartMessage sendMessage;
        String aiCourseId ;

        if (courseMode == 2 && aiExerciseId != 0) {
            aiCourseId = String.valueOf(aiExerciseId);
        }else {
            aiCourseId =mAiCourseId;
        }
        sendMessage = new AIClassStartMessage(mCourseId, aiCourseId, initialProgress, courseMode);
        LogUtil.debug("ztzt", "sendStartMessage\uff1a" + sendMessage.buildSendJsonString());
        sendRawMessage(sendMessage.buildSendJsonString());
    }

    /**
     * Sends nothing when the cell or its inner cellInfo is null; otherwise reports 1324 or 1724
     * with the branch and cell ids.
     */
    private void sendCellComplete(DataCellInfo currentCellInfo) {
        // report that the cell has been played
        if (currentCellInfo != null && currentCellInfo.cellInfo != null) {
            int completeAction = courseMode==0 ? 1324 : 1724;
            AIClassVideoCompleteMessage completeMessage =
                    new AIClassVideoCompleteMessage(completeAction, currentCellInfo.cellInfo.branchId,
                            currentCellInfo.cellInfo.cellId);
            sendRawMessage(completeMessage.buildSendJsonString());
        }
    }

    private void showLoading() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    private void hideLoading() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Stops the current clip before the path changes. Playback itself starts in onPrepared, which
     * pairs its "prepare" timestamp with the "prepareAsync" one recorded here.
     */
    private void playCellVideo(final DataCellInfo info) {
        showLoading();
        videoView.stopPlayback();

        String videoUrl = info.getVideoUrl();
        mCurrentVideoUrl = videoUrl;
        videoView.setVideoPath(videoUrl);
        playVodConnectMap.put("prepareAsync", System.currentTimeMillis());
    }

    // video-only course
    private void playOnlyVideo(AIClassOnlyVideoDataInfo info) {
        showLoading();
        videoView.stopPlayback();

        String videoUrl = info.getVideoUrl();
        mCurrentVideoUrl = videoUrl;
        videoView.setVideoPath(videoUrl);
        playVodConnectMap.put("prepareAsync", System.currentTimeMillis());
    }

    /**
     * The flag must be set before the new path loads so that the completion of this clip is routed
     * to the animation branch.
     */
    private void playAnimation(final DataCellInfo info) {
        showLoading();
        videoView.stopPlayback();
        playingAnimation = true;

        String animationUrl = info.getAnimationUrl();
        mCurrentVideoUrl = animationUrl;
        videoView.setVideoPath(animationUrl);
        playVodConnectMap.put("prepareAsync", System.currentTimeMillis());
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        // Arguments are read here, before any view exists, because sendStartMessage later depends
        // on both values.
        if (getArguments() != null) {
            initialProgress = getArguments().getInt("progress", 1);
            aiExerciseId = getArguments().getLong("aiExerciseId");
        }

        View v = View.inflate(getContext(), R.layout.fragment_ai_class, null);
        return v;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        // resolveCourseMode runs before setPlayerListeners because the progress listener is
        // registered only in video-only mode. bindViews runs before both, since they use videoView
        // and actionBarView.
        super.onViewCreatedImpl(view, savedInstanceState);

        // course type: 0: AI course, 1: video-only course, 2: exercise and others
        resolveCourseMode();
        bindViews(view);

        setPlayerListeners();
        initActionBar();
    }

    /**
     * The parameter shadows the field: the field is set to the root_view child, which is the view
     * the tap listener and the delayed next-node posts use.
     */
    private void bindViews(View rootView) {
        this.rootView = rootView.findViewById(R.id.root_view);
        videoView = rootView.findViewById(R.id.ijkVideoView);
        actionBarView = rootView.findViewById(R.id.videoActionBarView);
        progressBar = rootView.findViewById(R.id.progressBar);

        // Must run after videoView is bound, since it sets that view's layout parameters.
        layoutVideoView();
    }

    /**
     * Back clicks go through the same confirmation as the hardware back key. The title is hidden
     * when the course name is empty or the literal text "null".
     */
    private void initActionBar() {
        actionBarView.hideRightControlView();
        actionBarView.hideSpeedText();
        actionBarView.hideDefinitionText();

        actionBarView.setBackButtonClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                confirmExit();
            }
        });

        if (TextUtils.isEmpty(mCourseName) || "null".equals(mCourseName)) {
            actionBarView.hideTitleText();
        } else {
            actionBarView.setTitleText(mCourseName);
        }

        mStateLayoutView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                actionBarView.toggleControls();
            }
        });

        rootView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                actionBarView.toggleControls();
            }
        });
    }

    /**
     * Sent from the completion listener in video-only mode instead of any cell-completion report.
     */
    private void sendOnlyVideoEnd() {
        sendRawMessage(new BaseSendMessage() {
            @Override
            public int getAction() {
                return 1503;
            }
        }.buildSendJsonString());
    }

    private void setPlayerListeners() {
        videoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer) {
                if (isOnlyVideo()) {
                    sendOnlyVideoEnd();
                }else if (playingAnimation) {
                    playingAnimation = false;
                    sendAnimationFinished();
                    if (currentCellInfo.isSchedulePlayVideo()) {
                        playCellVideo(currentCellInfo);
                    } else {
                        onVideoFinished();
                    }
                } else {
                    onVideoFinished();
                }
                actionBarView.showPlayButton();
            }
        });

        videoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(final IMediaPlayer iMediaPlayer) {
                // The listener starts playback itself; setVideoPath in the play methods only
                // prepares the clip.
                playVodConnectMap.put("prepare", System.currentTimeMillis());
                iMediaPlayer.start();
                actionBarView.setVideoView(videoView);
                actionBarView.updateTimeText(0, (int) iMediaPlayer.getDuration());
                actionBarView.refreshDuration();
                actionBarView.showPauseButton();
                // the AI class allows seeking
                actionBarView.setCanTouchSeekBar(true);
                hideStateLayout();
                hideLoading();

                // the video-only course resumes from the last watched position
                if (isOnlyVideo()) {
                    // An offset of 0 means playback starts at the beginning; any other value is
                    // cast to int before seeking.
                    if (onlyVideoDataInfo.vodOffset!=0){
                        videoView.seekTo((int) onlyVideoDataInfo.vodOffset);
                    }
                    sendVideoStart();
                }
                startPlayDot();


                // Exceptions from connection logging are printed and swallowed, so a logging
                // failure cannot stop the prepared clip from playing.
                try {
                    doPlayConnectLog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        videoView.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
                // The timestamp of every info code is recorded, not only the buffering codes
                // handled below.
                playInfoMap.put(String.valueOf(what), System.currentTimeMillis());
                if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_START) {  // buffering started
                    mBufferStartTime = System.currentTimeMillis();
                } else if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_END) { // buffering ended
                    // Only stalls of at least one second are logged. For example, buffering that
                    // starts at t and ends at t+1500 is logged with freezeTime 1500 and the
                    // current position, while a stall of 800 ms is not.
                    long freezeTime = System.currentTimeMillis() - mBufferStartTime;
                    if (freezeTime >= 1000L) {
                        VodLogBean bean = new VodLogBean();
                        bean.url = mCurrentVideoUrl;
                        bean.progress = videoView.getCurrentPosition();
                        bean.freezeTime = freezeTime;
                        bean.sceneType = LogConstant.aiKey;
                        bean.player = LogConstant.ijkPlayerName;
                        LogUtils.sendVod(getContext(), bean);
                    }
                }
                return false;
            }
        });

        videoView.setOnNativeInvokeListener(new IjkMediaPlayer.OnNativeInvokeListener() {
            @Override
            public boolean onNativeInvoke(int type, Bundle args) {
                // The timestamp of every native event type is recorded before the single type
                // handled below.
                playNativeInvokeMap.put(String.valueOf(type), System.currentTimeMillis());
                // the player is about to open the TCP connection
                if (type == 131074 && args != null) {
                    mVideoUrlIp = args.getString("ip");
                }
                return false;
            }
        });


        // Whether to report progress is decided once, when the listeners are set, from the mode
        // resolved just before.
        if (isOnlyVideo()){
            actionBarView.setVideoProgressListener(new VideoActionBarView.VideoProgressListener() {
                @Override
                public void onProgressChanged(int progress) {
                    reportPlayProgress(progress);
                }
            });
        }
    }

    /**
     * Two gates apply: at least 5000 ms since the last check, and progress at least 5000 beyond
     * the last reported offset. For example, with a report at time T and offset 10000, progress
     * 14000 at T+6000 sends nothing but resets the clock, and progress 20000 at T+12000 sends
     * offset 20000.
     */
    private void reportPlayProgress(int progress) {
        if (System.currentTimeMillis() - lastReportMillis < 5000) {
            return;
        }

        lastReportMillis = System.currentTimeMillis();
        if ((progress - reportedPosition) >= 5000) {
            reportedPosition = progress;
            sendRawMessage(new BaseSendMessage() {
                @Override
                public int getAction() {
                    return 1502;
                }

                @Override
                public JSONObject getParams() {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        // playedTime is always sent as 5, whatever the real gap between reports.
                        jsonObject.put("playedTime",5);
                        jsonObject.put("offset", reportedPosition);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return jsonObject;
                }
            }.buildSendJsonString());
        }
    }

    /**
     * Sent from onPrepared in video-only mode, after any resume seek has been issued.
     */
    private void sendVideoStart() {
        sendRawMessage(new BaseSendMessage() {
            @Override
            public int getAction() {
                return 1501;
            }
        }.buildSendJsonString());
    }

    /**
     * The cell is reported complete before the question or next-node step, and the play dot stops
     * only after that step has started.
     */
    private void onVideoFinished() {
        // seeking is disabled once playback has finished
        actionBarView.setCanTouchSeekBar(false);

        sendCellComplete(currentCellInfo);

        if (currentCellInfo.hasQuestion()) {

            showCellQuestion(currentCellInfo);
        } else {
            sendNextNode();
        }
        stopPlayDot();
    }

    /**
     * Closing the sudoku page also closes the speech page, so this one call clears all three
     * question views.
     */
    private void clearQuestions() {
        dismissPlayFragment();
        dismissSudokuFragment();
    }


    private void dismissPlayFragment() {
        if (playFragment != null) {
            playFragment.finish();
            playFragment = null;
        }
    }

    /**
     * The speech page is finished here but its field is not set to null.
     */
    private void dismissSudokuFragment(){
        if (sudokuFragment != null) {
            sudokuFragment.finish();
            sudokuFragment = null;
        }
        if (mEnSpeakQuestionFragment !=null){ // speech evaluation
            mEnSpeakQuestionFragment.finish();
        }
    }


    /**
     * Existing pages are cleared before the data checks, so bad data leaves no question on screen
     * and only shows a toast. For showType 523 or 524, the cell and branch ids are written into
     * the same questionInfo object the cell holds before the speech page opens.
     */
    private void showCellQuestion(final DataCellInfo data) {
        hideStateLayout();
        clearQuestions();
        if (data == null || data.cellInfo == null || data.cellInfo.questionInfo == null) {
            com.solsabex.framework.utils.ToastUtils.showShortToast(getActivity(), "\u9898\u76ee\u6570\u636e\u51fa\u9519\uff0c\u8bf7\u9000\u51fa\u91cd\u8bd5");
            return;
        }

        if (data.cellInfo.questionInfo.showType==523||data.cellInfo.questionInfo.showType==524){
            SubmitQuestionInfo submitQuestionInfo = new SubmitQuestionInfo();
            submitQuestionInfo.questionInfo = data.cellInfo.questionInfo;
            submitQuestionInfo.questionInfo.cellId = data.cellInfo.cellId;
            submitQuestionInfo.questionInfo.branchId = data.cellInfo.branchId;
            showEnSpeakQuestion(submitQuestionInfo);
            return;
        }

        if (data.cellInfo.questionInfo.isSudoku()) {
            sudokuFragment = SudokuQuestionFragment.newInstance(data, new SudokuQuestionFragment.SubmitSudokuListener() {
                @Override
                public void onSubmit(boolean isRight, QuestionInfo questionInfo, SubmitAIClassQuestionSendMessage sendMessage) {
                    // The submission is posted to the UI thread before the result dialog is built.
                    UiThreadHandler.post(() -> submitResult(isRight, questionInfo, sendMessage));
                }

                private void submitResult(boolean isRight, QuestionInfo questionInfo, SubmitAIClassQuestionSendMessage sendMessage) {
                    showAnswerResult(isRight, questionInfo, sendMessage.buildSendJsonString());
                }
            });
            showFragment(sudokuFragment);
        } else {
            playFragment = PlayAIClassFragment.newInstance(data, new PlayAIClassFragment.SubmitListener() {
                @Override
                public void onSubmit(final String answer, final boolean isRight, QuestionInfo question, SubmitAIClassQuestionSendMessage sendMessage) {
                    // On the play page, an answer given after mQuestionFinished only shows a toast
                    // and is not sent.
                    if (mQuestionFinished) {
                        ToastUtils.showToast(getContext(), "\u8001\u5e08\u5df2\u7ecf\u5173\u95ed\u4f5c\u7b54");
                    } else {
                        UiThreadHandler.post(() -> submitResult(isRight, question, sendMessage));
                    }
                }

                private void submitResult(boolean isRight, QuestionInfo question, SubmitAIClassQuestionSendMessage sendMessage) {
                    showAnswerResult(isRight, question, sendMessage.buildSendJsonString());
                }
            },courseMode);
            showFragment(playFragment);
        }

    }

    /**
     * The submit message built by the question page is sent only from the update listener given to
     * the result dialog. If the dialog cannot be created, the method returns and nothing is sent.
     */
    private void showAnswerResult(boolean isRight, QuestionInfo questionInfo, final String allResults) {
        final QuestionAnswerLottiePlayDialog dialog = (QuestionAnswerLottiePlayDialog) FrameDialog.createCompactDialog(getActivity(), QuestionAnswerLottiePlayDialog.class, 60);
        if (dialog == null) {
            return;
        }
        dialog.setCanceledOnTouchOutside(false);
        dialog.setEnableCancelOnBackPressed(false);

        boolean isAwesome = isRight;
        // A wrong answer on a difficulty-1 question still gets the positive sound and animation; a
        // wrong answer at difficulty 2 gets the negative ones.
        if (!isRight && questionInfo.difficulty == 1) {
            isAwesome = true;
        }

        getUIFragmentHelper().playSound(isAwesome ? "music/answer_right.mp3" : "music/answer_wrong.mp3", false);

        dialog.playAnimation(isAwesome ? "questionAwesome/images" : "questionBad/images",
                isAwesome ? "questionAwesome/awesome.json" : "questionBad/bad.json", new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        sendRawMessage(allResults);
                    }
                }, isAwesome ? "\u56de\u7b54\u6b63\u786e\uff0c\u771f\u68d2\uff01" : "\u4e89\u53d6\u4e0b\u6b21\u7b54\u5bf9\u54e6~\u52a0\u6cb9\uff01");
        dialog.show(this);
    }

    /**
     * Fits a 16:9 box in landscape screen size. For example, 2340x1080 has a ratio of about 2.17,
     * above 1.78, so the box is 1920x1080. A 1024x768 screen has a ratio of about 1.33, so the box
     * is 1024x576. Either way it is centred.
     */
    private void layoutVideoView() {
        int screenWidth = UIUtils.getScreenWidth(getActivity());
        int screenHeight = UIUtils.getScreenHeight(getActivity());

        // make sure the size is in landscape
        if (screenWidth < screenHeight) {
            // Width and height are swapped when the view is created in portrait, so the box is
            // always computed for landscape.
            int temp = screenHeight;

            screenHeight = screenWidth;
            screenWidth = temp;
        }

        final float DEFAULT_RATIO = 16.0f / 9.0f;
        float screenRatio = screenWidth * 1.0f / screenHeight;
        RelativeLayout.LayoutParams lp;
        if (screenRatio <= DEFAULT_RATIO) {
            int height = (int) (screenWidth * 9 * 1.0f / 16);
            lp = new RelativeLayout.LayoutParams(screenWidth, height);
        } else {
            int width = (int) (screenHeight * 16.0f / 9.0f);
            lp = new RelativeLayout.LayoutParams(width, screenHeight);
        }

        lp.addRule(RelativeLayout.CENTER_IN_PARENT);

        videoView.setLayoutParams(lp);
    }

    private void hideStateLayout() {
        setStateLayoutGone();
    }

    /**
     * The cup dialog is opened only from this dialog's cancel listener; if this dialog cannot be
     * created, neither the cup nor finishCourse follows from here.
     */
    private void showExamFinishDialog() {
        final ExamFinishDialog dialog = (ExamFinishDialog) FrameDialog.createCompactDialog(getActivity(), ExamFinishDialog.class, 0);
        if (dialog == null) {
            return;
        }

        dialog.setContentWithHint(R.drawable.finish_task_icon, "wow!\u606d\u559c\u4f60~\u5b8c\u6210 \u5b66\u4e60\u4efb\u52a1", true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnParentClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setOnCancelListener(new DialogFragment.OnCancelListener() {
            @Override
            public void onCancel(DialogFragment<?> dlg) {
                showAwardCup();
            }
        });
        dialog.show(this);
    }

    /**
     * Reads the award info stored by the settlement message of the matching mode: 5564 for
     * video-only, 5364/5764 otherwise.
     */
    private void showAwardCup() {
        if (isOnlyVideo()){
            showCupDialog(onlyVideoAwardInfo.getCupType());
        }else {
            showCupDialog(awardInfo.getCupType());
        }

    }

    /**
     * When the dialog cannot be created, the course is finished at once so the exit still happens;
     * otherwise finishCourse runs from the cancel listener.
     */
    private void showCupDialog(int cupType) {
        final AIClassCupDialog dialog = (AIClassCupDialog) FrameDialog.createCompactDialog(getActivity(), AIClassCupDialog.class, 0);
        if (dialog == null) {
            // the cup dialog could not be created, finish directly
            finishCourse();
            return;
        }

        dialog.setGrade(cupType);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setOnCancelListener(new DialogFragment.OnCancelListener() {
            @Override
            public void onCancel(DialogFragment<?> dlg) {
                finishCourse();
            }
        });
        dialog.show(this);
    }

    /**
     * Question pages are closed and the mode's finish code is sent at once. The socket is stopped
     * only in exitLive, one second later.
     */
    private void finishCourse() {
        // the exit message has to be sent here
        clearQuestions();

        if (isOnlyVideo()){
            sendOnlyVideoFinished();
        }else {
            sendExitCourse();
        }

        UiThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Set again before exiting, so a confirmExit reached during the delay skips the
                // quit message.
                courseSettled = true;
                exitLive();
            }
        }, 1000);
    }



    /**
     * Setting mWebSocketManager to null makes every later sendRawMessage call a no-op, so nothing
     * can be sent after this point. The page finish is posted rather than called directly.
     */
    private void exitLive() {
        final Intent intent = new Intent("action_exit_live");
        MsgCenter.sendLocalBroadcast(intent);
        if (mWebSocketManager != null) {
            mWebSocketManager.removeCallBack(this);
            mWebSocketManager.stop();
            mWebSocketManager = null;
        }
        setPortrait();

        UiThreadHandler.post(() -> finishPage());
    }

    private void finishPage() {
        finish();
    }

    /**
     * The back key is consumed and routed through the exit confirmation instead of closing the
     * page.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // back key
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Does nothing once exitLive has dropped the socket manager.
     */
    private void sendRawMessage(final String message) {
        if (this.mWebSocketManager != null) {

            this.mWebSocketManager.sendMessage(message);
        }
    }

    @Override
    protected void exitLiveScene() {
    }

    @Override
    protected boolean isAiClass() {
        return true;
    }

    /**
     * Releases the player and leaves fullscreen only while an activity is still attached.
     */
    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        releaseVideo();

        if (getActivity() != null) {
            Utils.exitFullscreen(getActivity());
        }
    }

    private void releaseVideo() {
        if (videoView != null) {
            videoView.release(true);
        }
    }

    /**
     * The dialog cannot be dismissed by tapping outside or pressing back, so one of its two
     * buttons must be chosen.
     */
    protected void confirmExit() {
        final CommonDialog dialog = (CommonDialog) FrameDialog.createCompactDialog(getActivity(), CommonDialog.class, 189);
        dialog.showContent("\u9000\u51fa\u8bfe\u7a0b", "\u5373\u5c06\u9000\u51fa\u8bfe\u7a0b\uff0c\u8fd9\u53ef\u80fd\u5bfc\u81f4\u60a8\u9519\u8fc7\u8bfe\u7a0b\u5185\u5bb9\uff0c\u786e\u5b9a\u9000\u51fa\u5417\uff1f", "\u53d6\u6d88", "\u786e\u5b9a", new CommonDialog.OnCallBack() {
            @Override
            public void onLeftClick() {
                dialog.dismiss();
            }

            @Override
            public void onRightClick() {

                BoxLogUtils.logEvent("aizbk110", LogUtils.buildNumberMap(),true);

                // The quit code is sent only while the course is unsettled; the exit below runs
                // one second later in either case.
                if (!courseSettled) {
                    // the quit message has to be sent before the settlement
                    sendQuitMessage();
                }
                UiThreadHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        exitLive();
                    }
                }, 1000);
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.setEnableCancelOnBackPressed(false);
        dialog.show(this);
    }

    /**
     * These overrides read their values straight from the video view.
     */
    @Override
    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    @Override
    public float getVideoOutputFramesPerSecond() {
        return videoView.getVideoOutputFramesPerSecond();
    }

    @Override
    public float getTcpSpeed() {
        return videoView.getTcpSpeed();
    }

    @Override
    public String getSceneType() {
        return LogConstant.aiKey;
    }
}
