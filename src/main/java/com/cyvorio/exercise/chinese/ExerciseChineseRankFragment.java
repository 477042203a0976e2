/*
 * Chinese-subject rank page. It fills the base rank page's hooks with Chinese endpoints, analytics
 * events, the rule dialog and the PK and payment pages. The base class decides when each hook
 * runs; this subclass only supplies the targets. Several hooks read the static
 * ExerciseHomePageFragment.mPayStatus, so what they log follows that shared field at call time.
 */
package com.cyvorio.exercise.chinese;

import android.os.Bundle;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.fragment.DialogFragment;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.MathUtils;
import com.cyvorio.exercise.ExerciseHomePageFragment;
import com.cyvorio.exercise.ExerciseRankFragment;
import com.cyvorio.exercise.studycard.ExerciseChineseStudyCardAndMoneyPayPageFragment;
import com.cyvorio.exercise.utils.BoxLogUtils;
import com.cyvorio.exercise.utils.OnlineServices;
import com.cyvorio.rc.commons.xutils.FrameDialog;

import java.util.HashMap;

public class ExerciseChineseRankFragment extends ExerciseRankFragment {

    @Override
    protected String getRankUrl(int type) {
        return OnlineServices.getChineseRankPageUrl(type);
    }

    @Override
    protected void reportRankEvent(int event, Object... args) {
        // A new map is built on each call, and each case fills only its own keys. Cases 3, 4 and 9
        // send an event without the map, and event codes outside 1 to 9 do nothing.
        HashMap map = new HashMap();
        switch (event) {
            case 1:
                // pay_status is "1" only when the shared mPayStatus equals 3; any other value,
                // such as 1 or 4, logs "0".
                map.put("pay_status", (ExerciseHomePageFragment.mPayStatus == 3 ? "1" : "0") + "");
                BoxLogUtils.log("sc34", map, false);
                break;
            case 2:
                // The first extra argument is logged as text, so callers of event 2 must pass at
                // least one argument or args[0] throws.
                map.put("rank_range", args[0] + "");
                BoxLogUtils.log("sc3d", map, false);
                break;
            case 3:
                // 排行榜 返回
                umengService.onEvent("b_sync_chinese_rank_return_click");
                break;
            case 4:
                // 排行榜 点击规则
                umengService.onEvent("b_sync_chinese_rank_rule_click");
                break;
            case 5:
                map.put("pay_status", (ExerciseHomePageFragment.mPayStatus == 3 ? "1" : "0") + "");
                BoxLogUtils.log("sc3a", map, false);
                break;
            case 6:
                map.put("pay_status", (ExerciseHomePageFragment.mPayStatus == 3 ? "1" : "0") + "");
                BoxLogUtils.log("sc3b", map, false);
                break;
            case 7:
                map.put("pay_status", (ExerciseHomePageFragment.mPayStatus == 3 ? "1" : "0") + "");
                BoxLogUtils.log("sc3c", map, false);
                break;
            case 8:
                // Unlike the pay_status cases, type is the raw status minus one, so mPayStatus 3
                // logs "2".
                map.put("type", (ExerciseHomePageFragment.mPayStatus - 1) + "");
                BoxLogUtils.log("sc39", map, false);
                break;
            case 9:
                umengService.onEvent("b_sync_chinese_rank_pk_click");
                break;
        }

    }

    @Override
    protected void showRuleDialog() {
        ExerciseChineseRankRuleDialog dialog = FrameDialog.create(getActivity(),
                ExerciseChineseRankRuleDialog.class, 0, 0, DialogFragment.AnimStyle.STYLE_DROP);
        if (dialog != null) {
            // If no rank info has loaded yet, the dialog opens in non-province mode. If
            // FrameDialog.create returns null, nothing is shown.
            dialog.setProvinceMode(rankInfo != null ? rankInfo.isProvince : false);
            dialog.show(this);
        }
    }

    @Override
    public String[] getFriendIds(Bundle arguments) {
        // The second ID equals the @Scene value of ExerciseChineseSecondaryHomePageFragment.
        return new String[]{"exerciseChinesePkResult", "exerciseChineseSecondaryHomePage"};
    }

    @Override
    protected void openPkHomePage() {
        ExerciseChinesePkHomePageFragment fragment = BaseUIFragment.newFragment(getActivity(),
                ExerciseChinesePkHomePageFragment.class);
        // Passes this page's own arguments on unchanged. When the secondary page's
        // jumpRankFragment opened this page, they hold pageChannelId, bundle_args_gift and
        // params_page_from.
        fragment.setArguments(getArguments());
        showFragment(fragment);
    }

    @Override
    protected void showPayPage(String channelId) {
        // Only a stored isStudyCardUser value that parses to 1 picks the combined study-card and
        // money page; any other value picks the plain Chinese pay page, and both get the channel
        // ID.
        if (MathUtils.parseInt(AppPreferences.getStringValue("isStudyCardUser")) == 1) {

            ExerciseChineseStudyCardAndMoneyPayPageFragment page = newFragment(getActivity(),
                    ExerciseChineseStudyCardAndMoneyPayPageFragment.class);
            page.setPageChannelId(channelId);
            showFragment(page);

        } else {
            ExerciseChinesePayPageFragment page = newFragment(getActivity(), ExerciseChinesePayPageFragment.class);
            page.setPageChannelId(channelId);
            showFragment(page);
        }
    }
}
