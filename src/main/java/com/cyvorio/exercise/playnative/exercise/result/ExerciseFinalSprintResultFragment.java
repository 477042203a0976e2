/*
 * Shows the result of a final-sprint exercise from an OnlineFinalSprintResultInfo passed in the
 * fragment arguments. onCreateImpl reads the info and scene, onViewCreatedImpl plays an entry
 * sound, wires the three buttons and calls refresh when the info is present. refresh picks one of
 * two layouts by wrongCount and fills in the score, background, particles and revise button.
 * Revise hands the arguments back through the ResultListener, while continue and close call
 * finish, which notifies the sprint page to refresh and then reports onResultDone to the listener.
 */
package com.cyvorio.exercise.playnative.exercise.result;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsabex.framework.annotation.AttachViewStrId;
import com.solsabex.framework.annotation.Scene;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.exercise.AttachViewHelperFragment;
import com.cyvorio.exercise.R;
import com.cyvorio.exercise.bean.OnlineFinalSprintResultInfo;
import com.cyvorio.exercise.playnative.base.IPlayResultScene;
import com.cyvorio.exercise.utils.ActionUtils;
import com.cyvorio.exercise.widgets.ExerciseProgressCircleView;
import com.cyvorio.exercise.widgets.VerticalProgressWithIndicatorView;
import com.cyvorio.rc.commons.utils.AudioPlayHelper;
import com.cyvorio.rc.commons.widgets.SnowFall;
import com.nineoldandroids.animation.ValueAnimator;

@Scene("ExerciseFinalSprintResult")
public class ExerciseFinalSprintResultFragment extends AttachViewHelperFragment implements View.OnClickListener, IPlayResultScene {
    /**
     * Fields marked with AttachViewStrId are bound by the string id given in each annotation, so
     * each name must match an id in the inflated layout.
     */
    @AttachViewStrId("iv_result_bg")
    ImageView mIvResultBg;
    @AttachViewStrId("progress")
    VerticalProgressWithIndicatorView mProgress;
    @AttachViewStrId("iv_exercise_result_close")
    View mBtnClose;
    @AttachViewStrId("tv_section_name")
    TextView mTvSectionName;
    @AttachViewStrId("tv_score_rise")
    TextView mTvScoreRise;
    @AttachViewStrId("layout_math")
    View mLayoutMath;

    /**
     * The circle and the two views below belong to the layout used when there are wrong answers.
     */
    @AttachViewStrId("pc_right_rate")
    ExerciseProgressCircleView mPcRightRate;
    @AttachViewStrId("tv_ce_section_name")
    TextView mTvCESectionName;
    @AttachViewStrId("layout_ce")
    View mLayoutCE;

    /**
     * Particle view filled by playWinSnow or playFailedSnow.
     */
    @AttachViewStrId("snow_view")
    SnowFall mSnowView;

    @AttachViewStrId("tv_btn_revise")
    View mBtnRevise;
    @AttachViewStrId("tv_btn_continue")
    View mBtnContinue;
    /**
     * Set through setResultListener and null until then; jumpRevise uses it and expects it to be
     * set.
     */
    private ResultListener mResultListener;
    private OnlineFinalSprintResultInfo mSprintResultInfo;
    /**
     * Scene value read from the arguments in onCreateImpl.
     */
    private int mScene;

    @Override
    public String[] getFriendIds(Bundle bundle) {
        return new String[]{"exercise_web"};
    }

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        // With no arguments the result info stays null and refresh is skipped in
        // onViewCreatedImpl, leaving the layout unfilled.
        if (getArguments() != null) {
            mSprintResultInfo = (OnlineFinalSprintResultInfo) getArguments().getSerializable("bundle_args_exam_result");
            mScene = getArguments().getInt("bundle_args_scene");
        }
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        // Inflated without a parent, so the layout's root parameters come from whatever container
        // shows the fragment.
        return View.inflate(getActivity(), R.layout.fragment_exercise_final_sprint_reault_dialog, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        AudioPlayHelper.playFile("", "music/exercise/exercise_sfx_jinru.mp3", false);
        mBtnContinue.setOnClickListener(this);
        mBtnRevise.setOnClickListener(this);
        mBtnClose.setOnClickListener(this);

        if (mSprintResultInfo != null) {
            refresh();
        }
    }

    private void refresh() {
        // Zero wrong answers selects the math layout with the score progress bar; any other count
        // selects the layout with the right-rate circle.
        if (mSprintResultInfo.wrongCount == 0) {
            mLayoutMath.setVisibility(View.VISIBLE);
            mLayoutCE.setVisibility(View.GONE);
            // Score below 75 gives level 1, above 90 gives level 3, and the rest give 2: 75 and 90
            // are both level 2, while 91 is level 3.
            int level = 2;
            if (mSprintResultInfo.score < 75) {
                level = 1;
            } else if (mSprintResultInfo.score > 90) {
                level = 3;
            }
            // This branch plays the win particles whatever the score.
            playWinSnow();
            if (mSprintResultInfo.haveWrong) {
                mIvResultBg.setImageResource(R.drawable.final_sprint_math_revise);
            } else {
                mIvResultBg.setImageResource(R.drawable.final_sprint_math_perfect);
            }
            mTvSectionName.setText(mSprintResultInfo.sectionName);
            mProgress.setLevelProgress(level, mSprintResultInfo.lastScore, mSprintResultInfo.score);
            // A positive totalUp is shown with the total-rise text; otherwise the section-rise
            // text shows score minus lastScore, which can be zero or negative, e.g. 80 then 72
            // gives -8. Html.fromHtml renders any markup in the format string.
            mTvScoreRise.setText(Html.fromHtml(String.format(getString(mSprintResultInfo.totalUp > 0 ?
                            R.string.final_sprint_score_total_rise : R.string.final_sprint_score_section_rise),
                    mSprintResultInfo.totalUp > 0 ? mSprintResultInfo.totalUp : (mSprintResultInfo.score - mSprintResultInfo.lastScore))));
        } else {
            mLayoutMath.setVisibility(View.GONE);
            mLayoutCE.setVisibility(View.VISIBLE);
            mTvCESectionName.setText(mSprintResultInfo.sectionName);
            // A positive rate animates the circle up from 0; zero or below sets it to 0 at once.
            if (mSprintResultInfo.rightRate > 0) {
                startAnimProgress(0, mSprintResultInfo.rightRate);
            } else {
                mPcRightRate.setProgress(0);
            }
            if (mSprintResultInfo.haveWrong) {
                mIvResultBg.setImageResource(R.drawable.final_sprint_ce_revise);
            } else {
                mIvResultBg.setImageResource(R.drawable.final_sprint_ce_perfect);
            }
            // The win particles need a rate above 60, so exactly 60 plays the failed particles.
            if (mSprintResultInfo.rightRate > 60) {
                playWinSnow();
            } else {
                playFailedSnow();
            }
        }
        // Applies to both layouts: revise shows only when haveWrong is true.
        mBtnRevise.setVisibility(mSprintResultInfo.haveWrong ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Continue and close both end the screen the same way; only revise keeps the flow going.
        if (v.getId() == R.id.tv_btn_revise) {
            jumpRevise();
        } else if (v.getId() == R.id.tv_btn_continue) {
            finish();
        } else if (v.getId() == R.id.iv_exercise_result_close) {
            finish();
        }
    }

    @Override
    public BaseUIFragment getFragment() {
        return this;
    }

    /**
     * The listener callback is posted to the UI thread, so onResultDone runs after finish and the
     * refresh notice have returned.
     */
    @Override
    public void finish() {
        super.finish();
        //刷新终极冲刺主页面
        ActionUtils.notifyFinalSprintPageRefresh(this);
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mResultListener != null) {
                    mResultListener.onResultDone();
                }
            }
        });
    }

    @Override
    public void setResultListener(ResultListener resultListener) {
        mResultListener = resultListener;
    }

    private void jumpRevise() {
        // Tags the fragment's own arguments bundle as coming from revise and passes that same
        // bundle, with the result info still in it, to the listener.
        getArguments().putString("bundle_args_from", "params_from_revise");
        mResultListener.onResult(getArguments());
    }

    private void playWinSnow() {
        // Five win particle images with startSnow(2), against three lose images with startSnow(1)
        // in playFailedSnow.
        mSnowView.setSnowRes(new int[]{R.drawable.exercise_pk_result_particle_0, R.drawable.exercise_pk_result_particle_1,
                R.drawable.exercise_pk_result_particle_2, R.drawable.exercise_pk_result_particle_3,
                R.drawable.exercise_pk_result_particle_4});
        mSnowView.startSnow(2);
    }

    private void playFailedSnow() {
        mSnowView.setSnowRes(new int[]{R.drawable.exercise_pk_result_particle_lose_0, R.drawable.exercise_pk_result_particle_lose_1,
                R.drawable.exercise_pk_result_particle_lose_2});
        mSnowView.startSnow(1);
    }


    /**
     * 执行进度动画
     *
     * @param startValue 起始进度
     * @param endValue   结束进度
     */
    void startAnimProgress(int startValue, int endValue) {
        // Animates startValue to endValue over one second, slowing toward the end, and pushes each
        // value into the circle; refresh calls it with 0 and the right rate.
        ValueAnimator mHeadPkAnim;
        mHeadPkAnim = ValueAnimator.ofInt(new int[]{
                startValue, endValue});
        mHeadPkAnim.setDuration(1000L);
        mHeadPkAnim.setInterpolator(new DecelerateInterpolator());
        mHeadPkAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int currentValue = (Integer) animation.getAnimatedValue();
                // Skips the update if the circle view is no longer bound while the animation is
                // still running.
                if (mPcRightRate != null) {
                    mPcRightRate.setProgress(currentValue);
                }
            }
        });
        mHeadPkAnim.start();
    }
}
