/*
 * Chinese-subject variant of the parent reading page. It overrides the pay-page jump and the
 * analytics hook of ExerciseParentReadingFragment and adds no state.
 */
package com.cyvorio.exercise.chinese;

import android.os.Bundle;

import com.solsabex.framework.annotation.Scene;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.MathUtils;
import com.cyvorio.exercise.ExerciseHomePageFragment;
import com.cyvorio.exercise.ExerciseParentReadingFragment;
import com.cyvorio.exercise.studycard.ExerciseChineseStudyCardAndMoneyPayPageFragment;
import com.cyvorio.exercise.utils.BoxLogUtils;

import java.util.HashMap;

@Scene("exerciseChineseParentReading")
public class ExerciseChineseParentReadingFragment extends ExerciseParentReadingFragment {

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
    }

    @Override
    protected void jumpToPayFragment() {
        // Both pay pages get the same arguments bundle, which marks the parent reading page as the
        // source. The branch only decides which page class opens: only the stored study-card
        // preference value 1 selects the study-card page.
        Bundle bundle=new Bundle();
        bundle.putString("bundle_args_from","bundle_args_from_parent_reading");
        if (MathUtils.parseInt(AppPreferences.getStringValue("isStudyCardUser")) == 1) {
            ExerciseChineseStudyCardAndMoneyPayPageFragment fragment = (ExerciseChineseStudyCardAndMoneyPayPageFragment) newFragment(getActivity(), ExerciseChineseStudyCardAndMoneyPayPageFragment.class);
            fragment.setArguments(bundle);
            showFragment(fragment);
        } else {
            ExerciseChinesePayPageFragment fragment = (ExerciseChinesePayPageFragment) newFragment(getActivity(), ExerciseChinesePayPageFragment.class);
            fragment.setArguments(bundle);
            showFragment(fragment);
        }
    }

    /**
     * UMeng统计
     * @param type 统计事件字段数字
     * @param params 额外参数集合，可根据需求自定义
     */
    @Override
    protected void uMengCount(int type, Object... params) {
        HashMap<String, String> defaultMap = new HashMap<>();
        // Status is the global mPayStatus minus one, so 3 becomes "2". Action 1 logs "sc3v",
        // action 2 logs "sc3w", and other values log nothing.
        defaultMap.put("status", "" + (ExerciseHomePageFragment.mPayStatus - 1));
        switch (type) {
            case 1:
                BoxLogUtils.log("sc3v", defaultMap, false);
                break;
            case 2:
                BoxLogUtils.log("sc3w", defaultMap, false);
                break;
        }
    }

}
