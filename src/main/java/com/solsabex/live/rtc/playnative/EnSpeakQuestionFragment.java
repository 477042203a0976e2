/*
 * Runs one spoken-English question: after a short fade-out cue it obtains microphone permission,
 * makes sure the evaluation engine is initialised, then records and scores the learner's reading
 * against the question's answer. Recording ends when the ten-second countdown runs out or the
 * submit view is tapped, and the engine then reports back through a VoxEvalRecordListener. Scores
 * are graded with the read-mark rules, and the outcome reaches the host through SpeakListener as a
 * JSON string built by EnSpeakResultMessage. The fields startTime, voxResult and resultSent carry
 * state between the recording start, the engine callbacks and the result dialogs.
 */
package com.solsabex.live.rtc.playnative;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.lanvatia.cube.util.constant.ErrorCode;
import com.solsabex.framework.app.fragment.BaseSubFragment;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.fragment.DialogFragment;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.utils.UiThreadHandler;
import com.solsabex.live.bean.EnSpeakResultMessage;
import com.solsabex.live.bean.QuestionInfo;
import com.solsabex.live.bean.ReadMarkRulesInfo;
import com.solsabex.live.lanvatia.AIEngineHelper;
import com.lanvatia.LanvatiaEvalService;
import com.solsabex.live.rtc.R;
import com.solsabex.live.rtc.fragment.BaseLiveFragment;
import com.solsabex.live.rtc.fragment.MainLiveFragment;
import com.solsabex.live.rtc.log.LogConstant;
import com.solsabex.live.rtc.log.LogUtils;
import com.solsabex.live.rtc.log.bean.StatLogBean;
import com.solsabex.live.utils.ToastUtils;
import com.cyvorio.rc.commons.services.permission.PermissionDialogClickListener;
import com.cyvorio.rc.commons.services.permission.PermissionRequestListener;
import com.cyvorio.rc.commons.services.permission.PermissionService;
import com.cyvorio.rc.commons.services.voxeval.VoxEvalRecordListener;
import com.cyvorio.rc.commons.services.voxeval.VoxEvalService;
import com.cyvorio.rc.commons.services.voxeval.VoxResult;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.commons.xutils.CommonUIFragmentHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class EnSpeakQuestionFragment extends BaseUIFragment<CommonUIFragmentHelper> {

    /**
     * Argument keys under which showQuestion stores the question and its grading rules;
     * onViewCreatedImpl reads them back with the same keys.
     */
    public static String questionKey = "question";
    public static String ruleKey = "rule";

    private PermissionService permissionService;

    private View readyView;
    private View goView;
    private View submitView;
    private TextView countdownText;
    private TextView titleText;
    private LottieAnimationView animView;

    /**
     * Evaluation mode passed to the engine; it starts in word mode and switches to sentence mode
     * only when the question's show type is 524.
     */
    private VoxEvalService.VoxType voxType = VoxEvalService.VoxType.en_word_child;
    /**
     * Value handed to startEvaluation with the answer; it stays 0 unless the show type is 523 or
     * 524, where it becomes 10.
     */
    private int recordTimes = 0;
    private QuestionInfo questionInfo;
    private ReadMarkRulesInfo rulesInfo;
    /**
     * Last non-null engine result, stored by onResult and read later by showResultDialog to pick
     * the animation level.
     */
    private VoxResult voxResult;
    private boolean aiClass;

    /**
     * Ten-second recording limit ticking once per second; the remaining seconds are shown only
     * near the end, and expiry stops recording the same way the submit view does.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(10000, 1000) {
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 3500 ms left shows as 3s; nothing is displayed while
            // 4000 ms or more remain.
            if (millisUntilFinished < 4000) {
                countdownText.setVisibility(View.VISIBLE);
                countdownText.setText(millisUntilFinished / 1000 + "s");
            }
        }

        public void onFinish() {
            stopRecording();
        }
    };

    private AIEngineHelper engineHelper;
    /**
     * Start of the timed attempt; reset when recording starts and again when the engine reports
     * onStart, and the time elapsed since then is sent as the answer duration.
     */
    private long startTime = System.currentTimeMillis();
    /**
     * Set once the incorrect-result dialog has delivered its result, so a repeated cancel does not
     * report the same attempt twice.
     */
    private boolean resultSent = false;

    /**
     * Receiver of the outcome; cleared in onPanelClosed, after which results and failures are no
     * longer forwarded.
     */
    private SpeakListener speakListener;

    public interface SpeakListener {
        void onSpeakClosed();

        void onSpeakResult(String speakResult);

        void onSpeakFailed(String speakFailed);

    }

    /**
     * Puts the question, rules, creation time and AI-class flag into the arguments and shows the
     * new fragment on top of the given one; the caller sets the SpeakListener on the returned
     * instance to receive the outcome.
     */
    public static EnSpeakQuestionFragment showQuestion(BaseSubFragment fragment, QuestionInfo questionInfo, ReadMarkRulesInfo rulesInfo, boolean aiClass) {
        EnSpeakQuestionFragment enAnswerReadFragment = new EnSpeakQuestionFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(EnSpeakQuestionFragment.questionKey, questionInfo);
        bundle.putSerializable(EnSpeakQuestionFragment.ruleKey, rulesInfo);
        bundle.putSerializable("time", System.currentTimeMillis());
        bundle.putBoolean("isAiClass", aiClass);
        enAnswerReadFragment.setArguments(bundle);
        fragment.showFragment(enAnswerReadFragment);

        return enAnswerReadFragment;
    }

    public void setSpeakListener(SpeakListener speakListener) {
        this.speakListener = speakListener;
    }

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setTitleStyle(1);
        setStatusTintBarEnable(false);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        // Obtained before any recording step because startEngine, startRecording and stopRecording
        // all rely on it.
        engineHelper = AIEngineHelper.getInstance(getActivity());
        View containerView = View.inflate(getActivity(), R.layout.english_speak_quesiont, null);
        return containerView;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);

        readyView = view.findViewById(R.id.en_speak_question_ready);
        titleText = view.findViewById(R.id.en_speak_question_title);
        goView = view.findViewById(R.id.en_speak_question_go);
        countdownText = view.findViewById(R.id.en_speak_question_countdown);
        animView = view.findViewById(R.id.en_speak_question_anim);

        submitView = view.findViewById(R.id.en_speak_question_submit);
        // Tapping submit logs a success event and ends the recording early; the score itself still
        // arrives later through the engine's onResult callback.
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> sumMap = LogUtils.buildNumberMap();
                sumMap.put("character", MainLiveFragment.mIsLecture ? "0" : "1");
                MobclickAgent.onEvent(getContext(), "__live_record_successful", sumMap);
                stopRecording();
            }
        });
        // Ready cue: the ready view stays for 1000 ms, then fades out over 500 ms; the start sound
        // plays when the animation begins, and only when it ends does the go view appear and the
        // permission request start the recording flow.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(500);
        alphaAnimation.setStartOffset(1000);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                String filePath = "music/begin_read.mp3";
                getUIFragmentHelper().playSound(filePath, false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                readyView.setVisibility(View.INVISIBLE);
                goView.setVisibility(View.VISIBLE);
                requestRecordPermission();
            }


            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        readyView.startAnimation(alphaAnimation);
        // These fields are set synchronously here, before the animation end that first uses them.
        if (getArguments() != null) {
            questionInfo = (QuestionInfo) getArguments().getSerializable(questionKey);
            rulesInfo = (ReadMarkRulesInfo) getArguments().getSerializable(ruleKey);
            aiClass = getArguments().getBoolean("isAiClass");

            // Show type 524 selects sentence evaluation and 523 word evaluation; Math.min yields
            // 10 in both cases, and any other show type keeps word mode with recordTimes 0.
            if (questionInfo.showType == 524) {
                recordTimes = Math.min(10, 40);
                voxType = VoxEvalService.VoxType.en_sent_child;
            }
            if (questionInfo.showType == 523) {
                recordTimes = Math.min(10, 20);
                voxType = VoxEvalService.VoxType.en_word_child;
            }
            LogUtil.info("qifa", "questionInfo.stem: " + questionInfo.stem + ",isAiClass:" + aiClass);
            // For AI classes the stem is parsed as JSON and its content field becomes the visible
            // title; an empty content or a parse error leaves the title as the layout defines it,
            // while other classes hide it.
            if (aiClass) {
                try {
                    JSONObject object = new JSONObject(questionInfo.stem);
                    String title = object.optString("content");
                    if (!TextUtils.isEmpty(title)) {
                        titleText.setText(title);
                        titleText.setVisibility(View.VISIBLE);
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                titleText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Starts recording at once if the engine is ready; otherwise it initialises the engine and
     * starts recording from the success callback, or takes the recognition-failure path if
     * initialisation fails. Without a context it returns without doing anything.
     */
    private void startEngine() {
        if (engineHelper.isReady()) {
            LogUtil.debug("ztzt", "已经初始化过驰声");
            startRecording();
        } else {
            if (getContext() == null) {
                return;
            }
            engineHelper.initEngine(getContext(),
                    new LanvatiaEvalService.LanvatiaInitListener() {
                        @Override
                        public void onInitSuccess() {
                            LogUtil.debug("ztzt", "onInitSuccess");
                            startRecording();
                        }

                        @Override
                        public void onInitError(int i, ErrorCode.ErrorMsg errorMsg) {
                            LogUtil.debug("ztzt", "onInitError");
                            onRecognizeFailed();
                        }
                    });
        }
    }

    /**
     * Entry point of the recording flow, called when the ready animation ends. If permission is
     * already held it goes straight to startEngine; otherwise it registers listeners and asks the
     * permission service, whose callbacks either continue to startEngine or close the fragment.
     * With no context it just closes.
     */
    private void requestRecordPermission() {
        if (getContext() == null) {
            finish();
            return;
        }
        if (permissionService == null) {

            // Looked up by the service name through the context and cached in the field for later
            // calls.
            permissionService = (PermissionService) getContext().getSystemService("service_permission");
        }
        if (permissionService.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
            LogUtil.debug("ztzt", "有录音权限 initAIEngine()");
            startEngine();
        } else {
            LogUtil.debug("ztzt", "没有录音权限 Request");

            // A new listener is added on each request; a grant continues the flow, while denial
            // and permanent denial close the fragment without calling onPermissionDenied.
            permissionService.getObserver().addListener(new PermissionRequestListener() {
                @Override
                public void onPermissionDenied(String permission) {
                    LogUtil.debug("ztzt", "onPermissionDenied");
                    finish();
                }

                @Override
                public void onPermissionGranted(String permission) {
                    startEngine();
                }

                @Override
                public void onForeverDenied(String permission) {
                    LogUtil.debug("ztzt", "onForeverDenied");
                    finish();
                }
            });

            permissionService.setPermissionDialogClickListener(new PermissionDialogClickListener() {
                @Override
                public void onPositiveClick(String... strings) {
                }

                // Declining the explanation dialog reports a failed answer and logs a stat before
                // closing.
                @Override
                public void onNegativeClick(String... strings) {
                    onPermissionDenied();
                    finish();
                }
            });

            permissionService.requestPermissions(getActivity(), "语音答题需要使用录音权限", true, Manifest.permission.RECORD_AUDIO);
        }
    }

    /**
     * Handles the platform result for request code 0x100: a granted RECORD_AUDIO calls
     * startRecording directly rather than going through startEngine, and any other outcome for
     * that code counts as a denial.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 0x100) {
            if (permissions.length > 0 && Manifest.permission.RECORD_AUDIO.equals(permissions[0])) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startRecording();
                    return;
                }
            }
            onPermissionDenied();
        }
    }

    /**
     * Reports the attempt as not correct, with zero duration and no evaluation result, and logs a
     * stat with reason LogConstant.code101 when a context is still available; it does not close
     * the fragment itself.
     */
    private void onPermissionDenied() {
        ToastUtils.showToast(getContext(), "未授权麦克风，我听不见哦，快去设置吧");
        if (speakListener != null) {
            speakListener.onSpeakResult(new EnSpeakResultMessage(questionInfo, false, 0, null, false, aiClass).buildSendJsonString());
        }
        if (getContext() != null) {
            StatLogBean bean = new StatLogBean();
            bean.subType = LogConstant.lanvatiaName;
            bean.status = 1;
            bean.reason = LogConstant.code101;
            bean.statId = questionInfo.questionId;
            bean.isLecturer = BaseLiveFragment.mIsLecture;
            LogUtils.sendStat(getContext(), bean);
        }
    }

    /**
     * Logs the start, restarts the countdown and the looping recording animation, then hands the
     * expected answer, mode and recordTimes to the engine; everything after that happens in the
     * listener callbacks.
     */
    private void startRecording() {

        HashMap<String, String> numberMap = LogUtils.buildNumberMap();
        numberMap.put("character", MainLiveFragment.mIsLecture ? "0" : "1");
        MobclickAgent.onEvent(getContext(), "__live_record_start", numberMap);
        String logId = MainLiveFragment.mIsLecture ? "aizbk070" : "aizbk045";
        BoxLogUtils.logEvent(logId, LogUtils.buildNumberMap(), true);

        // Reset here so the duration measures this attempt rather than the time since the fragment
        // was created.
        startTime = System.currentTimeMillis();
        countDownTimer.start();
        animView.setImageAssetsFolder("record/images");
        animView.setAnimation("record/record.json");
        animView.setRepeatCount(LottieDrawable.INFINITE);
        animView.setScale(0.5f);
        animView.playAnimation();
        //开始评测
        engineHelper.startEvaluation(questionInfo.answer, voxType, recordTimes, new VoxEvalRecordListener() {
            @Override
            public void onStart() {
                LogUtil.debug("ztzt", "onStart");
                startTime = System.currentTimeMillis();
            }

            // Engine error: logs a stat with reason LogConstant.code103 and an analytics failure
            // event carrying the code as onError:<code>, then takes the common failure path, which
            // posts itself to the UI thread.
            @Override
            public void onError(final int i) {
                LogUtil.debug("ztzt", "onStart");
                StatLogBean bean = new StatLogBean();
                bean.subType = LogConstant.lanvatiaName;
                bean.status = 1;
                bean.reason = LogConstant.code103;
                bean.statId = questionInfo.questionId;
                bean.isLecturer = BaseLiveFragment.mIsLecture;
                LogUtils.sendStat(getContext(), bean);
                HashMap<String, String> fl = LogUtils.buildNumberMap();
                fl.put("character", MainLiveFragment.mIsLecture ? "0" : "1");
                int d = i;
                String s = "onError:" + d;
                fl.put("errorCode", s);
                MobclickAgent.onEvent(getContext(), "__live_record_fail", fl);
                onRecognizeFailed();

            }

            @Override
            public void onResult(final int wait, boolean b, String s, final VoxResult voxResult) {
                LogUtil.debug("ztzt", "onResult");
                // Results that arrive after the fragment has lost its activity are dropped; the
                // rest runs on the UI thread because it touches views and dialogs.
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        if (voxResult == null) {

                            // A null result with code 10031 is handled as missing microphone
                            // permission, and any other null result as a failed recognition.
                            if (wait == 10031) {
                                onPermissionDenied();
                            } else {
                                onRecognizeFailed();
                            }
                        } else {
                            HashMap<String, String> dl = LogUtils.buildNumberMap();
                            String s = "" + (System.currentTimeMillis() - startTime);
                            dl.put("duration", s);
                            dl.put("score", voxResult.score + "");
                            BoxLogUtils.logEvent(MainLiveFragment.mIsLecture ? "aizbk072" : "aizbk047", dl, true);

                            dl.put("character", MainLiveFragment.mIsLecture ? "0" : "1");
                            MobclickAgent.onEvent(getContext(), "__live_record_successful", dl);

                            EnSpeakQuestionFragment.this.voxResult = voxResult;

                            // Grading: a rule matches when lo <= score < hi, and the last matching
                            // rule decides. With rules [0,60) wrong and [60,101) right, a score of
                            // 59 is incorrect and 60 is correct; no rules, or no matching rule,
                            // counts as correct.
                            boolean isCorrect = true;
                            if (rulesInfo != null && rulesInfo.list != null) {
                                for (ReadMarkRulesInfo.RulesInfo rulesInfo : rulesInfo.list) {

                                    if (voxResult.score >= rulesInfo.lo && voxResult.score < rulesInfo.hi) {
                                        isCorrect = rulesInfo.isRight == 1;
                                    }
                                }
                            }

                            if (!isCorrect) {//评分不够
                                LogUtil.debug("ztzt", "onResult 错误");

                                // An incorrect reading shows the level-2 result dialog and reports
                                // the result only when that dialog is cancelled, guarded by
                                // resultSent, then closes this fragment. If the dialog cannot be
                                // created, nothing is reported on this path.
                                EnSpeakResultFragment enSpeakFragment = EnSpeakResultFragment.createResultFragment(getActivity(), EnSpeakResultFragment.class, null);
                                if (enSpeakFragment != null) {
                                    Bundle bundle = new Bundle();
                                    bundle.putInt(EnSpeakResultFragment.levelKey, 2);
                                    enSpeakFragment.setArguments(bundle);
                                    enSpeakFragment.setOnCancelListener(new DialogFragment.OnCancelListener() {
                                        @Override
                                        public void onCancel(DialogFragment<?> f) {

                                            if (speakListener != null && !resultSent) {
                                                resultSent = true;
                                                speakListener.onSpeakResult(new EnSpeakResultMessage(questionInfo, false, (int) (System.currentTimeMillis() - startTime), voxResult, false, aiClass).buildSendJsonString());
                                            }

                                            LogUtil.debug("ztzt", "onCancel");
                                            finish();

                                        }
                                    });
                                    enSpeakFragment.show(EnSpeakQuestionFragment.this);
                                }

                            } else {//评分正常 返回结果
                                // A correct reading is reported at once; this path neither closes
                                // the fragment nor shows a dialog.
                                LogUtil.debug("ztzt", "onResult 正确");
                                if (speakListener != null) {
                                    speakListener.onSpeakResult(new EnSpeakResultMessage(questionInfo, true, (int) (System.currentTimeMillis() - startTime), voxResult, false, aiClass).buildSendJsonString());
                                }

                            }


                        }

                    }
                });

            }
        });
    }

    /**
     * Common failure path for engine init errors, evaluation errors and null results: on the UI
     * thread it shows a toast, closes the fragment and reports a failure carrying a synthetic
     * result with an empty audio path and empty JSON.
     */
    private void onRecognizeFailed() {

        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showToast(getContext(), "啊哦，我没听见哦，再读一遍吧");
                finish();
                if (speakListener != null) {
                    VoxResult voxResult = new VoxResult();
                    voxResult.voxType = voxType;
                    voxResult.audioPath = "";
                    voxResult.resultJson = "{}";
                    // The synthetic score is the hi bound of the last rule marked wrong, so with
                    // rules [0,60) wrong and [60,101) right it becomes 60; without such a rule it
                    // keeps the score a new VoxResult starts with.
                    if (rulesInfo != null && rulesInfo.list != null) {
                        for (ReadMarkRulesInfo.RulesInfo rulesInfo : rulesInfo.list) {
                            if (rulesInfo.isRight == 0) {
                                voxResult.score = rulesInfo.hi;
                            }
                        }
                    }
                    speakListener.onSpeakFailed(new EnSpeakResultMessage(questionInfo, false, (int) (System.currentTimeMillis() - startTime), voxResult, false, aiClass).buildSendJsonString());
                }
            }
        });

    }

    /**
     * Stops the engine evaluation, cancels the countdown so its onFinish cannot call here again,
     * and hides the countdown text. It is reached from the submit view and from the countdown's
     * end, and is public for outside callers.
     */
    public void stopRecording() {

        String logId = MainLiveFragment.mIsLecture ? "aizbk071" : "aizbk046";
        BoxLogUtils.logEvent(logId, LogUtils.buildNumberMap(), true);

        engineHelper.stopEvaluation();
        countDownTimer.cancel();
        countdownText.setVisibility(View.INVISIBLE);
    }

    /**
     * Notifies the host that the panel was closed, then drops the listener so later engine
     * callbacks reach no one.
     */
    @Override
    public void onPanelClosed(View v) {
        super.onPanelClosed(v);
        if (speakListener != null) {
            speakListener.onSpeakClosed();
            speakListener = null;
        }
    }

    /**
     * 显示结果弹窗
     *
     * @param score 传进来的分数
     */
    public boolean showResultDialog(int score) {
        // Returns false when the dialog cannot be created. The level comes from the rule whose
        // [lo, hi) range contains the stored voxResult score, so this relies on onResult having
        // stored a result; if no rule matches, the level key is absent and the dialog reads it as
        // 0. Cancelling the dialog closes this fragment.
        String logId = MainLiveFragment.mIsLecture ? "aizbk074" : "aizbk049";
        BoxLogUtils.logEvent(logId, LogUtils.buildNumberMap(), true);

        final EnSpeakResultFragment enSpeakFragment = EnSpeakResultFragment.createResultFragment(getActivity(), EnSpeakResultFragment.class, null);
        if (enSpeakFragment != null) {
            Bundle bundle = new Bundle();
            bundle.putInt(EnSpeakResultFragment.scoreKey, score);

            if (rulesInfo != null && rulesInfo.list != null) {
                for (ReadMarkRulesInfo.RulesInfo rulesInfo : rulesInfo.list) {
                    if (voxResult.score >= rulesInfo.lo && voxResult.score < rulesInfo.hi) {
                        bundle.putInt(EnSpeakResultFragment.levelKey, rulesInfo.animationType);
                    }
                }
            }
            enSpeakFragment.setArguments(bundle);
            enSpeakFragment.setOnCancelListener(new DialogFragment.OnCancelListener() {
                @Override
                public void onCancel(DialogFragment<?> f) {
                    finish();
                }
            });
            enSpeakFragment.show(this);
            return true;
        }
        return false;
    }
}
