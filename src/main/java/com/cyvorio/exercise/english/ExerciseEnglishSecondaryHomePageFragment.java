/*
 * The English secondary home page. It sets its subject fields on creation, decides which one
 * automatic popup to show, and sends the user on to the PK, pay, rank, task, medal, unit-list or
 * H5 pages. The navigation methods pass pageChannelId and gift data in argument bundles; the rank
 * and task pages forward those bundles again. Event types are mapped to log calls, and each call
 * is tagged with the pay status.
 */
package com.cyvorio.exercise.english;

import android.os.Bundle;

import com.solsabex.framework.annotation.Scene;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.MathUtils;
import com.cyvorio.exercise.ExerciseHomePageFragment;
import com.cyvorio.exercise.ExerciseMedalListFragment;
import com.cyvorio.exercise.ExerciseSecondaryHomePageFragment;
import com.cyvorio.exercise.R;
import com.cyvorio.exercise.UIFragmentHelper;
import com.cyvorio.exercise.bean.OnlineExeciseUserInfo;
import com.cyvorio.exercise.studycard.ExerciseEnglishStudyCardAndMoneyPayPageFragment;
import com.cyvorio.exercise.utils.BoxLogUtils;
import com.cyvorio.exercise.utils.OnlineServices;
import com.cyvorio.exercise.utils.abtest.ABGroupManager;
import com.cyvorio.rc.commons.dialog.SmoothVipUpgradeDialog;
import com.cyvorio.rc.commons.services.module.ModuleManager;
import com.cyvorio.rc.commons.xutils.FrameDialog;
import com.cyvorio.rc.commons.xutils.Utils;

import java.util.HashMap;

@Scene("exerciseEnglishSecondaryHomePage")
public class ExerciseEnglishSecondaryHomePageFragment extends ExerciseSecondaryHomePageFragment {

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        // The subject fields are set after the base call, so these values are the ones in place
        // once creation finishes.
        super.onCreateImpl(savedInstanceState);
        subjectType = 3;
        subjectName = "同步练•英语";
        // This shared preference is written every time the page is created, so later readers see
        // category "6" after this page opens.
        AppPreferences.setStringValue("payment_category_log", "6");
    }

    @Override
    protected void setBackgroundImg() {
        mRootView.setBackgroundResource(R.drawable.exercise_english_secondary_bg);
        mBottomLayout.setBackgroundResource(R.drawable.exercise_english_secondary_bg_bottom);
    }

    @Override
    protected void tryToShowDrawDownDialog() {
        // The A/B trial dialog for key 5 is used only when the group is non-zero and
        // userInfo.isGet is true. Otherwise the normal popup chain below runs.
        int groupType = ABGroupManager.getInstance().getGroup();

        OnlineExeciseUserInfo userInfo = ABGroupManager.getInstance().getUserInfoForKey(5);
        if (groupType != 0 && userInfo.isGet) {
            ABGroupManager.getInstance().showTryDialogByType(this, 5, userInfo, new ABGroupManager.IClickListener() {
                @Override
                public void onConfirm() {
                    // Confirming shows guide A for groups 1 and 3 and guide B for group 2; any
                    // other group shows nothing.
                    if(groupType == 1 || groupType == 3){
                        showGuideA();
                    }else if(groupType == 2){
                        showGuideB();
                    }
                }

                @Override
                public void onCancel() {

                }
            },null);
        } else {
            // While a guide is showing, no other popup is started.
            if (isShowGuide) {
                return;
            }

            // The upgrade dialog needs all of these: a paid (non-free) page with payStatus 3, a
            // user whose smoothVipStatus is 0, the per-user flag still 0, and not the AI-class
            // environment. The flag key starts with the user id, so each user has a separate flag.
            if(!exerciseSecondaryHomePageInfo.isFree && exerciseSecondaryHomePageInfo.payStatus==3
                    && Utils.getCurrentUser().smoothVipStatus ==0 && AppPreferences.getIntValue(Utils.getCurrentUserId() + "show_upgrade_smooth_vip_for_en_exercise_dialog",0)==0
                    && !OnlineServices.isAiClassNewEnv()){
                // The flag is set before the dialog is shown, so it appears at most once per user
                // even if it is closed without upgrading.
                AppPreferences.setIntValue(Utils.getCurrentUserId() + "show_upgrade_smooth_vip_for_en_exercise_dialog", 1);

                final SmoothVipUpgradeDialog dialog = FrameDialog.createCenterDialog(getActivity(),SmoothVipUpgradeDialog.class,0);
                dialog.setBtnListener(new SmoothVipUpgradeDialog.VipUpgradeDialogBtnListener() {
                    @Override
                    public void onUpgradeClick() {
                        Bundle bundle = new Bundle();
                        // The upgrade button opens the user's smoothVipUrl in the main module's
                        // web page through ModuleManager, then closes the dialog.
                        bundle.putString("weburl", Utils.getCurrentUser().smoothVipUrl);
                        ((ModuleManager) getSystemService("com.cyvorio.module_manager")).openFragment(ExerciseEnglishSecondaryHomePageFragment.this, "module_id_cyvorio_main", "web", bundle);
                        dialog.dismiss();
                    }
                });
                dialog.show(ExerciseEnglishSecondaryHomePageFragment.this);
            }else if (null != exerciseSecondaryHomePageInfo.autoWindowInfo) {
                    /* 弹段位结果反馈弹窗 */
                if (exerciseSecondaryHomePageInfo.autoWindowInfo.showWindow == 2) {
                    showRankResultDialog();
                    /* 非vip弹付费引导框 */
                } else if (!exerciseSecondaryHomePageInfo.isFree && exerciseSecondaryHomePageInfo.autoWindowInfo.showWindow == 3) {
                    showPayGuideDialog(true);
                    /* 弹领取奖励弹窗 */
                } else if (exerciseSecondaryHomePageInfo.autoWindowInfo.showWindow == 4) {
                    showGetGiftAwardDialog();
                }
            }
        }
    }

    @Override
    public String getGiftUrl(String giftId) {
        return OnlineServices.getEnglishPayoutAwardByTypeUrl(giftId);
    }

    @Override
    protected void jumpPkFragment() {
        Bundle bundle = new Bundle();
        // The gift (the page's content: its PK points, coins and health) travels as a
        // Serializable extra so the PK page can read it from its arguments.
        bundle.putSerializable("bundle_args_gift", exerciseSecondaryHomePageInfo.content);
        // The PK page receives only the page content under bundle_args_gift, while the rank, task
        // and unit-list jumps put giftInfo under the same key.
        ExerciseEnglishPkHomePageFragment pkHomePageFragment = newFragment(getActivity(), ExerciseEnglishPkHomePageFragment.class);
        pkHomePageFragment.setArguments(bundle);
        showFragment(pkHomePageFragment);
    }

    @Override
    protected void jumpToPayFragment() {
        // Same routing as elsewhere: only a parsed value of 1 opens the study-card page. No
        // pageChannelId is passed to either page here.
        int vipType = MathUtils.parseInt(AppPreferences.getStringValue("isStudyCardUser"));
        if(vipType == 1){
            ExerciseEnglishStudyCardAndMoneyPayPageFragment payPageFragment = newFragment(getActivity(),ExerciseEnglishStudyCardAndMoneyPayPageFragment.class);
            showFragment(payPageFragment);
        }else{
            ExerciseEnglishPayPageFragment payPageFragment = newFragment(getActivity(), ExerciseEnglishPayPageFragment.class);
            showFragment(payPageFragment);
        }
    }

    @Override
    protected void jumpRankFragment(String pageChannelId) {
        Bundle bundle = new Bundle();
        // ExerciseEnglishRankFragment.openPkHomePage forwards this whole bundle (channel, gift and
        // page_from 1) to the PK page.
        bundle.putString("pageChannelId", pageChannelId);
        bundle.putSerializable("bundle_args_gift", exerciseSecondaryHomePageInfo.giftInfo);
        bundle.putInt("params_page_from", 1);
        ExerciseEnglishRankFragment rankFragment = newFragment(getActivity(), ExerciseEnglishRankFragment.class);
        rankFragment.setArguments(bundle);
        showFragment(rankFragment);
    }

    @Override
    protected void jumpTaskFragment(String pageChannelId) {
        Bundle bundle = new Bundle();
        // ExerciseEnglishTaskFragment forwards this bundle unchanged when it jumps to the PK or
        // unit-list page.
        bundle.putString("pageChannelId", pageChannelId);
        bundle.putSerializable("bundle_args_gift", exerciseSecondaryHomePageInfo.giftInfo);
        ExerciseEnglishTaskFragment taskFragment = newFragment(getActivity(), ExerciseEnglishTaskFragment.class);
        taskFragment.setArguments(bundle);
        showFragment(taskFragment);
    }

    @Override
    protected void jump2MedalListFragment() {
        Bundle bundle = new Bundle();
        // The medal list is given subject type 2 through its arguments.
        bundle.putInt("bundle_args_subject_type", 2);
        ExerciseMedalListFragment fragment = newFragment(getActivity(), ExerciseMedalListFragment.class);
        fragment.setArguments(bundle);
        showFragment(fragment);
    }

    @Override
    protected void jump2UnitListFragment(String pageChannelId) {
        Bundle bundle = new Bundle();
        bundle.putString("pageChannelId", pageChannelId);
        bundle.putSerializable("bundle_args_gift", exerciseSecondaryHomePageInfo.giftInfo);
        // The unit list is told that it was opened from this page, marked as "2".
        bundle.putString("from", "2");
        ExerciseEnglishUnitListFragment fragment = newFragment(getActivity(), ExerciseEnglishUnitListFragment.class);
        fragment.setArguments(bundle);
        showFragment(fragment);
    }

    @Override
    protected void jump2FinalSprintH5() {
        new UIFragmentHelper(this).showH5Page(mSprintH5Url, 2);
    }

    @Override
    public String getUrl() {
        return OnlineServices.getEnglishSectionPageUrl();
    }

    @Override
    protected void clickRankResultPkNotVipPay() {
        // Routes by the study-card preference in the same way as jumpToPayFragment, without a page
        // channel.
        int vipType = MathUtils.parseInt(AppPreferences.getStringValue("isStudyCardUser"));
        if(vipType == 1){
            ExerciseEnglishStudyCardAndMoneyPayPageFragment payPageFragment = newFragment(getActivity(),ExerciseEnglishStudyCardAndMoneyPayPageFragment.class);
            showFragment(payPageFragment);
        }else{
            ExerciseEnglishPayPageFragment payPageFragment = newFragment(getActivity(), ExerciseEnglishPayPageFragment.class);
            showFragment(payPageFragment);
        }
    }

    @Override
    protected void uMengCount(int type, Object... values) {
        HashMap<String, String> tag = new HashMap<>();
        // Every event starts with status set to mPayStatus minus one; for example, 3 gives "2".
        // The umeng events ignore this tag, and types 31, 32 and 35 use their own maps or null.
        tag.put("status", (ExerciseHomePageFragment.mPayStatus - 1) + "");
        switch (type) {
            case 1:
                BoxLogUtils.log("seb", tag, false);
                break;
            case 3:
                BoxLogUtils.log("see", tag, false);
                break;
            case 4:
                BoxLogUtils.log("sef", tag, false);
                break;
            case 5:
                BoxLogUtils.log("seg", tag, false);
                break;
            case 6:
                // The type is showWindow minus two; for example, showWindow 2 gives "0" and 3
                // gives "1". giftInfo must be loaded.
                tag.put("type", (exerciseSecondaryHomePageInfo.giftInfo.showWindow - 2) + "");
                BoxLogUtils.log("se1w", tag, false);
                break;
            case 7:
                // showWindow 2 records the first-get click; any other value records the renew
                // click.
                mUmengService.onEvent(exerciseSecondaryHomePageInfo.giftInfo.showWindow == 2 ?
                        "b_sync_english_secondary_gift_first_get_click" : "b_sync_english_secondary_gift_renew_get_click");
                break;
            case 8:
                BoxLogUtils.log("seh", tag, false);
                break;
            case 10:
                // Logged only when the static pay status is 1 or 2; other statuses skip the event.
                if (ExerciseHomePageFragment.mPayStatus == 1 || ExerciseHomePageFragment.mPayStatus == 2) {
                    BoxLogUtils.log("se1t", tag, false);
                }
                break;
            case 11:
                if (ExerciseHomePageFragment.mPayStatus == 1 || ExerciseHomePageFragment.mPayStatus == 2) {
                    BoxLogUtils.log("se1u", tag, false);
                }
                break;
            case 12:
                BoxLogUtils.log("se1v", tag, false);
                break;
            case 13:
                mUmengService.onEvent("b_sync_english_secondary_gift_renew_load");
                break;
            case 14:
                mUmengService.onEvent("b_sync_english_secondary_gift_renew_pay_click");
                break;
            case 15:
                mUmengService.onEvent("b_sync_english_secondary_gift_renew_close_click");
                break;
            case 16:
                // Reads autoWindowInfo.rankListWindow, so both must be set when type 16 is
                // reported.
                tag.put("type", exerciseSecondaryHomePageInfo.autoWindowInfo.rankListWindow.showType + "");
                BoxLogUtils.log("se21", tag, false);
                break;
            case 17:
                mUmengService.onEvent("b_sync_english_secondary_rank_award_get_click");
                break;
            case 19:
                // Uses the page info's own payStatus instead of the static mPayStatus, so the two
                // can differ.
                tag.put("type", (exerciseSecondaryHomePageInfo.payStatus - 1) + "");
                BoxLogUtils.log("se22", tag, false);
                break;
            case 25:
                mUmengService.onEvent("b_sync_english_secondary_rank_award_aware_click");
                break;
            case 31:
                // Types 31 and 32 go through the commons BoxLogUtils.logEvent, each with a new
                // empty map.
                com.cyvorio.rc.commons.xutils.BoxLogUtils.logEvent("seam", new HashMap<String, String>(), false);
                break;
            case 32:
                com.cyvorio.rc.commons.xutils.BoxLogUtils.logEvent("sean", new HashMap<String, String>(), false);
                break;
            case 35:
                BoxLogUtils.log("yyxz", null, false);
                break;
            // Types that are not listed, such as 2, 9 or 18, log nothing.
            default:
                break;
        }
    }
}
