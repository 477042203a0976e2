/*
 * Runs the PK opponent-matching screen. While the match request from getRequestUrl() is pending,
 * four banners slide back and forth and a sound loops. A response that arrives early is held back
 * until at least 3 seconds after startTime. Then both players' cards are filled in, and 3 seconds
 * later the result goes to notifySuccess and the fragment finishes. A failed request, or a result
 * with no section id or no questions, opens a dialog that either exits through notifyFail or
 * restarts the animation and the request. The flags dataLoaded and animating are shared between
 * lifecycle callbacks, network callbacks and the delayed handler messages 2 and 3.
 */
package com.cyvorio.exercise.playnative.exercise.loading;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsabex.framework.annotation.AttachViewStrId;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.imageloader.base.displayer.RoundDisplayer;
import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.exercise.R;
import com.cyvorio.exercise.bean.OnlineExercisePkInfo;
import com.cyvorio.exercise.bean.OnlinePkHomeInfo;
import com.cyvorio.exercise.dialog.ExerciseDialog;
import com.cyvorio.exercise.playnative.base.loading.CommonLoadingFragment;
import com.cyvorio.exercise.utils.OnlineServices;
import com.cyvorio.rc.commons.utils.AudioPlayHelper;
import com.cyvorio.rc.commons.xutils.FrameDialog;

import java.lang.ref.WeakReference;

/**
 * 题目Pk匹配
 */
public class ExercisePkMatchOpponentFragmentNew extends CommonLoadingFragment {
    /**
     * Current user's data, taken from the "owner_info" argument in onCreateImpl; it fills the
     * left-hand card.
     */
    private OnlinePkHomeInfo.OwnerInfo ownerInfo;
    /**
     * Match response set in onGet; its playerInfo fills the right-hand card and the whole object
     * is passed to notifySuccess.
     */
    private OnlineExercisePkInfo pkInfo;

    /**
     * Each view field is tagged with a layout id name; fields whose name ends in 1 show the
     * opponent on the right, the others show the current user on the left.
     */
    @AttachViewStrId("user_info")
    public RelativeLayout leftUserInfo;

    @AttachViewStrId("user_info1")
    public RelativeLayout rightUserInfo;

    @AttachViewStrId("user_icon")
    public ImageView leftIcon;

    @AttachViewStrId("user_icon1")
    public ImageView rightIcon;

    @AttachViewStrId("user_head_frame")
    public ImageView leftHeadFrame;

    @AttachViewStrId("user_head_frame1")
    public ImageView rightHeadFrame;

    @AttachViewStrId("user_name")
    public TextView leftName;

    @AttachViewStrId("user_name1")
    public TextView rightName;

    @AttachViewStrId("user_rank")
    public TextView leftRank;

    @AttachViewStrId("user_rank1")
    public TextView rightRank;

    @AttachViewStrId("user_school")
    public TextView leftSchool;

    @AttachViewStrId("user_school1")
    public TextView rightSchool;

    @AttachViewStrId("user_score")
    public TextView leftScore;

    @AttachViewStrId("user_score1")
    public TextView rightScore;

    @AttachViewStrId("vs_img")
    public ImageView vsImage;

    /**
     * The four match_top/match_bottom banners are the views slid by initAnimators during matching.
     */
    @AttachViewStrId("match_top")
    public ImageView topBannerLeft;

    @AttachViewStrId("match_bottom")
    public ImageView bottomBannerLeft;

    @AttachViewStrId("match_top1")
    public ImageView topBannerRight;

    @AttachViewStrId("match_bottom1")
    public ImageView bottomBannerRight;

    /**
     * Created in initAnimators, grouped into animatorSet and set to null in onDestroyImpl.
     */
    ObjectAnimator topBannerLeftAnimator;

    ObjectAnimator bottomBannerLeftAnimator;

    ObjectAnimator topBannerRightAnimator;

    ObjectAnimator bottomBannerRightAnimator;

    AnimatorSet animatorSet;

    /**
     * Start of the matching period; startAnimation resets it, and onGet measures the 3-second
     * minimum from it.
     */
    private long startTime = System.currentTimeMillis();
    /**
     * True once onGet or onFail has run; it stops onResume from restarting the animation and
     * allows the back key.
     */
    private boolean dataLoaded = false;
    /**
     * True between startAnimation and stopAnimation, so pause and result handling stop the
     * animation only when it is running.
     */
    private boolean animating = false;

    /**
     * ActionHandler keeps only a weak reference to the fragment, so delayed messages don't hold it
     * in memory; onDestroyImpl clears the queue.
     */
    private ActionHandler handler = new ActionHandler(this);

    private static class ActionHandler extends Handler {

        private WeakReference<ExercisePkMatchOpponentFragmentNew> fragmentRef;

        private ActionHandler(ExercisePkMatchOpponentFragmentNew fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages that arrive after the fragment has been garbage collected are dropped.
            if (fragmentRef == null || fragmentRef.get() == null) return;
            switch (msg.what) {
                // 2 shows both players, or the failure, once the minimum matching time has passed;
                // 3 ends the match after the VS screen.
                case 2:
                    fragmentRef.get().showResult();
                    break;
                case 3:
                    fragmentRef.get().finishMatch();
                    break;
            }
        }
    }

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // ownerInfo stays null when there are no arguments.
            ownerInfo = (OnlinePkHomeInfo.OwnerInfo) bundle.getSerializable("owner_info");
        }
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return mInflater.inflate(R.layout.exercise_pk_match_opponent_s, null);
    }

    @Override
    public void onViewCreatedImpl(View contentView, Bundle savedInstanceState) {
        super.onViewCreatedImpl(contentView, savedInstanceState);
        initAnimators();
        showContent();
    }

    @Override
    public void onResumeImpl() {
        super.onResumeImpl();
        AudioPlayHelper.pause();
        // The animation starts only while the fragment is visible and no response has come in; a
        // resume after a pause restarts it and resets the 3-second clock.
        if (isVisible()) {
            if (!dataLoaded && !animating) {
                startAnimation();
            }
        }
    }

    @Override
    public void onPauseImpl() {
        super.onPauseImpl();
        // Pausing ends the banner animation and pauses the looping sound.
        if (animating) {
            stopAnimation();
        }
    }

    @Override
    public BaseObject onProcess(int action, int i1, Object... objects) {
        super.onProcess(action, i1, objects);
        OnlineExercisePkInfo queryInfo = new OnlineExercisePkInfo();
        String url = getRequestUrl();
        // The request is built from getRequestUrl(), so subclasses change only the endpoint.
        BaseObject baseObject = new DataAcquirer<OnlineExercisePkInfo>().acquire(url, queryInfo, -1l);
        return baseObject;
    }

    @Override
    public void onGet(int i, int i1, BaseObject baseObject, Object... objects) {
        super.onGet(i, i1, baseObject, objects);
        dataLoaded = true;
        pkInfo = (OnlineExercisePkInfo) baseObject;
        long currentTime = System.currentTimeMillis();
        // Example: with startTime at 0, a response at 1200 ms posts message 2 with a delay of 3000
        // − 1200 = 1800 ms; a response at 3500 ms shows the result at once.
        if (currentTime - startTime >= 3000) {
            showResult();
        } else {
            // keep the matching animation on screen for at least 3 seconds
            handler.sendEmptyMessageDelayed(2, 3000 - (System.currentTimeMillis() - startTime));
        }
    }

    @Override
    public void onFail(int i, int i1, BaseObject baseObject) {
        dataLoaded = true;
        showMatchFailed();
    }

    private void showResult() {
        // A missing course section id or an empty question list is treated like a network failure
        // and opens the same retry dialog.
        if (TextUtils.isEmpty(pkInfo.courseSectionId) || pkInfo.questionList.questions.size() <= 0) {
            showMatchFailed();
        } else {
            bindUserInfo();
        }
    }

    /**
     * 匹配请求地址，其他学科重写
     */
    protected String getRequestUrl() {
        return OnlineServices.getExerciseMatchPlayerUrl();
    }

    private void bindUserInfo() {
        if (animating) {
            stopAnimation();
        }
        // The VS sound plays once (no loop) when the player cards are revealed.
        AudioPlayHelper.playFile("", "music/exercise/exercise_sfx_vshit.mp3", false);
        leftUserInfo.setVisibility(View.VISIBLE);
        rightUserInfo.setVisibility(View.VISIBLE);
        vsImage.setVisibility(View.VISIBLE);

        leftName.setText(ownerInfo.nickName);
        leftScore.setText(ownerInfo.score + "分");
        // The rank string is parsed as an int: above 30000 shows a fixed "beyond 30,000" text, −1
        // shows "not ranked", and any other value is shown with the number highlighted.
        if (Integer.parseInt(ownerInfo.rank) > 30000) {
            leftRank.setText(buildRankText("全国排名3万名以外", 2));
        } else if (Integer.parseInt(ownerInfo.rank) == -1) {
            leftRank.setText("未参与排名");
        } else {
            leftRank.setText(buildRankText("全国排名" + ownerInfo.rank + "名", 1));
        }
        leftSchool.setText(ownerInfo.school);
        ImageFetcher.getInstance().displayWithDisplayer(ownerInfo.headPhoto, new RoundDisplayer(leftIcon, getResources().getColor(R.color.white), UIUtils.dip2px(4f)), R.drawable.exercise_default_avatar);
        ImageFetcher.getInstance().displayWithDisplayer(pkInfo.playerInfo.headPhoto, new RoundDisplayer(rightIcon, getResources().getColor(R.color.white), UIUtils.dip2px(4f)), R.drawable.exercise_default_avatar);

        ImageFetcher.getInstance().display(ownerInfo.headFrameUrl, leftHeadFrame, 0);
        ImageFetcher.getInstance().display(pkInfo.playerInfo.headFrameUrl, rightHeadFrame, 0);

        rightName.setText(pkInfo.playerInfo.nickName);
        rightScore.setText(pkInfo.playerInfo.score + "分");
        if (Integer.parseInt(pkInfo.playerInfo.rank) > 30000) {
            rightRank.setText(buildRankText("全国排名3万名以外", 2));
        } else if (Integer.parseInt(pkInfo.playerInfo.rank) == -1) {
            rightRank.setText("未参与排名");
        } else {
            rightRank.setText(buildRankText("全国排名" + pkInfo.playerInfo.rank + "名", 1));
        }
        rightSchool.setText(pkInfo.playerInfo.school);

        // Message 3 calls finishMatch after the VS screen has been on show for 3 seconds.
        handler.sendEmptyMessageDelayed(3, 3000);
    }

    /**
     * Colours the characters from index 4, just after the four-character prefix, up to
     * text.length() − endSize. Example: "全国排名120名" has length 8, so with endSize 1 the span covers
     * [4,7), which is "120". "全国排名3万名以外" has length 9, so with endSize 2 the span is [4,7), which
     * is "3万名".
     */
    private SpannableString buildRankText(String text, int endSize) {
        SpannableString spannableString = new SpannableString(text);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#fff36f"));
        spannableString.setSpan(foregroundColorSpan, 4, text.length() - endSize, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return spannableString;
    }

    /**
     * Each banner moves one screen width along X and repeats forever in REVERSE mode, so it slides
     * back and forth. The left-hand banners start at 0 and move out, and the right-hand ones move
     * in to 0. The set's 500 ms duration and linear interpolator apply to all four.
     */
    private void initAnimators() {
        bottomBannerLeftAnimator = ObjectAnimator.ofFloat(bottomBannerLeft, "X", 0, -getResources().getDisplayMetrics().widthPixels);
        bottomBannerLeftAnimator.setRepeatCount(ValueAnimator.INFINITE);
        bottomBannerLeftAnimator.setRepeatMode(ValueAnimator.REVERSE);

        bottomBannerRightAnimator = ObjectAnimator.ofFloat(bottomBannerRight, "X", getResources().getDisplayMetrics().widthPixels, 0);
        bottomBannerRightAnimator.setRepeatCount(ValueAnimator.INFINITE);
        bottomBannerRightAnimator.setRepeatMode(ValueAnimator.REVERSE);

        topBannerLeftAnimator = ObjectAnimator.ofFloat(topBannerLeft, "X", 0, getResources().getDisplayMetrics().widthPixels);
        topBannerLeftAnimator.setRepeatCount(ValueAnimator.INFINITE);
        topBannerLeftAnimator.setRepeatMode(ValueAnimator.REVERSE);

        topBannerRightAnimator = ObjectAnimator.ofFloat(topBannerRight, "X", -getResources().getDisplayMetrics().widthPixels, 0);
        topBannerRightAnimator.setRepeatCount(ValueAnimator.INFINITE);
        topBannerRightAnimator.setRepeatMode(ValueAnimator.REVERSE);

        animatorSet = new AnimatorSet();
        animatorSet.playTogether(topBannerLeftAnimator, bottomBannerLeftAnimator, topBannerRightAnimator, bottomBannerRightAnimator);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.setDuration(500);
    }

    private void startAnimation() {
        // startTime is reset here, so every start, including a resume or a retry, restarts the
        // 3-second minimum.
        startTime = System.currentTimeMillis();
        animating = true;
        animatorSet.start();
        // The sound loops (true) under the class-name tag until stopAnimation or onDestroyImpl
        // pauses it.
        AudioPlayHelper.playFile(ExercisePkMatchOpponentFragmentNew.class.getName(), "music/exercise/exercise_sfx_fly.mp3", true);
    }

    private void stopAnimation() {
        animating = false;
        animatorSet.end();
        AudioPlayHelper.pause();
    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        // Pending messages 2 and 3 are removed, so showResult and finishMatch cannot run after
        // destruction.
        handler.removeCallbacksAndMessages(null);
        AudioPlayHelper.pause();
        topBannerLeftAnimator = null;
        bottomBannerLeftAnimator = null;
        topBannerRightAnimator = null;
        bottomBannerRightAnimator = null;
        animatorSet = null;
        AudioPlayHelper.play(ExercisePkMatchOpponentFragmentNew.class.getName());
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is blocked only while the request is pending; after a response or a failure it
            // goes to the base handling.
            if (!dataLoaded) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void finishMatch() {
        // The match result is reported before finish(), and finish() runs through a posted
        // Runnable rather than inline.
        notifySuccess(pkInfo);
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    private void showMatchFailed() {
        // stopAnimation runs whether or not the animation is active, so the looping sound is
        // always paused before the dialog opens.
        stopAnimation();
        final ExerciseDialog dialog = FrameDialog.createCenterDialog(getActivity(),
                ExerciseDialog.class, 0);
        dialog.setContent(R.drawable.exercise_dialog_exit, "匹配失败", "再来一次也许就能找到对手了哦", "退出",
                "重新匹配", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getId() == R.id.btn_cancel) {
                            dialog.dismiss();
                            // Exit reports failure with no result object and then closes the
                            // matching screen.
                            notifyFail(null);
                            finish();
                        } else if (v.getId() == R.id.btn_ok) {
                            dialog.dismiss();
                            // Retry clears dataLoaded so the back key is blocked again, restarts
                            // the animation (and its 3-second clock) and reissues the request.
                            dataLoaded = false;
                            startAnimation();
                            loadDefaultData(2);
                        }
                    }
                });
        dialog.show(this);
    }
}
