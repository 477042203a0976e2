/*
 * Adapts the shared correction result screen for English. It sets the English reward tip and
 * returns the English friend scene ids. It chooses a pay page by the isStudyCardUser preference,
 * and it logs the English codes for event types 6 to 8.
 */
package com.cyvorio.exercise.correctnotebook;

import android.os.Bundle;
import android.view.View;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.MathUtils;
import com.cyvorio.exercise.ExerciseHomePageFragment;
import com.cyvorio.exercise.R;
import com.cyvorio.exercise.chinese.ExerciseChinesePayPageFragment;
import com.cyvorio.exercise.studycard.ExerciseChineseStudyCardAndMoneyPayPageFragment;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;

import java.util.HashMap;

public class CorrectNotebookEnglishResultFragment extends CorrectNotebookResultFragment{
    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        setTipText(getString(R.string.exercise_english_vip_extra_reward_tip));
    }

    @Override
    public String[] getFriendIds(Bundle mArguments) {
        // Names the English secondary home page and the English date-list scene.
        return new String[] {"exerciseEnglishSecondaryHomePage","correctNoteBookEnglishDateList"};
    }

    @Override
    protected void showPayEntry() {
        // A preference value that parses to 1 opens the study-card-and-money page; otherwise the
        // plain pay page opens. Both are the same classes the Chinese result screen opens.
        if(MathUtils.parseInt(AppPreferences.getStringValue("isStudyCardUser"))==1){
            ExerciseChineseStudyCardAndMoneyPayPageFragment payPageFragment=
                    (ExerciseChineseStudyCardAndMoneyPayPageFragment)BaseUIFragment.newFragment(getActivity(),
                            ExerciseChineseStudyCardAndMoneyPayPageFragment.class);
            showFragment(payPageFragment);
        }else {
            ExerciseChinesePayPageFragment payPageFragment = (ExerciseChinesePayPageFragment)
                    BaseUIFragment.newFragment(getActivity(), ExerciseChinesePayPageFragment.class);
            showFragment(payPageFragment);
        }
    }

    @Override
    protected void trackEvent(int type, Object ...objects)  {
        HashMap<String, String> map = new HashMap<String, String>();
        // Status is sent only when a submit result exists with a payStatus other than -1. Its
        // value is the home page's mPayStatus minus one, so 3 sends "2".
        if (submitResult != null&&submitResult.payStatus!=-1) {
            map.put("status", (ExerciseHomePageFragment.mPayStatus-1)+"");
        }
        // Types other than 6, 7 and 8 fall through with no event logged.
        switch (type){
            case 6:
                BoxLogUtils.logEvent("seb6", map,false);
                break;
            case 7:
                BoxLogUtils.logEvent("seb7", map,false);
                break;
            case 8:
                BoxLogUtils.logEvent("seb8", map,false);
                break;
        }

    }
}
