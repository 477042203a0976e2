/*
 * Chinese-subject unit list. It supplies the base unit list with Chinese URLs, a background, the
 * book picker and the map jump. It can be opened from the secondary page's jump2UnitListFragment
 * or from the task page's jumpExerciseBase. jump2Map passes pageChannelId from this page's
 * arguments on to the map page. Analytics shares one map that always carries a status.
 */
package com.cyvorio.exercise.chinese;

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

@Scene("exerciseChineseUnitList")
public class ExerciseChineseUnitListFragment extends ExerciseUnitListFragment {

    @Override
    protected void uMengCount(int event, Object... args) {
        HashMap map = new HashMap();
        // status is mPayStatus minus one for every logged event; for example, 3 logs "2".
        map.put("status", (ExerciseHomePageFragment.mPayStatus - 1) + "");
        switch (event) {
            case 1:
                // from is added only when mFrom is non-empty; otherwise event 1 logs only status.
                if (!TextUtils.isEmpty(mFrom)) {
                    map.put("from", mFrom);
                }
                BoxLogUtils.log("sci", map, false);
                break;
            case 3:
                // 语文同步模块基础页点击切换教材
                mUmengService.onEvent("b_sync_chinese_basic_change_book_click");
                break;
            case 4:
                // 语文同步模块基础页切换教材成功
                mUmengService.onEvent("b_sync_chinese_basic_change_success_load");
                break;
            case 5:
                // Event 5 logs only when the first argument is a Boolean; missing or other
                // arguments log nothing.
                if (null != args && args.length > 0 && args[0] instanceof Boolean) {
                    boolean sanCard = (Boolean) args[0];
                    // report points to the same map, so coin is added beside status in the logged
                    // map.
                    HashMap report = map;
                    if (sanCard) {
                        report.put("coin", "1");
                    } else {
                        report.put("coin", "0");
                    }
                    BoxLogUtils.log("sck", map, false);
                }
                break;
        }
    }

    @Override
    protected String getUnitListUrl() {
        return OnlineServices.getChineseUnitListUrl();
    }

    @Override
    protected String getMapInfoUrl(int chapterId) {
        return OnlineServices.getChineseLevelListUrl(chapterId);
    }

    @Override
    public void setBgImg() {
        mExerciseBgView.setBackgroundResource(R.drawable.exercise_normal_bg_chinese);
    }

    @Override
    protected void showBookListDialog() {
        Bundle args = new Bundle();
        // If the unit info or its textbook is missing, the book list opens with an empty bundle.
        if (unitInfo != null && unitInfo.textbook != null) {
            args.putString("params_exercise_current_book", unitInfo.textbook);
        }
        ExerciseChineseBookListFragment fragment = newFragment(getActivity(), ExerciseChineseBookListFragment.class);
        fragment.setArguments(args);
        // The base listener gets the chosen book.
        fragment.setOnBookSelectListener(mOnBookSelectListener);
        showFragment(fragment);
    }

	@Override
	protected void jump2Map(int unitId, OnlineExerciseMapInfo exerciseMapInfo) {
		Bundle args = new Bundle();
		args.putSerializable("params_exercise_map_info", exerciseMapInfo);
		args.putInt("params_exercise_map_unit_id", unitId);
		// This call assumes the arguments exist; a bundle without pageChannelId passes null on.
		args.putString("pageChannelId", getArguments().getString("pageChannelId"));
		// A normal exercise opens the map with type 0; any other exercise opens it with type 2.
		args.putInt("params_exercise_map_exercise_type", isNormalExercise ? 0 : 2);
		ExerciseChineseMapFragment exerciseMapFragment = newFragment(getActivity(), ExerciseChineseMapFragment.class);
		exerciseMapFragment.setArguments(args);
		showFragment(exerciseMapFragment);
	}

    @Override
    protected String getDescString() {
        return "传说，每个单元中的练习全部拿到3星，\n就可以获得勋章哦";
    }
}
