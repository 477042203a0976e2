/*
 * Result screen for a Chinese PK round that adds its own event logging, pay-page choice and rank
 * navigation on top of the shared PK result screen. Analytics events are picked by a numeric code,
 * the pay flow depends on the stored study-card flag, and the rank screen is opened with a
 * page-from marker of 2.
 */
package com.cyvorio.exercise.playnative.exercise.result;

import android.os.Bundle;

import com.solsabex.framework.annotation.Scene;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.MathUtils;
import com.cyvorio.exercise.ExerciseHomePageFragment;
import com.cyvorio.exercise.chinese.ExerciseChinesePayPageFragment;
import com.cyvorio.exercise.chinese.ExerciseChineseRankFragment;
import com.cyvorio.exercise.studycard.ExerciseChineseStudyCardAndMoneyPayPageFragment;
import com.cyvorio.exercise.utils.BoxLogUtils;

import java.util.HashMap;

@Scene("exerciseChinesePkResult")
public class ExerciseChinesePkResultFragment extends ExercisePkResultFragment {
    @Override
    protected void umengCount(int count, Object... params) {
        HashMap<String, String> para = new HashMap<>();
        // pay_status is "1" only when the home page pay status is 3, else "0"; only code 7 sends
        // this map.
        para.put("pay_status", (ExerciseHomePageFragment.mPayStatus == 3 ? 1 : 0) + "");

        // Codes without a case, such as 0 or 8, log nothing.
        switch (count) {
            case 1:
                mUmengService.onEvent("b_sync_chinese_pk_result_success_load");
                break;
            case 2:
                mUmengService.onEvent("b_sync_chinese_pk_result_fair_load");
                break;
            case 3:
                mUmengService.onEvent("b_sync_chinese_pk_result_fail_load");
                break;
            case 4:
                mUmengService.onEvent("b_sync_chinese_pk_result_pay_click");
                break;
            case 5:
                mUmengService.onEvent("b_sync_chinese_pk_result_rank_click");
                break;
            case 6:
                mUmengService.onEvent("b_sync_chinese_pk_result_home_click");
                break;
            case 7:
                BoxLogUtils.log("sc33", para, false);
                break;
        }
    }

    @Override
    public String[] getFriendIds(Bundle bundleArgs) {
        // The returned names are fixed and do not depend on bundleArgs.
        return new String[]{"exerciseChinesePkHomePage", "exerciseChineseTask", "exerciseChineseSecondaryHomePage"};
    }

    @Override
    protected void jumpToPayFragment(String channelId) {
        // The stored flag is parsed as an int; only 1 opens the study-card payment page, which
        // gets no channel id, while any other value opens the standard page with channelId.
        if (MathUtils.parseInt(AppPreferences.getStringValue("isStudyCardUser")) == 1) {
            ExerciseChineseStudyCardAndMoneyPayPageFragment payPageFragment = newFragment(getActivity(),
                    ExerciseChineseStudyCardAndMoneyPayPageFragment.class);
            showFragment(payPageFragment);
        } else {
            ExerciseChinesePayPageFragment payPageFragment = newFragment(getActivity(),
                    ExerciseChinesePayPageFragment.class);
            payPageFragment.setPageChannelId(channelId);
            showFragment(payPageFragment);
        }
    }

    @Override
    protected void jumpToRank() {
        // The gift argument is copied only when this fragment has arguments; both branches set
        // params_page_from to 2.
        if (getArguments() != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("bundle_args_gift", getArguments().getSerializable("bundle_args_gift"));
            bundle.putInt("params_page_from", 2);
            ExerciseChineseRankFragment fragment = newFragment(getActivity(), ExerciseChineseRankFragment.class);
            fragment.setArguments(bundle);
            showFragment(fragment);
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("params_page_from", 2);
            ExerciseChineseRankFragment fragment = newFragment(getActivity(), ExerciseChineseRankFragment.class);
            fragment.setArguments(bundle);
            showFragment(fragment);
        }
    }
}
