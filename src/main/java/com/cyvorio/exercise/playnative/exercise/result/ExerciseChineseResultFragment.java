/*
 * Chinese-subject version of the exercise result screen: it retitles shared texts, hides the
 * bottom bar and tie icon, and builds its own action buttons from the submit result. The button
 * row is inflated on the UI thread and placed under the top area or under the VIP reward tip
 * depending on pay status, and every button sends clicks back to this fragment. Numeric codes
 * passed to umengCount map to analytics logs, and the adventure jump and medal dialog log through
 * codes 8 and 9.
 */
package com.cyvorio.exercise.playnative.exercise.result;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsabex.framework.annotation.Scene;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.MathUtils;
import com.solsabex.framework.utils.UIUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.exercise.ExerciseHomePageFragment;
import com.cyvorio.exercise.R;
import com.cyvorio.exercise.bean.OnlineExerciseSubmitResult;
import com.cyvorio.exercise.chinese.ExerciseChinesePayPageFragment;
import com.cyvorio.exercise.dialog.MedalInfoDialog;
import com.cyvorio.exercise.studycard.ExerciseChineseStudyCardAndMoneyPayPageFragment;
import com.cyvorio.exercise.utils.BoxLogUtils;
import com.cyvorio.exercise.utils.OnlineServices;
import com.cyvorio.rc.commons.xutils.FrameDialog;
import com.cyvorio.rc.commons.xutils.WebUtils;

import java.util.HashMap;

@Scene("exerciseChineseResult")
public class ExerciseChineseResultFragment extends ExerciseResultFragment {

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        // The parent runs first so the views touched below already exist.
        super.onViewCreatedImpl(view, savedInstanceState);

        setTvVipRewardTip(getString(R.string.exercise_chinese_result_vip_reward_tip));
        setKnowledgePointTitle(getString(R.string.exercise_chinese_result_knowledge_point_title));
        mLlBottom.setVisibility(View.GONE);
        mIvTieIcon.setVisibility(View.GONE);
    }

    @Override
    public String[] getFriendIds(Bundle bundleArgs) {
        return new String[]{"exerciseChineseTask", "exerciseChineseMap", "exerciseChineseSecondaryHomePage"};
    }

    @Override
    protected void jumpToPayFragment() {
        // Only a stored study-card flag of 1 selects the study-card payment page; any other value
        // opens the standard Chinese pay page.
        if (MathUtils.parseInt(AppPreferences.getStringValue("isStudyCardUser")) == 1) {
            ExerciseChineseStudyCardAndMoneyPayPageFragment payPageFragment = newFragment(getActivity(),
                    ExerciseChineseStudyCardAndMoneyPayPageFragment.class);
            showFragment(payPageFragment);
        } else {
            ExerciseChinesePayPageFragment payPageFragment = newFragment(getActivity(),
                    ExerciseChinesePayPageFragment.class);
            showFragment(payPageFragment);
        }
    }

    @Override
    public void jump2Adventure() {
        // Code 8 logs the adventure jump with the pay status before the hybrid page opens.
        umengCount(8);
        WebUtils.openHybridInMain(this, "hybird://method/openAdventure?from=2");
    }

    @Override
    protected void showNewMedalDialog(OnlineExerciseSubmitResult infoResult) {
        // Nothing is shown or logged unless the result reports a new medal.
        if (infoResult.newMedal) {
            MedalInfoDialog dialog = FrameDialog.createCenterDialog(getActivity(),
                    MedalInfoDialog.class, -1);
            dialog.setMedalInfo(infoResult.medalInfo, 1);
            dialog.show(this);
            // The level is sent one-based as a string, so medalLevel 0 is logged as "1";
            // umengCount code 9 reads it from params[0].
            umengCount(9, (infoResult.medalInfo.medalLevel + 1) + "");
        }
    }

    @Override
    protected void layoutBtn() {
        // Posted to the UI thread so the views are built and attached there whatever thread calls
        // layoutBtn.
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                View v = View.inflate(getActivity(), R.layout.layout_exercise_result_btn, null);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams
                        .WRAP_CONTENT, ViewGroup
                        .LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                View mLlRevise = v.findViewById(R.id.layout_revise);
                TextView mBtnRevise = (TextView) v.findViewById(R.id.btn_exercise_result_revise);
                TextView mBtnNext = (TextView) v.findViewById(R.id.btn_exercise_result_next);
                TextView mBtnDone = (TextView) v.findViewById(R.id.btn_exercise_result_done);
                TextView mBtnDoneLong = (TextView) v.findViewById(R.id.btn_exercise_result_done_long);
                TextView mTvExitsCoins = (TextView) v.findViewById(R.id.tv_exist_coins);
                TextView tvBack = (TextView) v.findViewById(R.id.btn_exercise_result_back);

                // Pay status 3 puts the row inside mRlTop below the VIP reward tip with a 41dp top
                // margin; any other value puts it in mRlContent below mRlTop with 15.5dp; both use
                // 33dp below.
                if (mOnlineExerciseSubmitResult.payStatus != 3) {
                    params.topMargin = UIUtils.dip2px(15.5f);
                    params.bottomMargin = UIUtils.dip2px(33);
                    params.addRule(RelativeLayout.BELOW, mRlTop.getId());
                    mRlContent.addView(v, params);
                } else {
                    params.topMargin = UIUtils.dip2px(41);
                    params.bottomMargin = UIUtils.dip2px(33);
                    params.addRule(RelativeLayout.BELOW, mLlVipRewardTip.getId());
                    mRlTop.addView(v, params);
                }

                // Under three stars the revise row shows with Done when the next section id is
                // "-1" and Next otherwise; three or more stars show either the long Done button or
                // Back plus Next, by the same id test.
                if (mOnlineExerciseSubmitResult.myStar < 3) {
                    mLlRevise.setVisibility(View.VISIBLE);
                    if (mOnlineExerciseSubmitResult.nextCourseSectionId.equals("-1")) {
                        mBtnDone.setVisibility(View.VISIBLE);
                    } else {
                        mBtnNext.setVisibility(View.VISIBLE);
                    }
                    // Exercise status 3 labels the revise button with the repeat text instead of
                    // the revise text.
                    if (mOnlineExerciseSubmitResult.exerciseStatus == 3) {
                        mBtnRevise.setText(getString(R.string.exercise_result_repeat_do));
                    } else {
                        mBtnRevise.setText(getString(R.string.exercise_result_revise));
                    }
                } else {
                    if (mOnlineExerciseSubmitResult.nextCourseSectionId.equals("-1")) {
                        mBtnDoneLong.setVisibility(View.VISIBLE);
                    } else {
                        tvBack.setVisibility(View.VISIBLE);
                        mBtnNext.setVisibility(View.VISIBLE);
                    }
                }

                // The coin hint is hidden once all coins are collected or in the AI class
                // environment, and shown otherwise.
                if (mOnlineExerciseSubmitResult.hasGetAllCoins || OnlineServices.isAiClassNewEnv()) {
                    mTvExitsCoins.setVisibility(View.GONE);
                } else {
                    mTvExitsCoins.setVisibility(View.VISIBLE);
                }

                // Every button, visible or not, sends clicks to this fragment's listener.
                tvBack.setOnClickListener(ExerciseChineseResultFragment.this);
                mBtnNext.setOnClickListener(ExerciseChineseResultFragment.this);
                mBtnRevise.setOnClickListener(ExerciseChineseResultFragment.this);
                mBtnDone.setOnClickListener(ExerciseChineseResultFragment.this);
                mBtnDoneLong.setOnClickListener(ExerciseChineseResultFragment.this);
            }
        });
    }

    @Override
    protected void umengCount(int count, Object... params) {
        HashMap<String, String> para = new HashMap<>();
        // status is "0" for pay status 1 and "1" for 3; for any other value the map stays empty
        // but is still sent by codes 1 and 3 to 6.
        if (ExerciseHomePageFragment.mPayStatus == 1) {
            para.put("status", "0");
        } else if (ExerciseHomePageFragment.mPayStatus == 3) {
            para.put("status", "1");
        }
        switch (count) {
            case 1:
                BoxLogUtils.log("sc1e", para, false);
                break;
            case 2:
                // Code 2 passes three event names to setUmeng instead of logging directly.
                setUmeng("b_sync_chinese_basic_result_return_click",
                        "b_sync_chinese_midreview_result_return_click", "b_sync_chinese_midreview_video_result_return_click");
                break;
            case 3:
                BoxLogUtils.log("sc1h", para, false);
                break;
            case 4:
                BoxLogUtils.log("sc1i", para, false);
                break;
            case 5:
                BoxLogUtils.log("sc1g", para, false);
                break;
            case 6:
                BoxLogUtils.log("sc1j", para, false);
                break;
            case 7:
                // Code 7 logs with no parameters.
                BoxLogUtils.log("ywre01", null, false);
                break;
            case 8:
                HashMap<String, String> para1 = new HashMap<>();
                // Sends the pay status minus one, so pay status 3 logs "2".
                para1.put("status", String.valueOf(ExerciseHomePageFragment.mPayStatus - 1));
                BoxLogUtils.log("ywre02", para1, false);
                break;
            case 9:
                HashMap<String, String> para2 = new HashMap<>();
                // Expects a String in params[0]; calling code 9 with no params or a non-string
                // throws.
                para2.put("medallevel", (String)params[0]);
                BoxLogUtils.log("ywxz05", para2, false);
                break;
        }
    }

    @Override
    protected void sendNewCardBroadcast() {

    }

}
