/*
 * Runs a timed head-to-head quiz against an opponent whose per-question results arrive with the
 * challenge passed in the fragment arguments, along with both players' profiles, the question list
 * and the time limit. The base hybrid fragment shows the questions and reports each answer to
 * onQuestionAnswered. That call replays the opponent's stored result for the same question, adds
 * both players' times and updates scores, crowns and a two-colour progress bar. updateTimer counts
 * down from startTime and calls endPlay when it runs out. Results are posted in onProcess and
 * handled in onGet or onFail, and exits pass through a confirmation dialog.
 */
package com.example.rapid.arena;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.rapid.arena.Util.ActionUtils;
import com.example.rapid.arena.Util.OnlineServices;
import com.example.rapid.arena.bean.ArenaPkResultInfo;
import com.example.rapid.arena.bean.OnlineArenaChallengeInfo;
import com.example.rapid.arena.play.PlayHybirdFragment;
import com.solsabex.framework.annotation.AttachViewStrId;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.widget.HybirdWebView;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.imageloader.base.displayer.RoundDisplayer;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.database.bean.UserItem;
import com.cyvorio.rc.commons.services.config.OnlineConfigService;
import com.cyvorio.rc.commons.xutils.CommonDialog;
import com.cyvorio.rc.commons.xutils.CommonDialogUtils;
import com.cyvorio.rc.commons.xutils.DateUtil;
import com.cyvorio.rc.commons.xutils.FrameDialog;
import com.cyvorio.rc.commons.xutils.UiHelper;
import com.cyvorio.rc.commons.xutils.Utils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binds to its views through AttachViewStrId fields; ArenaPkResultInfo is the type that a
 * submission is parsed into.
 */
public class PlayArenaPkFragment extends PlayHybirdFragment<ArenaPkResultInfo> {
    @AttachViewStrId("iv_play_pk_my_photo")
    private ImageView myPhoto;
    @AttachViewStrId("iv_play_pk_my_hint")
    private ImageView myHint;
    @AttachViewStrId("iv_play_pk_my_hint_anim")
    private ImageView myHintAnim;
    @AttachViewStrId("iv_play_pk_my_vip")
    private ImageView myVip;
    @AttachViewStrId("iv_play_pk_my_crow")
    private ImageView myCrow;

    @AttachViewStrId("iv_play_pk_other_photo")
    private ImageView otherPhoto;
    @AttachViewStrId("iv_play_pk_other_hint")
    private ImageView otherHint;
    @AttachViewStrId("iv_play_pk_other_hint_anim")
    private ImageView otherHintAnim;
    @AttachViewStrId("iv_play_pk_other_vip")
    private ImageView otherVip;
    @AttachViewStrId("iv_play_pk_other_crow")
    private ImageView otherCrow;
    @AttachViewStrId("arena_pk_back")
    private ImageView backButton;
    @AttachViewStrId("tv_play_pk_timer")
    private TextView timerText;
    @AttachViewStrId("spb_play_arena_progress")
    private ArenaScoreProgressBar progressBar;
    // 开始答题的时间
    private long startTime = -1;
    /**
     * Set to false at declaration.
     */
    private boolean submitted = false;

    /**
     * Read from the arguments in onCreateViewImpl; onViewCreatedImpl uses it without a null check,
     * so the arguments must carry it.
     */
    private OnlineArenaChallengeInfo challengeInfo;

    /**
     * Running scores on the bar's scale: reset to 10 on the first answered question, plus 10 per
     * correct answer and 1 more when that player's running time is strictly lower.
     */
    private float myScore;
    private float otherScore;

    private CommonDialog submitFailDialog;

    /**
     * Running sums of per-question times: mine from getAnswerTimes, the opponent's from each
     * question's spendTime.
     */
    private long myTotalTime;
    private long otherTotalTime;

    private CommonDialog exitDialog;

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        mConfigService = (OnlineConfigService) getSystemService("service_config");
        if (getArguments() != null) {
            challengeInfo = (OnlineArenaChallengeInfo) getArguments().getSerializable("bundle_args_challenge_info");
        }
        return View.inflate(getActivity(), R.layout.arena_layout_arena_pk, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        UserItem userItem = Utils.getCurrentUser();
        if (userItem != null) {
            // The own avatar is loaded only when a current user exists; otherwise myPhoto keeps
            // whatever the layout gives it.
            ImageFetcher.getInstance().displayWithDisplayer(userItem.headPhoto, new RoundDisplayer(myPhoto), R.drawable.default_student);
        }

        backButton.setOnClickListener(backClickListener);
        myVip.setVisibility(challengeInfo.selfInfo.isVip ? View.VISIBLE : View.GONE);
        otherVip.setVisibility(challengeInfo.opponentInfo.isVip ? View.VISIBLE : View.GONE);

        String url = challengeInfo.opponentInfo.headPhoto;
        ImageFetcher.getInstance().displayWithDisplayer(url, new RoundDisplayer(otherPhoto), R.drawable.default_student);
        progressBar.setProgressColor(getResources().getColor(R.color.color_33b4ff));
        progressBar.setBackgroundColor(getResources().getColor(R.color.color_ff623b));
        progressBar.setIsLeft2Right(true);
        // A player can earn at most 11 points per question (10 for correct plus a 1-point speed
        // bonus), doubled for two players; with 5 questions the maximum is 110 and the bar starts
        // centred at 55.
        int maxValue = 2 * challengeInfo.questionList.size() * 11;// 最大值根据一套题有多少道题目而定
        progressBar.setMaxValue(maxValue);
        progressBar.setProgress(maxValue / 2);

        // The countdown in updateTimer measures from this moment, so it starts once the views are
        // bound rather than when the questions render.
        startTime = System.currentTimeMillis();
        getUIFragmentHelper().playMusic("music/arena/bg_pk_do_question.mp3", true);

        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                // The first question is shown in a posted task, and the loading view stays up for
                // 3 more seconds on top of it.
                showQuestions(0, challengeInfo.questionList);
                UiThreadHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getLoadingView().setVisibility(View.GONE);
                    }
                }, 3000);//加载出的3秒动画
            }
        });
    }

    @Override
    protected void onQuestionAnswered(int index, QuestionInfo questionInfo, String userAnswer, boolean isUserRight) {
        // The score update reads this question's entry in getAnswerTimes, so the base class must
        // have recorded the answer time before this hook runs.
        refreshScoreProgress(index, questionInfo, isUserRight);
        super.onQuestionAnswered(index, questionInfo, userAnswer, isUserRight);
    }

    @Override
    protected void onRetry(boolean isPrompt) {
        super.onRetry(isPrompt);
        // Both dialogs are closed before the submission is sent again with action 2, so a stale
        // prompt cannot sit over the retry.
        if (exitDialog != null) {
            exitDialog.dismiss();
        }
        if (submitFailDialog != null) {
            submitFailDialog.dismiss();
        }
        loadDefaultData(2);
    }

    // 分数条动画
    private void refreshScoreProgress(int index, QuestionInfo questionInfo, boolean isRight) {
        // A null question skips icons, scoring and sounds alike.
        if (questionInfo == null) {
            return;
        }
        //显示自己是否答对的动画
        showAnswerIcon(myHint, myHintAnim, isRight);
        //显示对手是否答对的动画
        showAnswerIcon(otherHint, otherHintAnim, "Y".equalsIgnoreCase(questionInfo.isRightText));
        // The unboxing cast needs a recorded time for this question.
        long duration = (Long) getAnswerTimes().get(questionInfo.questionId);
        myTotalTime += duration;
        otherTotalTime += questionInfo.spendTime;

        // Starting both scores at 10 gives an even 0.5 ratio and keeps the sum in the ratio below
        // above zero.
        if (index == 0) {
            myScore = 10.0f;
            otherScore = 10.0f;
        }

        // Example: on the first question both players are right, my total is 3000 and the
        // opponent's is 4000. That gives myScore = 10+10+1 = 21 and otherScore = 20.
        if (isRight) {
            myScore += 10.0f;
            if (myTotalTime < otherTotalTime) {
                myScore += 1;
            }
        }
        if (TextUtils.equals("Y", questionInfo.isRightText)) {
            otherScore += 10.0f;
            if (otherTotalTime < myTotalTime) {
                otherScore += 1;
            }
        }
        // On a tie both crowns keep their current visibility.
        if (myScore > otherScore) {
            otherCrow.setVisibility(View.GONE);
            myCrow.setVisibility(View.VISIBLE);
        }else if (myScore < otherScore){
            myCrow.setVisibility(View.GONE);
            otherCrow.setVisibility(View.VISIBLE);
        }
        // My share of the combined score is scaled to the bar maximum. With 5 questions and the
        // example above, 21/41 × 110 ≈ 56.3, so from 55 the bar grows by about 1.3.
        float newProgress = myScore / (myScore + otherScore) * (2 * challengeInfo.questionList.size() * 11);
        float deltaProgress = newProgress - progressBar.getProgress();
        if (deltaProgress < 0) {
            // The decrease call takes an int, so the negated delta is truncated toward zero, while
            // increases keep the fraction.
            progressBar.decreaseProgress(0xFF00AAEF, 500, (int) -deltaProgress);
        } else if (deltaProgress > 0) {
            progressBar.increaseProgress(0xFF00AAEF, 500, deltaProgress);
        }
        if (isRight) {
            getUIFragmentHelper().playMusic("music/arena/sound_pk_do_right.mp3", false);
        } else {
            getUIFragmentHelper().playMusic("music/ability/ability_wrong.mp3", false);
            UiHelper.vibrate();
        }
    }

    /*
     * 显示对错图标，答对时同时播放帧动画
     */
    private void showAnswerIcon(final ImageView hintImage, final ImageView hintAnim, final boolean isRight) {
        // getDrawable may return null, hence the null checks below; a non-null drawable must be an
        // AnimationDrawable or the cast throws.
        final AnimationDrawable animation = (AnimationDrawable) hintAnim.getDrawable();
        if (isRight) {
            hintImage.setImageResource(R.drawable.icon_play_arena_right);
            if (animation != null) {
                animation.start();
            }
            hintAnim.setVisibility(View.VISIBLE);
        } else {
            hintImage.setImageResource(R.drawable.icon_play_arena_wrong);
            hintAnim.setVisibility(View.GONE);
        }
        hintImage.setVisibility(View.VISIBLE);
        // The icon pops from zero scale to full size in 200 ms, then both the icon and the frame
        // animation are hidden 400 ms later.
        ViewHelper.setScaleX(hintImage, 0f);
        ViewHelper.setScaleY(hintImage, 0f);
        ViewPropertyAnimator.animate(hintImage).setInterpolator(new AccelerateDecelerateInterpolator()).setDuration(200L)
                .scaleX(1.0f).scaleY(1.0f).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        UiThreadHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                hintImage.setVisibility(View.GONE);
                                // The frame animation was started only for a correct answer, so it
                                // is stopped only then.
                                if (isRight && animation != null) {
                                    animation.stop();
                                }
                                hintAnim.setVisibility(View.GONE);
                            }
                        }, 400);
                    }

                    @Override
                    public void onAnimationStart(Animator animator) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                        // Cancellation follows the same hide path as completion, so an interrupted
                        // pop does not leave the icon on screen.
                        UiThreadHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                hintImage.setVisibility(View.GONE);
                                if (isRight && animation != null) {
                                    animation.stop();
                                }
                                hintAnim.setVisibility(View.GONE);
                            }
                        }, 400);
                    }
                }).start();
    }

    /**
     * finish is overridden to open the exit dialog, so this back button asks for confirmation
     * instead of closing at once.
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.arena_pk_back) {
                getUIFragmentHelper().playMusic("music/arena/sound_pk_click.wav", false);
                finish();
            }
        }
    };

    @Override
    public void onButtonClick() {
        getUIFragmentHelper().playMusic("music/arena/sound_pk_click.wav", false);
    }

    @Override
    protected boolean updateTimer() {
        // 300 seconds is the fallback when there is no challenge or when its timeLimit is not
        // positive.
        int lastTime = 300;
        if (challengeInfo != null) {
            long curTime = System.currentTimeMillis();
            long diffTime = curTime - startTime;
            // Example: with a 120 s limit and 115400 ms elapsed, 120 − 115 = 5 seconds remain.
            lastTime = ((challengeInfo.timeLimit > 0) ? challengeInfo.timeLimit : 300) - (int) (diffTime / 1000);
            if (lastTime <= 10) {
                // In the last 10 seconds the colour flips every half second: 115600 ms gives 231
                // (odd), which is orange plus the warning sound, and 115400 ms gives 230 (even),
                // which is pale. The sound plays on each tick that lands in an odd half-second.
                if (diffTime / 500 % 2 == 1) {
                    // 播放音乐
                    getUIFragmentHelper().playMusic("music/arena/sound_pk_remove_time.mp3", false);
                    timerText.setTextColor(0xffffa200);
                } else {
                    timerText.setTextColor(0xfff9f7ea);
                }
            }
            // This branch is the only one that returns false, and it does so after forcing the end
            // of play with endPlay(true).
            if (lastTime <= 0) {
                timerText.setText("00:00");
                endPlay(true);
                return false;
            } else {
                String timeStr = DateUtil.formatSeconds(lastTime);
                timerText.setText(timeStr);
            }
        } else {
            String timeStr = DateUtil.formatSeconds(300);
            timerText.setText(timeStr);
        }
        return true;
    }

    @Override
    public BaseObject onProcess(int action, int pageNo, Object... objects) {
        String params = buildSubmitParams();
        // When building the JSON failed, nothing is posted and null is returned.
        if (TextUtils.isEmpty(params)) {
            return null;
        }
        String url = OnlineServices.getChallengeSubmitUrl();
        DataAcquirer<ArenaPkResultInfo> arenaInfoDataAcquirer = new DataAcquirer<>();
        // Posts the JSON body to the challenge submit URL and parses the reply into an
        // ArenaPkResultInfo.
        return arenaInfoDataAcquirer.post(url, params, new ArenaPkResultInfo());
    }

    @Override
    public void onGet(int action, int pageNo, BaseObject baseObject, Object... objects) {
        super.onGet(action, pageNo, baseObject, objects);
        if (baseObject != null) {
            showResult((ArenaPkResultInfo) baseObject);
        } else {
            showSubmitFailDialog();//题目提交失败会显示 重新提交 和退出的dialog
        }

    }

    @Override
    public void onFail(int action, int pageNo, BaseObject baseObject, Object... objects) {
        // UI work is skipped once the activity is gone or finishing.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        showContent();
        showSubmitFailDialog();
    }

    private boolean isFromClassPk() {
        // getArguments must be non-null here; this decides the exit dialog's wording.
        return "params_from_classPk".equals(getArguments().getString("bundle_args_from"));
    }

    @Override
    public void finish() {
        // Every finish request goes through the confirmation dialog; the screen only closes
        // through exitPlay.
        showExitDialog();
    }

    private OnlineConfigService mConfigService;

    @Override
    protected boolean isAutoLoad() {
        // Nothing loads on start, so the submission is sent only through explicit
        // loadDefaultData(2) calls.
        return false;
    }

    @Override
    public Class<? extends BaseUIFragment<?>>[] getFriendsTags(Bundle arguments) {
        // Ties this fragment to PkModeFragment under the id pkModeFragment, which is the link the
        // exit dialog's notifyFriendsDataChange uses.
        return new Class[]{PkModeFragment.class};
    }

    @Override
    public String[] getFriendIds(Bundle arguments) {
        return new String[]{"pkModeFragment"};
    }

    public void showSubmitFailDialog() {
        // Any earlier dialog is dismissed before a new one replaces it, so repeated failures do
        // not stack prompts.
        if (submitFailDialog != null && submitFailDialog.isInited()) {
            submitFailDialog.dismiss();
        }
        String btnNameLeft = "重新提交";
        String btnNameRight = "退出";

        submitFailDialog = CommonDialogUtils.createCommonDialog(getActivity(),
                "", btnNameLeft, btnNameRight,
                "答题结果提交失败，请重试！", new CommonDialogUtils.OnDialogButtonClickListener() {
                    @Override
                    public void onButtonClick(FrameDialog dialog, int which) {
                        // which 0 is the left resubmit button, which sends again with action 2;
                        // any other value exits.
                        if (which == 0) {
                            loadDefaultData(2);
                        } else {
                            exitPlay();
                        }
                        submitFailDialog.dismiss();
                    }
                });
        if (submitFailDialog != null && !submitFailDialog.isShown()) {
            submitFailDialog.setCanceledOnTouchOutside(false);
            if (submitFailDialog.getRootView() != null) {
                // The listener returns false, so touches on the dialog root are not consumed.
                submitFailDialog.getRootView().setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {

                        return false;
                    }
                });
            }
            submitFailDialog.show(this);
        }
    }

    private void showExitDialog() {
        // A dialog still showing is closed before the new one is built.
        if (exitDialog != null && exitDialog.isShown()) {
            exitDialog.dismiss();
        }
        String btnNameLeft = "确定";
        String btnNameRight = "取消";
        String desc = "要主动认输吗？\n退出会损失重来券哦";
        // When launched from a class PK, a plain exit question replaces the forfeit warning.
        if (isFromClassPk()) {
            desc = "确定退出吗？";
        }
        exitDialog = CommonDialogUtils.createCommonDialog(getActivity(), "", btnNameLeft, btnNameRight, desc,
                new CommonDialogUtils.OnDialogButtonClickListener() {
                    @Override
                    public void onButtonClick(FrameDialog dialog, int which) {
                        getUIFragmentHelper().playMusic("music/arena/sound_pk_click.wav", false);
                        // On confirm, the PK mode fragment is told about the exit before play
                        // ends; cancel only closes the dialog. Both buttons play the click sound.
                        if (which == 0) {
                            Bundle bundle = new Bundle();
                            bundle.putString(ActionUtils.KEY_ACTION, ActionUtils.ACTION_PK_EXIT);
                            notifyFriendsDataChange(bundle);
                            exitPlay();
                        }
                        dialog.dismiss();
                    }
                });
        if (exitDialog != null && !exitDialog.isShown()) {
            exitDialog.show(this);
        }
    }

    private String buildSubmitParams() {
        try {
            // 封装参数对象
            JSONObject jsonObject = OnlineServices.getDeviceInfoJson();
            jsonObject.put("list", buildAnswerList());
            jsonObject.put("homework-id", challengeInfo.homeworkId);
            jsonObject.put("pk-homework-id", challengeInfo.pkHomeworkId);

            String key = "pk_arena_grade_name" + Utils.getCurrentUserId();
            // The grade is stored per user under a key suffixed with the user id, and defaults to
            // 1.
            jsonObject.put("grade", AppPreferences.getIntValue(key, 1));

            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // An empty string signals a JSON failure, and onProcess then skips the network call.
        return "";
    }

    // 构建作答列表
    private JSONArray buildAnswerList() throws JSONException {
        JSONArray array = new JSONArray();
        // Entries follow the answer map's iteration order, and answers without a recorded time are
        // dropped rather than sent with a missing spendTime.
        for (String questionId : getAnswers().keySet()) {
            String answer = (String) getAnswers().get(questionId);
            // 耗时数据为空时舍弃掉
            if (getAnswerTimes() == null || getAnswerTimes().get(questionId) == null) {
                continue;
            }
            long spendTime = (Long) getAnswerTimes().get(questionId);
            JSONObject json = new JSONObject();
            json.put("questionID", questionId);
            json.put("answer", answer);
            json.put("spendTime", spendTime);//花费的时间
            array.put(json);
        }
        return array;
    }

    @Override
    public void setWebView(HybirdWebView webView) {
        super.setWebView(webView);
        // initWebView runs only after the base class has received the web view.
        initWebView();
    }

    @Override
    protected String getPageName() {
        return "'basic arena'";
    }
}
