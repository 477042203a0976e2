/*
 * The English unit list page, built on ExerciseUnitListFragment. It gives the unit and level URLs
 * and the background, opens the book chooser with the current textbook, and opens the English map
 * page with the chosen unit's map info. Event types become log calls tagged with the pay status.
 */
package com.cyvorio.exercise.english;

import android.os.Bundle;
import android.text.TextUtils;

import com.solsabex.framework.annotation.Scene;
import com.cyvorio.exercise.ExerciseHomePageFragment;
import com.cyvorio.exercise.ExerciseUnitListFragment;
import com.cyvorio.exercise.R;
import com.cyvorio.exercise.bean.OnlineExerciseMapInfo;
import com.cyvorio.exercise.utils.BoxLogUtils;
import com.cyvorio.exercise.utils.OnlineServices;

import java.util.HashMap;

@Scene("exerciseEnglishUnitList")
public class ExerciseEnglishUnitListFragment extends ExerciseUnitListFragment {

    @Override
    protected String getUnitListUrl() {
        return OnlineServices.getEnglishUnitListUrl();
    }

    @Override
    protected String getMapInfoUrl(int unitId) {
        return OnlineServices.getEnglishLevelListUrl(unitId);
    }

    @Override
    public void setBgImg() {
        mExerciseBgView.setBackgroundResource(R.drawable.exercise_normal_bg_english);
    }

    @Override
    protected void showBookListDialog() {
        Bundle bundle = new Bundle();
        // The current book is passed only when both unitInfo and its textbook are present;
        // otherwise the chooser gets an empty bundle.
        if (unitInfo != null && unitInfo.textbook != null) {
            bundle.putString("params_exercise_current_book", unitInfo.textbook);
        }
        ExerciseEnglishBookListFragment chooseBookFragment = newFragment(getActivity(), ExerciseEnglishBookListFragment.class);
        chooseBookFragment.setArguments(bundle);
        // The selection listener from the base class handles the book the user picks.
        chooseBookFragment.setOnBookSelectListener(mOnBookSelectListener);
        showFragment(chooseBookFragment);
    }

    @Override
    protected void jump2Map(int unitId, OnlineExerciseMapInfo unitMapInfo) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("params_exercise_map_info", unitMapInfo);
        bundle.putInt("params_exercise_map_unit_id", unitId);
        // Needs this page's arguments to be set; the secondary home page and the task page both
        // provide them along with pageChannelId.
        bundle.putString("pageChannelId", getArguments().getString("pageChannelId"));
        // The map is told exercise type 0 for a normal exercise and 2 otherwise.
        bundle.putInt("params_exercise_map_exercise_type", isNormalExercise ? 0
                : 2);
        ExerciseEnglishMapFragment mapFragment = newFragment(getActivity(), ExerciseEnglishMapFragment.class);
        mapFragment.setArguments(bundle);
        showFragment(mapFragment);
    }

    @Override
    protected void uMengCount(int type, Object... values) {
        HashMap<String, String> tag = new HashMap<>();
        // Status is mPayStatus minus one for every event; for example, mPayStatus 1 gives "0".
        tag.put("status", (ExerciseHomePageFragment.mPayStatus - 1) + "");
        switch (type) {
            case 1:
                // Type 1 is logged only for normal exercises, and the from tag is added only when
                // mFrom is not empty. Types that are not listed log nothing.
                if (isNormalExercise) {
                    if (!TextUtils.isEmpty(mFrom)) tag.put("from", mFrom);
                    BoxLogUtils.log("sei", tag, false);
                }
                break;
            case 3:
                BoxLogUtils.log("sel", tag, false);
                break;
            case 4:
                BoxLogUtils.log("sen", tag, false);
                break;
            case 5:
                BoxLogUtils.log("sek", tag, false);
                break;
        }
    }
}
