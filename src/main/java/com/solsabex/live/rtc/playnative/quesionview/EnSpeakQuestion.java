/*
 * Runs a spoken-answer question: it renders the stem with a title, guide audio and picture, then
 * lets the learner record an answer that a speech-evaluation engine scores, and replays the
 * recording. showQuestion must run before any recording, because it picks the time limit and
 * evaluation type from showType and creates the countdown timer that recording uses.
 * addQuestionView binds the record and play controls that the recording callbacks update. A record
 * tap checks the microphone permission, initialises the engine if needed and starts evaluation.
 * The engine's score is mapped through the rules from setRulesInfo to decide correctness and is
 * stored as the JSON that getAnswer returns.
 */
package com.solsabex.live.rtc.playnative.quesionview;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.lanvatia.cube.util.constant.ErrorCode;
import com.solsabex.coretext.CYSinglePageView;
import com.solsabex.framework.audio.bean.Song;
import com.solsabex.framework.service.audio.PlayerBusService;
import com.solsabex.framework.service.audio.listener.PlayStatusChangeListener;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.framework.utils.UiThreadHandler;
import com.solsabex.live.bean.EnSpeakResultMessage;
import com.solsabex.live.bean.QuestionInfo;
import com.solsabex.live.bean.ReadMarkRulesInfo;
import com.solsabex.live.lanvatia.AIEngineHelper;
import com.lanvatia.LanvatiaEvalService;
import com.solsabex.live.rtc.R;
import com.solsabex.live.utils.ToastUtils;
import com.cyvorio.rc.commons.player.question.IQuestionView;
import com.cyvorio.rc.commons.services.permission.PermissionService;
import com.cyvorio.rc.commons.services.voxeval.VoxEvalRecordListener;
import com.cyvorio.rc.commons.services.voxeval.VoxEvalService;
import com.cyvorio.rc.commons.services.voxeval.VoxResult;

import org.json.JSONException;
import org.json.JSONObject;

public class EnSpeakQuestion implements IQuestionView {

    private Context context;

    private AIEngineHelper engineHelper;
    private PlayerBusService playerBus;
    private QuestionInfo questionInfo;
    private ImageView recordButton;
    private ImageView playButton;
    private AnimationDrawable playAnim;
    private TextView tipsView;
    private ProgressBar progressBar;
    /**
     * Word evaluation and a zero time limit stay in effect unless showQuestion sees one of the two
     * recognised show types.
     */
    private VoxEvalService.VoxType voxType = VoxEvalService.VoxType.en_word_child;
    private int duration = 0;
    /**
     * Decides whether a tap on the record button starts a new recording or stops the current one.
     */
    private boolean recording = false;
    private CountDownTimer countDownTimer;

    private View playLayout;

    private boolean correct = false;
    /**
     * Stays empty until a scored result, a permission denial or an engine init error builds a
     * result message.
     */
    private String answerJson = "";
    private long startTime = System.currentTimeMillis();

    /**
     * Static, so it is looked up once and shared by every instance.
     */
    private static PermissionService permissionService;
    private ReadMarkRulesInfo rulesInfo;
    /**
     * Source of the audio that playAnswer replays: either the engine's latest result or one built
     * by setAnswer from a saved URL.
     */
    private VoxResult voxResult;
    /**
     * Created and registered with the player on the first playback only, then reused for later
     * plays.
     */
    private PlayStatusChangeListener playStatusListener;


    public EnSpeakQuestion(Context context){
        this.context = context;

        engineHelper = AIEngineHelper.getInstance(context);
        playerBus = (PlayerBusService) BaseApp.getAppContext().getSystemService("player_bus");
        if(permissionService == null){
            permissionService = (PermissionService) BaseApp.getAppContext().getSystemService("service_permission");
        }
    }

    @Override
    public View showQuestion(Object item) {
        questionInfo = (QuestionInfo) item;

        // Show type 524 gives 20 seconds of sentence evaluation and 523 gives 10 seconds of word
        // evaluation. Any other value keeps the current settings.
        if(questionInfo.showType == 524){
            duration = 20;
            voxType = VoxEvalService.VoxType.en_sent_child;
        }
        if(questionInfo.showType == 523){
            duration = 10;
            voxType = VoxEvalService.VoxType.en_word_child;
        }

        // The timer ticks every 100 ms, so progress is counted in tenths of a second. With
        // duration 10, onRecordStart sets the maximum to 100, and a tick with 4300 ms left sets
        // progress to 100 - 43 = 57. When time runs out, the recording stops just as if the button
        // had been tapped again.
        countDownTimer = new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                progressBar.setProgress((int) (duration * 10 - millisUntilFinished / 100));
            }

            @Override
            public void onFinish() {
                stopRecording();
            }
        };

        View view = LayoutInflater.from(context).inflate(R.layout.en_speak_question_layout, null);
        EnQuestionTitleView titleView = (EnQuestionTitleView) view.findViewById(R.id.en_speak_question_title);
        ImageView imageView = (ImageView)view.findViewById(R.id.en_speak_question_img);

        // If the stem is not valid JSON, the error is logged and the view is returned without a
        // title or an image.
        try {
            JSONObject stemJson = new JSONObject(questionInfo.stem);
            String stem = stemJson.optString("content");
            // optString returns an empty string when guide_audio is absent, and that makes the
            // title plain text with no tap action.
            final String audioUrl = stemJson.optString("guide_audio");
            String imageUrl = stemJson.optString("image_url");
            titleView.setTitleWithVoice(stem, audioUrl);
            ImageFetcher.getInstance().display(imageUrl, imageView, 0);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return view;
    }

    @Override
    public void addQuestionView(View view) {
        progressBar = (ProgressBar) view.findViewById(R.id.en_speak_keyboard_progress);
        recordButton = (ImageView) view.findViewById(R.id.en_speak_keyboard_record);
        playButton = (ImageView) view.findViewById(R.id.en_speak_keyboard_play);
        // The play button's drawable has to be an AnimationDrawable, or this cast throws.
        playAnim = (AnimationDrawable) playButton.getDrawable();
        tipsView = (TextView) view.findViewById(R.id.en_speak_keyboard_tips);

        playLayout = view.findViewById(R.id.en_speak_keyboard_play_layout);

        // One button both starts and stops recording. A tap while recording stops it; otherwise
        // the tap goes through the permission check first.
        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (recording) {
                    stopRecording();
                } else {
                    checkPermissionAndRecord();
                }
            }
        });

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playAnswer();
            }
        });
    }

    @Override
    public void setAnswer(String answer) {
        // Restores a saved answer by keeping only its audio URL, so it can be replayed. Score,
        // correctness and answerJson are not restored.
        VoxResult result = new VoxResult();
        voxResult = result;
        result.audioUrl = answer;


        playLayout.setVisibility(View.VISIBLE);

    }

    @Override
    public void setAnswerState(String answerJson, boolean animate) {

    }

    @Override
    public boolean isAnswered() {
        return true;
    }

    @Override
    public boolean submit() {
        return false;
    }

    @Override
    public boolean isPassed() {
        return correct;
    }

    @Override
    public void reset() {

    }

    @Override
    public CYSinglePageView.Builder getBuilder() {
        return null;
    }

    @Override
    public int getCorrectScore() {
        return 0;
    }

    @Override
    public String getAnswer() {
        return answerJson;
    }

    @Override
    public void setNextClickListener(NextClickListener listener) {

    }

    @Override
    public void setIndexChangeListener(IndexChangeListener listener) {
        // Reports the fixed position (0, 0, true) as soon as a listener is supplied.
        if (listener != null) {
            listener.onIndexChanged(0, 0, true);
        }
    }
    //检查录音权限
    public boolean hasRecordPermission() {
        // 0 is the value of PackageManager.PERMISSION_GRANTED.
        return ContextCompat.checkSelfPermission(context, "android.permission.RECORD_AUDIO") == 0;
    }

    //设置评判规则
    public void setRulesInfo(ReadMarkRulesInfo rulesInfo) {
        this.rulesInfo = rulesInfo;
    }

    //初始化智能引擎
    private void startEvaluation() {
        // An engine that is not ready is initialised first, and recording starts from the success
        // callback. An init error shows a message and stores a failed answer.
        if (engineHelper.isReady()) {
            startRecording();
        } else {
            if (context == null) {
                return;
            }
            engineHelper.initEngine(context, new LanvatiaEvalService.LanvatiaInitListener() {
                @Override
                public void onInitSuccess() {
                    startRecording();
                }

                @Override
                public void onInitError(int what, ErrorCode.ErrorMsg errorMsg) {
                    EnSpeakResultMessage resultMessage = new EnSpeakResultMessage(questionInfo, false, 0, null, true, false);
                    answerJson = resultMessage.buildSendJsonString();
                    // The engine reports from its own thread, so the message is shown on the main one.
                    UiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showToast(context, "出了点小问题，退出后再试一次吧");
                        }
                    });
                }
            });
        }
    }
    //录音权限判断
    private void checkPermissionAndRecord() {
        if (hasRecordPermission()) {
            startEvaluation();
        } else {
            // On API 23 and above, the request goes through the permission service with an
            // explanatory message, and context must be a FragmentActivity for the cast. The
            // outcome comes back through onPermissionResult. On older versions a missing
            // permission goes straight to the denial path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                String[] permissions = new String[1];
                permissions[0] = "android.permission.RECORD_AUDIO";
                permissionService.requestPermissions((FragmentActivity) context, "语音答题需要使用录音权限", true, permissions);
            } else {
                onPermissionDenied();
            }
        }
    }
    //录音权限结果
    public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results with other request codes are ignored. Evaluation starts only when the first
        // permission is RECORD_AUDIO and its grant result is 0. An empty array, a different first
        // permission or a non-zero result is treated as a denial.
        if (requestCode == 256) {
            if (permissions.length > 0 && "android.permission.RECORD_AUDIO".equals(permissions[0])) {
                if (grantResults[0] == 0) {
                    startEvaluation();
                } else {
                    onPermissionDenied();
                }
            } else {
                onPermissionDenied();
            }
        }
    }
    //无录音权限提示
    private void onPermissionDenied() {
        ToastUtils.showToast(context,"未授权麦克风，我听不见哦，快去设置吧");
        // Stores a failed result message (not correct, zero time, no result), so getAnswer still
        // has something to send after a denial.
        EnSpeakResultMessage resultMessage = new EnSpeakResultMessage(questionInfo, false, 0, null, true,false);
        answerJson = resultMessage.buildSendJsonString();
    }
    //录音评判
    private void startRecording() {
        // The flag is set before the engine confirms the start, so a second tap before
        // onRecordStart already takes the stop path.
        recording = true;
        // The expected text from questionInfo.answer is passed along with the evaluation type and
        // time limit chosen in showQuestion.
        engineHelper.startEvaluation(questionInfo.answer, voxType, duration, new VoxEvalRecordListener() {
            @Override
            public void onRecordStart() {

                // The answer time is measured from the engine's start callback to its result
                // callback.
                startTime = System.currentTimeMillis();
                recordButton.setImageResource(R.drawable.recording);
                progressBar.setVisibility(View.VISIBLE);
                tipsView.setText("点击按钮结束录音");
                // The play control is hidden while recording and shown again by stopRecording.
                playLayout.setVisibility(View.INVISIBLE);
                startTime = System.currentTimeMillis();
                // The maximum uses the same tenth-of-a-second units as the timer's onTick.
                progressBar.setMax(duration * 10);
                countDownTimer.start();
            }

            @Override
            public void onRecordUpdate(int duration) {

            }

            @Override
            public void onRecordResult(int result, boolean opusFinish, String opusPath, VoxResult voxResult) {

                // A null result leaves the previous answer and correctness unchanged.
                if (voxResult != null) {
                    EnSpeakQuestion.this.voxResult = voxResult;
                    // Each rule covers scores from lo (inclusive) to hi (exclusive). If ranges
                    // overlap, the last matching rule wins, and a score outside every range keeps
                    // the previous value of correct. For example, with rules [0,60) wrong and
                    // [60,100) right, a score of 75 sets correct to true.
                    for (ReadMarkRulesInfo.RulesInfo readmarkInfo : rulesInfo.list) {
                        if (voxResult.score >= readmarkInfo.lo && voxResult.score < readmarkInfo.hi) {
                            correct = readmarkInfo.isRight == 1;
                        }
                    }
                    // The second argument is the number of milliseconds between onRecordStart and
                    // this result.
                    EnSpeakResultMessage resultMessage = new EnSpeakResultMessage(questionInfo, correct, (int) (System.currentTimeMillis() - startTime), voxResult, true, false);
                    answerJson = resultMessage.buildSendJsonString();
                }

            }
        });
    }
    //录音停止
    private void stopRecording() {
        // Returns the UI to its idle state, asks the engine to stop and cancels the timer. Besides
        // the button tap, the timer's onFinish also calls this.
        recording = false;
        recordButton.setImageResource(R.drawable.ai_class_record);
        tipsView.setText("点击话筒录音");
        playLayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
        engineHelper.stopEvaluation();
        countDownTimer.cancel();
    }
    //播放录音及动画
    private void playAnswer() {
        try {
            if (null != this.playerBus) {
                // A running animation is stopped and reset to its first frame, so each playback
                // starts the animation from the beginning.
                if (playAnim.isRunning()) {
                    playAnim.stop();
                    playAnim.selectDrawable(0);
                }
                // Any current playback is stopped before the recorded answer is queued.
                playerBus.stop();
                // If there has been no recording and no setAnswer, voxResult is null here; the
                // exception ends up in the catch below and is only logged.
                Song song = new Song(true, voxResult.audioUrl, "");
                playAnim.start();
                this.playerBus.play(song);
                if (playStatusListener == null) {
                    playStatusListener = new PlayStatusChangeListener() {
                        @Override
                        public void onStatusChange(Song song, int status) {
                            // Status 7 or -1 stops the animation and returns it to frame 0; other
                            // statuses leave it running.
                            if (status == 7 || status == -1) {
                                if (playAnim.isRunning()) {
                                    playAnim.stop();
                                    playAnim.selectDrawable(0);
                                }
                            }


                        }
                    };
                    playerBus.getObserver().addPlayStatusChangeListener(playStatusListener);
                }

            }
        } catch (Exception e) {
            Log.e(this.getClass().getSimpleName(), "play", e);
        }
    }


}
