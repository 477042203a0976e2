/*
 * Specializes the generic exercise map screen for vertical-arithmetic practice. It fixes the
 * subject and type codes after the parent's creation and points knowledge-point and level-list
 * requests at the vertical endpoints. It also builds the notice shown when a limited level is
 * tapped, opens the review player for a chosen level, and maps the parent's numbered analytics
 * codes onto this screen's event keys. Each method overrides a parent hook and supplies values or
 * actions for it.
 */
package com.cyvorio.exercise.math.vertical;

import android.os.Bundle;
import android.text.TextUtils;

import com.solsabex.framework.annotation.Scene;
import com.solsabex.framework.datacache.BaseObject;
import com.cyvorio.exercise.ExerciseHomePageFragment;
import com.cyvorio.exercise.ExerciseMapFragment;
import com.cyvorio.exercise.R;
import com.cyvorio.exercise.UIFragmentHelper;
import com.cyvorio.exercise.bean.OnlineExeciseUserInfo;
import com.cyvorio.exercise.bean.OnlineExerciseMapInfo;
import com.cyvorio.exercise.utils.BoxLogUtils;
import com.cyvorio.exercise.utils.OnlineServices;
import com.cyvorio.exercise.utils.abtest.ABGroupManager;
import com.cyvorio.rc.commons.xutils.CommonUIFragmentHelper;

import java.util.HashMap;

/**
 * <p>
 * 竖式地图界面
 */
@Scene("exerciseVerticalMap")
public class ExerciseVerticalMapFragment extends ExerciseMapFragment {

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        // Runs after the parent's setup, so these two assignments replace whatever the parent
        // stored in subject and type.
        super.onCreateImpl(savedInstanceState);
        subject = 0;
        type = 7;
    }

    @Override
    protected String getKnowledgePointUrl(String unitId) {
        return OnlineServices.getVerticalKnowledgeListUrl(unitId);
    }

    @Override
    protected String getLevelListUrl(int mapId) {
        return OnlineServices.getVerticalLevelListUrl(mapId);
    }

    @Override
    protected String getClickLevelNotice(OnlineExerciseMapInfo.LevelInfo dailyInfo) {
        // Stays empty unless the tapped level has level type 21 and the map's limitFrom is "1" or
        // "2"; any other combination returns the empty string.
        String notice = "";
        if (dailyInfo.levelType == 21) {
            if (TextUtils.equals("1", mMapInfo.limitFrom)) {
                notice = getString(R.string.exercise_more_three_section_vertical);
            } else if (TextUtils.equals("2", mMapInfo.limitFrom)) {
                // The count placed in the string is 7 for group A and 10 otherwise, so a user
                // whose levelMaxCnt is 3 sees 7.
                notice = getString(R.string.exercise_more_seven_section, isAbTestTypeA() ? 7 : 10);
            }
        }
        return notice;
    }

    private boolean isAbTestTypeA() {
        // A missing user info for key 1 counts as group A, as does a levelMaxCnt of exactly 3; any
        // other count, such as 5, yields false.
        OnlineExeciseUserInfo onlineExeciseUserInfo = ABGroupManager.getInstance().getUserInfoForKey(1);
        return onlineExeciseUserInfo == null || onlineExeciseUserInfo.levelMaxCnt == 3;
    }

    @Override
    protected void play(OnlineExerciseMapInfo.LevelInfo levelInfo) {
        // Opens the review player with the level's section id, level type and subject type, tagged
        // with the homework source string; the close listener does nothing.
        UIFragmentHelper uiFragmentHelper = new UIFragmentHelper(this);
        uiFragmentHelper.showReviewPlay(levelInfo.courseSectionId, levelInfo.levelType, levelInfo.subjectType, "params_from_homework", new CommonUIFragmentHelper.SceneCloseListener() {
            @Override
            public void onSceneClose(BaseObject baseObject) {

            }
        });
    }

    @Override
    protected void uMengCount(int type, Object... values) {
        HashMap<String, String> eventParams = new HashMap<>();
        // Concatenation runs left to right, so the subtraction happens first: a pay status of 2
        // becomes "1", not "21".
        eventParams.put("status", ExerciseHomePageFragment.mPayStatus - 1 + "");

        // Codes 1, 3 and 14 to 18 go to BoxLogUtils with the status parameter, codes 6 to 11 go to
        // mUmengService without it, and any other code logs nothing.
        switch (type) {
            case 1:
                BoxLogUtils.log("sm9e", eventParams, false);
                break;
            case 3:
                BoxLogUtils.log("sm9f", eventParams, false);
                break;
            case 6:
                mUmengService.onEvent("b_sync_math_vertical_unit_vip_expired_popup_renew_click");
                break;
            case 7:
                mUmengService.onEvent("b_sync_math_vertical_unit_vip_expired_popup_close_click");
                break;
            case 8:
                mUmengService.onEvent("b_sync_math_vertical_unit_vip_expired_popup_load");
                break;
            case 9:
                mUmengService.onEvent("b_sync_math_vertical_unit_trial_expired_popup_renew_click");
                break;
            case 10:
                mUmengService.onEvent("b_sync_math_vertical_unit_trial_expired_popup_close_click");
                break;
            case 11:
                mUmengService.onEvent("b_sync_math_vertical_unit_trial_expired_popup_load");
                break;
            case 14:
                BoxLogUtils.log("sm9k", eventParams, false);
                break;
            case 15:
                BoxLogUtils.log("sm9g", eventParams, false);
                break;
            case 16:
                BoxLogUtils.log("sm9h", eventParams, false);
                break;
            case 17:
                BoxLogUtils.log("sm9i", eventParams, false);
                break;
            case 18:
                BoxLogUtils.log("sm9j", eventParams, false);
                break;
        }
    }

    @Override
    protected String getTipNodeInfo() {
        return "温习旧题，拿积分";
    }
}
