/*
 * Chinese-subject task page. It supplies the base task page with Chinese endpoints, analytics
 * events and the pages it jumps to. Moves to the PK or unit-list page pass this page's own
 * arguments on, which come from the secondary page's jumpTaskFragment, and then finish this page.
 * Payment opens a pay page and then posts a delayed message to the base handler.
 */
package com.cyvorio.exercise.chinese;

import android.os.Bundle;

import com.solsabex.framework.annotation.Scene;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.MathUtils;
import com.cyvorio.exercise.ExerciseHomePageFragment;
import com.cyvorio.exercise.ExerciseTaskFragment;
import com.cyvorio.exercise.studycard.ExerciseChineseStudyCardAndMoneyPayPageFragment;
import com.cyvorio.exercise.utils.BoxLogUtils;
import com.cyvorio.exercise.utils.OnlineServices;

import java.util.HashMap;

@Scene("exerciseChineseTask")
public class ExerciseChineseTaskFragment extends ExerciseTaskFragment {

    @Override
    protected void umengCount(int event, Object... args) {
        HashMap map = new HashMap();
        // Every BoxLogUtils case starts with status equal to mPayStatus minus one; for example, 2
        // logs "1".
        map.put("status", (ExerciseHomePageFragment.mPayStatus - 1) + "");
        switch (event) {
            case 1:
                BoxLogUtils.log("sc3y", map, false);
                break;
            case 2:
                BoxLogUtils.log("sc49", map, false);
                break;
            case 3:
                // 任务页-点击去续费
                mUmengService.onEvent("b_sync_chinese_task_gift_renew_click");
                break;
            case 4:
                // Event 4 remaps two statuses: 1 becomes "0" and 4 becomes "1". Any other status
                // keeps the minus-one value, so 3 still logs "2".
                if (ExerciseHomePageFragment.mPayStatus == 1) {
                    map.put("status", "0");
                } else if (ExerciseHomePageFragment.mPayStatus == 4) {
                    map.put("status", "1");
                }
                BoxLogUtils.log("sc3z", map, false);
                break;
            case 5:
                // Events 5, 6, 8 and 9 all send the same gift-get event.
                mUmengService.onEvent("b_sync_chinese_task_gift_get_click");
                break;
            case 6:
                mUmengService.onEvent("b_sync_chinese_task_gift_get_click");
                break;
            case 7:
                mUmengService.onEvent("b_sync_chinese_task_gift_renewnget_click");
                break;
            case 8:
                mUmengService.onEvent("b_sync_chinese_task_gift_get_click");
                break;
            case 9:
                mUmengService.onEvent("b_sync_chinese_task_gift_get_click");
                break;
            case 10:
                BoxLogUtils.log("sc43", map, false);
                break;
            case 11:
                BoxLogUtils.log("sc44", map, false);
                break;
            case 12:
                BoxLogUtils.log("sc45", map, false);
                break;
            case 13:
                BoxLogUtils.log("sc46", map, false);
                break;
            case 14:
                BoxLogUtils.log("sc47", map, false);
                break;
            case 15:
                BoxLogUtils.log("sc48", map, false);
                break;
        }
    }

    @Override
    protected String getExerciseTaskListUrl() {
        return OnlineServices.getChineseTaskListUrl();
    }

    @Override
    protected void jumpPayment(String pageId) {
        // If the activity is gone or finishing, the method returns before any page opens or any
        // handler message is posted.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // Only a stored isStudyCardUser value that parses to 1 picks the study-card page, which
        // gets no pageId; the plain Chinese pay page gets pageId as its channel.
        if (MathUtils.parseInt(AppPreferences.getStringValue("isStudyCardUser")) == 1) {
            ExerciseChineseStudyCardAndMoneyPayPageFragment fragment = newFragment(getActivity(), ExerciseChineseStudyCardAndMoneyPayPageFragment.class);
            showFragment(fragment);
        } else {
            ExerciseChinesePayPageFragment fragment = newFragment(getActivity(), ExerciseChinesePayPageFragment.class);
            fragment.setPageChannelId(pageId);
            showFragment(fragment);
        }
        // Message 17 goes to the base handler 500 ms later, after either pay page is shown.
        myHandler.sendEmptyMessageDelayed(17, 500);
    }
	
	@Override
	protected void jumpExercisePk() {
		ExerciseChinesePkHomePageFragment fragment = BaseUIFragment.newFragment(getActivity(),
				ExerciseChinesePkHomePageFragment.class);
		// The PK page gets this page's arguments, so pageChannelId and bundle_args_gift from the
		// secondary page reach it.
		fragment.setArguments(getArguments());
		showFragment(fragment);
		// The task page closes right after the PK page is shown, so going back skips the task
		// page.
		finish();
	}
	
	@Override
    protected void jumpExerciseBase() {
        ExerciseChineseUnitListFragment fragment = (ExerciseChineseUnitListFragment) newFragment(getActivity(),
                ExerciseChineseUnitListFragment.class);
        // The unit list reads pageChannelId from these arguments in jump2Map, so the forwarded
        // bundle must keep that key.
        fragment.setArguments(getArguments());
        showFragment(fragment);
        // As with the PK jump, the task page closes itself after showing the next page.
        finish();
    }

    @Override
    protected int translateViewType(int iconType) {
        // Icon types are offset by 100, so icon type 103 maps to view type 3.
        return iconType - 100;
    }

    @Override
    protected String getGiftUrl(int type) {
        return OnlineServices.getChinesePayoutAwardUrl(type);
    }

    @Override
    protected String getBoxRewardGetUrl() {
        return OnlineServices.getChineseTreasureAwardUrl();
    }

    @Override
    public Class<? extends BaseUIFragment<?>>[] getFriendsTags(Bundle bundle) {
        // The class returned here is the same page whose @Scene ID getFriendIds returns.
        return new Class[]{ExerciseChineseSecondaryHomePageFragment.class};
    }

    @Override
    public String[] getFriendIds(Bundle bundle) {
        return new String[]{"exerciseChineseSecondaryHomePage"};
    }
}
