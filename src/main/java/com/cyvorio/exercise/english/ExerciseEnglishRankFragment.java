/*
 * The English rank page, built on ExerciseRankFragment. It overrides that class's hooks to give
 * the English rank and rule URLs, the scene ids it is linked to, where to go for payment and PK,
 * and how numeric event types become log events. Payment routing depends on the "isStudyCardUser"
 * preference. The PK page receives this page's own arguments unchanged.
 */
package com.cyvorio.exercise.english;

import android.os.Bundle;

import com.solsabex.framework.app.fragment.DialogFragment;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.MathUtils;
import com.cyvorio.exercise.ExerciseHomePageFragment;
import com.cyvorio.exercise.ExerciseRankFragment;
import com.cyvorio.exercise.studycard.ExerciseEnglishStudyCardAndMoneyPayPageFragment;
import com.cyvorio.exercise.utils.BoxLogUtils;
import com.cyvorio.exercise.utils.OnlineServices;
import com.cyvorio.rc.commons.xutils.FrameDialog;

import java.util.HashMap;

public class ExerciseEnglishRankFragment extends ExerciseRankFragment {

    @Override
    protected String getRankUrl(int id) {
        return OnlineServices.getEnglishRankPageUrl(id);
    }

    @Override
    protected void showRuleDialog() {
        // FrameDialog.create can return null here, so the dialog is configured and shown only
        // after the null check.
        ExerciseEnglishRankRuleDialog mathLongCalcRankRuleDialog = FrameDialog.create(getActivity(), ExerciseEnglishRankRuleDialog.class, 0, 0, DialogFragment.AnimStyle.STYLE_DROP);
        if (mathLongCalcRankRuleDialog != null) {
            // If rankInfo has not been loaded yet, the dialog falls back to non-province mode.
            mathLongCalcRankRuleDialog.setProvinceMode(rankInfo != null ? rankInfo.isProvince : false);
            mathLongCalcRankRuleDialog.show(this);
        }
    }

    @Override
    public String[] getFriendIds(Bundle bundle) {
        // The second id is the same string as the @Scene value on
        // ExerciseEnglishSecondaryHomePageFragment.
        return new String[]{"exerciseEnglishPkResult", "exerciseEnglishSecondaryHomePage"};
    }

    @Override
    protected void showPayPage(String pageChannelId) {
        // The preference is stored as a string and parsed here. Only the value 1 opens the
        // combined study-card and money pay page; any other parsed value opens the plain English
        // pay page. Both branches pass pageChannelId along.
        int vipType = MathUtils.parseInt(AppPreferences.getStringValue("isStudyCardUser"));
        if(vipType == 1){
            ExerciseEnglishStudyCardAndMoneyPayPageFragment payPageFragment = newFragment(getActivity(),ExerciseEnglishStudyCardAndMoneyPayPageFragment.class);
            payPageFragment.setPageChannelId(pageChannelId);
            showFragment(payPageFragment);
        }else{
            ExerciseEnglishPayPageFragment payPageFragment = newFragment(getActivity(), ExerciseEnglishPayPageFragment.class);
            payPageFragment.setPageChannelId(pageChannelId);
            showFragment(payPageFragment);
        }
    }

    @Override
    protected void openPkHomePage() {
        ExerciseEnglishPkHomePageFragment pageFragment = newFragment(getActivity(),ExerciseEnglishPkHomePageFragment.class);
        // Forwards this page's arguments, such as pageChannelId, gift info and params_page_from
        // from the secondary home page, so the PK page gets the same context.
        pageFragment.setArguments(getArguments());
        showFragment(pageFragment);
    }

    @Override
    protected void reportRankEvent(int type, Object... values) {
        HashMap<String, String> tag = new HashMap<>();
        switch (type) {
            case 1:
                // pay_status is "1" only when mPayStatus is 3 and "0" otherwise; for example,
                // mPayStatus 2 gives "0".
                tag.put("pay_status", (ExerciseHomePageFragment.mPayStatus == 3 ? 1 : 0) + "");
                BoxLogUtils.log("se34", tag, false);
                break;
            case 2:
                // Type 2 needs at least one value; values[0] is turned into a string for
                // rank_range.
                tag.put("rank_range", values[0] + "");
                BoxLogUtils.log("se3d", tag, false);
                break;
            case 3:
                BoxLogUtils.log("se35", tag, false);
                break;
            case 4:
                BoxLogUtils.log("se36", tag, false);
                break;
            case 5:
                tag.put("pay_status", (ExerciseHomePageFragment.mPayStatus == 3 ? 1 : 0) + "");
                BoxLogUtils.log("se3a", tag, false);
                break;
            case 6:
                tag.put("pay_status", (ExerciseHomePageFragment.mPayStatus == 3 ? 1 : 0) + "");
                BoxLogUtils.log("se3b", tag, false);
                break;
            case 7:
                tag.put("pay_status", (ExerciseHomePageFragment.mPayStatus == 3 ? 1 : 0) + "");
                BoxLogUtils.log("se3c", tag, false);
                break;
            case 8:
                // The type tag is mPayStatus minus one; for example, mPayStatus 3 gives "2".
                tag.put("type", (ExerciseHomePageFragment.mPayStatus - 1) + "");
                BoxLogUtils.log("sc39", tag, false);
                break;
            case 9:
                // Type 9 goes to umengService and does not use the tag map; any type not listed
                // logs nothing.
                umengService.onEvent("b_sync_english_rank_pk_click");
                break;
        }
    }

}
