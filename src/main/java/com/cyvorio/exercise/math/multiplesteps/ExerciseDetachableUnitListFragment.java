/*
 * Adapts the generic unit list to the multiple-steps math exercise by supplying the unit-list and
 * map URLs, background, item image, description and title. Choosing a book opens
 * ExerciseDetachableBookListFragment with the current textbook and the inherited book-select
 * listener. Choosing a unit opens ExerciseDetachableMapFragment and passes along the map info, the
 * unit id and the channel id set through setPageChannelId.
 */
package com.cyvorio.exercise.math.multiplesteps;

import android.os.Bundle;

import com.solsabex.framework.annotation.Scene;
import com.cyvorio.exercise.ExerciseHomePageFragment;
import com.cyvorio.exercise.ExerciseUnitListFragment;
import com.cyvorio.exercise.R;
import com.cyvorio.exercise.bean.OnlineExerciseMapInfo;
import com.cyvorio.exercise.utils.BoxLogUtils;
import com.cyvorio.exercise.utils.OnlineServices;

import java.util.HashMap;

@Scene("exerciseDetachableUnitListFragment")
public class ExerciseDetachableUnitListFragment extends ExerciseUnitListFragment {

    /**
     * Stays null unless setPageChannelId is called before a unit is opened. jump2Map forwards it,
     * and the map fragment hands it on to the ordinary pay page.
     */
    private String pageChannelId;

    @Override
    protected String getUnitListUrl() {
        return OnlineServices.getMultipleStepsUnitListUrl();
    }

    @Override
    protected String getMapInfoUrl(int unitId) {
        return OnlineServices.getMultipleStepsLevelListUrl(unitId, 0);
    }

    public void setPageChannelId(String pageChannelId) {
        this.pageChannelId = pageChannelId;
    }

    @Override
    public void setBgImg() {
        mExerciseBgView.setBackgroundResource(R.drawable.exercise_normal_bg_math);
    }

    @Override
    protected void showBookListDialog() {
        Bundle bundle = new Bundle();
        // The current textbook is passed only when both the unit info and its textbook are
        // present; otherwise the book list gets an empty bundle.
        if (unitInfo != null && unitInfo.textbook != null) {
            bundle.putString("params_exercise_current_book", unitInfo.textbook);
        }

        ExerciseDetachableBookListFragment bookListFragment = newFragment(getActivity(), ExerciseDetachableBookListFragment.class);
        bookListFragment.setArguments(bundle);
        bookListFragment.setOnBookSelectListener(mOnBookSelectListener);
        showFragment(bookListFragment);
    }

    @Override
    protected void jump2Map(int subject, OnlineExerciseMapInfo mapInfo) {
        Bundle args = new Bundle();
        args.putSerializable("params_exercise_map_info", mapInfo);
        // The unit id is both stored in the arguments and assigned to mUnitId directly on the new
        // fragment.
        args.putInt("params_exercise_map_unit_id", subject);
        args.putInt("params_exercise_map_exercise_type", 0);
        args.putString("pageChannelId", pageChannelId);
        ExerciseDetachableMapFragment detachableMapFragment = newFragment(getActivity(), ExerciseDetachableMapFragment.class);
        detachableMapFragment.setArguments(args);
        detachableMapFragment.mUnitId = subject;
        showFragment(detachableMapFragment);
    }

    @Override
    protected void uMengCount(int id, Object... obj) {
        // A fresh map is built on every call; cases 3 and 4 log it empty.
        HashMap<String, String> hashMap = new HashMap<>();
        switch (id) {
            case 1:
                // The logged status is the home page's static pay status minus one, so a pay
                // status of 2 logs "1".
                hashMap.put("status", (ExerciseHomePageFragment.mPayStatus-1) + "");
                BoxLogUtils.log("smbc",hashMap,false);
                break;
            case 3:
                BoxLogUtils.log("smbe",hashMap,false);
                break;
            case 4:
                BoxLogUtils.log("smbg",hashMap,false);
                break;
            case 5:
                // Id 5 logs only when the first extra argument is a Boolean: true becomes coin "1"
                // and false becomes coin "0".
                if (obj != null && obj.length > 0 && obj[0] instanceof Boolean) {
                    boolean dialog = (Boolean) obj[0];
                    if (dialog) {
                        hashMap.put("coin", "1");
                    } else {
                        hashMap.put("coin", "0");
                    }
                    BoxLogUtils.log("smbd",hashMap,false);
                }
                break;
        }
    }

    @Override
    protected int getItemImage() {
        return R.drawable.icon_exercise_unit_item_has_score;
    }

    @Override
    protected String getDescString() {
        return "传说，每个单元中的练习全部拿到3星，\n就可以点亮勋章哦";
    }

    @Override
    public String getFragmentTitle() {
        return "脱式专项";
    }

}
