/*
 * The English task page, built on ExerciseTaskFragment. It gives the task-list, gift and
 * treasure-box URLs, and links itself to the English secondary home page through both friend tags
 * and friend ids. Payment opens a pay page chosen by the study-card preference and then schedules
 * a delayed refresh message. The PK and unit-list jumps forward this page's arguments and then
 * close this page. Event types become log calls, and view types are shifted before use.
 */
package com.cyvorio.exercise.english;

import android.os.Bundle;

import com.solsabex.framework.annotation.Scene;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.MathUtils;
import com.cyvorio.exercise.ExerciseHomePageFragment;
import com.cyvorio.exercise.ExerciseTaskFragment;
import com.cyvorio.exercise.studycard.ExerciseEnglishStudyCardAndMoneyPayPageFragment;
import com.cyvorio.exercise.utils.BoxLogUtils;
import com.cyvorio.exercise.utils.OnlineServices;

import java.util.HashMap;

@Scene("exerciseEnglishTask")
public class ExerciseEnglishTaskFragment extends ExerciseTaskFragment {


    @Override
    protected String getExerciseTaskListUrl() {
        return OnlineServices.getEnglishTaskListUrl();
    }

    @Override
    protected String getGiftUrl(int giftId) {
        // The int id is turned into a string by concatenation (12 becomes "12"), so the same URL
        // builder the home page uses with a string id can be used.
        return OnlineServices.getEnglishPayoutAwardByTypeUrl("" + giftId);
    }

    @Override
    protected String getBoxRewardGetUrl() {
        return OnlineServices.getEnglishTreasureAwardUrl();
    }

    @Override
    public Class<? extends BaseUIFragment<?>>[] getFriendsTags(Bundle bundle) {
        // This tag names the same page as the scene id in getFriendIds below, once as a class and
        // once as its @Scene string.
        return new Class[]{ExerciseEnglishSecondaryHomePageFragment.class};
    }

    @Override
    public String[] getFriendIds(Bundle bundle) {
        return new String[]{"exerciseEnglishSecondaryHomePage"};
    }

    @Override
    protected void jumpPayment(String pageChannelId) {
        // If the activity is gone or finishing, nothing is opened and no refresh message is sent.
        if (getActivity() == null || getActivity().isFinishing())
            return;
        // Only a parsed value of 1 opens the study-card page, and that page gets no channel id.
        // Either branch then posts the delayed message.
        int vipType = MathUtils.parseInt(AppPreferences.getStringValue("isStudyCardUser"));
        if(vipType == 1){
            ExerciseEnglishStudyCardAndMoneyPayPageFragment payPageFragment = newFragment(getActivity(),ExerciseEnglishStudyCardAndMoneyPayPageFragment.class);
            showFragment(payPageFragment);
        }else{
            ExerciseEnglishPayPageFragment payPageFragment = newFragment(getActivity(), ExerciseEnglishPayPageFragment.class);
            payPageFragment.setPageChannelId(pageChannelId);
            showFragment(payPageFragment);
        }

        //延迟500MS刷新奖励页面数据
        myHandler.sendEmptyMessageDelayed(17,500);
    }

    @Override
    protected void jumpExercisePk() {
        ExerciseEnglishPkHomePageFragment pkHomePageFragment = newFragment(getActivity(),ExerciseEnglishPkHomePageFragment.class);
        // The PK page gets this page's arguments. It is shown before finish() removes this task
        // page, so the task page is not left in the stack.
        pkHomePageFragment.setArguments(getArguments());
        showFragment(pkHomePageFragment);
        finish();
    }

    @Override
    protected void jumpExerciseBase() {
        ExerciseEnglishUnitListFragment unitListFragment = newFragment(getActivity(), ExerciseEnglishUnitListFragment.class);
        // Same pattern as the PK jump: the arguments are forwarded, the unit list is shown, then
        // this page is finished.
        unitListFragment.setArguments(getArguments());
        showFragment(unitListFragment);
        finish();
    }

    @Override
    protected void umengCount(int type, Object... values) {
        HashMap<String, String> tag = new HashMap<>();
        // This default status applies to every log event. Type 4 replaces it: mPayStatus 1 gives
        // "0" and 4 gives "1" (instead of "3"); any other status keeps mPayStatus minus one, so 3
        // gives "2".
        tag.put("status", (ExerciseHomePageFragment.mPayStatus - 1) + "");
        switch (type) {
            case 1:
                BoxLogUtils.log("se3y", tag, false);
                break;
            case 2:
                BoxLogUtils.log("se49", tag, false);
                break;
            case 3:
                mUmengService.onEvent("b_sync_english_task_gift_renew_click");
                break;
            case 4:
                if (ExerciseHomePageFragment.mPayStatus == 1)
                    tag.put("status", "0");
                else if (ExerciseHomePageFragment.mPayStatus == 4)
                    tag.put("status", "1");
                BoxLogUtils.log("se3z", tag, false);
                break;
            case 5:
                // Types 5, 6, 8 and 9 all send the same gift-get click event.
                mUmengService.onEvent("b_sync_english_task_gift_get_click");
                break;
            case 6:
                mUmengService.onEvent("b_sync_english_task_gift_get_click");
                break;
            case 7:
                mUmengService.onEvent("b_sync_english_task_gift_renewnget_click");
                break;
            case 8:
                mUmengService.onEvent("b_sync_english_task_gift_get_click");
                break;
            case 9:
                mUmengService.onEvent("b_sync_english_task_gift_get_click");
                break;
            case 10:
                BoxLogUtils.log("se43", tag, false);
                break;
            case 11:
                BoxLogUtils.log("se44", tag, false);
                break;
            case 12:
                BoxLogUtils.log("se45", tag, false);
                break;
            case 13:
                BoxLogUtils.log("se46", tag, false);
                break;
            case 14:
                BoxLogUtils.log("se47", tag, false);
                break;
            case 15:
                BoxLogUtils.log("se48", tag, false);
                break;
        }
    }
    @Override
    protected int translateViewType(int type) {
        // The incoming view type is shifted down by 200; for example, 203 becomes 3.
        return type - 200;
    }
}
