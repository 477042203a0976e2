/*
 * Adapts the shared parent-reading screen for English. When payment is needed it opens one of the
 * two English pay pages, tagged so the page knows the user came from parent reading. It maps the
 * base screen's two analytics codes to log keys that carry the current pay status.
 */
package com.cyvorio.exercise.english;

import android.os.Bundle;

import com.solsabex.framework.annotation.Scene;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.MathUtils;
import com.cyvorio.exercise.ExerciseHomePageFragment;
import com.cyvorio.exercise.ExerciseParentReadingFragment;
import com.cyvorio.exercise.studycard.ExerciseEnglishStudyCardAndMoneyPayPageFragment;
import com.cyvorio.exercise.utils.BoxLogUtils;

import java.util.HashMap;

@Scene("exerciseEnglishParentReading")
public class ExerciseEnglishParentReadingFragment extends ExerciseParentReadingFragment {

    @Override
    protected void jumpToPayFragment() {
        Bundle bundle = new Bundle();
        // Both pay pages receive this same from-argument; the study-card flag only decides which
        // page class is created.
        bundle.putString("bundle_args_from", "bundle_args_from_parent_reading");
        // Only a parsed value of exactly 1 selects the study-card and money page.
        if (MathUtils.parseInt(AppPreferences.getStringValue("isStudyCardUser")) == 1) {
            ExerciseEnglishStudyCardAndMoneyPayPageFragment exercisePayPageFragment = newFragment(getActivity(), ExerciseEnglishStudyCardAndMoneyPayPageFragment.class);
            exercisePayPageFragment.setArguments(bundle);
            showFragment(exercisePayPageFragment);
        } else {
            ExerciseEnglishPayPageFragment exercisePayPageFragment = newFragment(getActivity(), ExerciseEnglishPayPageFragment.class);
            exercisePayPageFragment.setArguments(bundle);
            showFragment(exercisePayPageFragment);
        }
    }

    @Override
    protected void uMengCount(int where, Object... params) {
        HashMap<String, String> map = new HashMap<String, String>();
        // status is the static home-page pay status minus one, so 1 becomes "0". Codes other than
        // 1 and 2 log nothing.
        map.put("status", "" + (ExerciseHomePageFragment.mPayStatus - 1));
        switch (where) {
            case 1:
                BoxLogUtils.log("se3v", map, false);
                break;
            case 2:
                BoxLogUtils.log("se3w", map, false);
                break;
        }
    }
}
