/*
 * Result screen for an English PK round, built like the Chinese PK screen but opening the English
 * pay and rank pages. Codes 1 to 3, 5 and 6 reuse the same event names as the Chinese screen;
 * codes 4 and 7 go to logs of their own with a pay_status map. The pay page depends on the stored
 * study-card flag, and the rank page always gets a page-from marker of 2.
 */
package com.cyvorio.exercise.playnative.exercise.result;

import android.os.Bundle;

import com.solsabex.framework.annotation.Scene;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.MathUtils;
import com.cyvorio.exercise.ExerciseHomePageFragment;
import com.cyvorio.exercise.english.ExerciseEnglishPayPageFragment;
import com.cyvorio.exercise.english.ExerciseEnglishRankFragment;
import com.cyvorio.exercise.studycard.ExerciseEnglishStudyCardAndMoneyPayPageFragment;
import com.cyvorio.exercise.utils.BoxLogUtils;

import java.util.HashMap;

@Scene("exerciseEnglishPkResult")
public class ExerciseEnglishPkResultFragment extends ExercisePkResultFragment {
    @Override
    protected void umengCount(int count, Object... params) {
        HashMap<String, String> para = new HashMap<>();
        // Starts as "1" for pay status 3 and "0" otherwise; code 4 may overwrite it.
        para.put("pay_status", (ExerciseHomePageFragment.mPayStatus == 3 ? 1 : 0) + "");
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
                // Code 4 rewrites pay_status: 1 gives "0", 2 or 4 give "1"; any other status keeps
                // the starting value, so 3 stays "1" and 0 stays "0".
                if (ExerciseHomePageFragment.mPayStatus == 1) {
                    para.put("pay_status", "0");
                } else if (ExerciseHomePageFragment.mPayStatus == 2) {
                    para.put("pay_status", "1");
                } else if (ExerciseHomePageFragment.mPayStatus == 4) {
                    para.put("pay_status", "1");
                }
                BoxLogUtils.log("se30", para, false);
                break;
            case 5:
                mUmengService.onEvent("b_sync_chinese_pk_result_rank_click");
                break;
            case 6:
                mUmengService.onEvent("b_sync_chinese_pk_result_home_click");
                break;
            case 7:
                BoxLogUtils.log("se33", para, false);
                break;
        }
    }

    @Override
    public String[] getFriendIds(Bundle bundleArgs) {
        // The returned names are fixed and do not depend on bundleArgs.
        return new String[]{"exerciseEnglishPkHomePage", "exerciseEnglishTask", "exerciseEnglishSecondaryHomePage"};
    }

    @Override
    protected void jumpToPayFragment(String channelId) {
        // Only a stored flag of 1 opens the study-card page, which receives no channel id; any
        // other value opens the standard English pay page with channelId.
        if (MathUtils.parseInt(AppPreferences.getStringValue("isStudyCardUser")) == 1) {
            ExerciseEnglishStudyCardAndMoneyPayPageFragment payPageFragment = newFragment(getActivity(),
                    ExerciseEnglishStudyCardAndMoneyPayPageFragment.class);
            showFragment(payPageFragment);
        } else {
            ExerciseEnglishPayPageFragment payPageFragment = newFragment(getActivity(),
                    ExerciseEnglishPayPageFragment.class);
            payPageFragment.setPageChannelId(channelId);
            showFragment(payPageFragment);
        }
    }

    @Override
    protected void jumpToRank() {
        // The gift argument is passed to the rank page only if this fragment has arguments;
        // params_page_from is 2 either way.
        if (getArguments() != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("bundle_args_gift", getArguments().getSerializable("bundle_args_gift"));
            bundle.putInt("params_page_from", 2);
            ExerciseEnglishRankFragment fragment = newFragment(getActivity(), ExerciseEnglishRankFragment.class);
            fragment.setArguments(bundle);
            showFragment(fragment);
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("params_page_from", 2);
            ExerciseEnglishRankFragment fragment = newFragment(getActivity(), ExerciseEnglishRankFragment.class);
            fragment.setArguments(bundle);
            showFragment(fragment);
        }
    }
}
