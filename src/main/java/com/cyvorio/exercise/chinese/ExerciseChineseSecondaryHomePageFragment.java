/*
 * Chinese-subject secondary home page, the hub that the task, unit-list, rank, PK, medal and pay
 * pages open from. The base class loads exerciseSecondaryHomePageInfo, and these overrides read it
 * to decide which automatic dialog to show and which extras to pass to each child page. The gift
 * info goes to the rank, task and unit-list pages under bundle_args_gift, and those pages pass
 * their arguments on again. Analytics cases read both this page's info and the static
 * ExerciseHomePageFragment.mPayStatus.
 */
package com.cyvorio.exercise.chinese;

import android.os.Bundle;

import com.solsabex.framework.annotation.Scene;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.MathUtils;
import com.cyvorio.exercise.ExerciseHomePageFragment;
import com.cyvorio.exercise.ExerciseMedalListFragment;
import com.cyvorio.exercise.ExerciseSecondaryHomePageFragment;
import com.cyvorio.exercise.R;
import com.cyvorio.exercise.UIFragmentHelper;
import com.cyvorio.exercise.bean.OnlineExeciseUserInfo;
import com.cyvorio.exercise.studycard.ExerciseChineseStudyCardAndMoneyPayPageFragment;
import com.cyvorio.exercise.utils.BoxLogUtils;
import com.cyvorio.exercise.utils.OnlineServices;
import com.cyvorio.exercise.utils.abtest.ABGroupManager;
import com.cyvorio.rc.commons.dialog.SmoothVipUpgradeDialog;
import com.cyvorio.rc.commons.services.module.ModuleManager;
import com.cyvorio.rc.commons.xutils.FrameDialog;
import com.cyvorio.rc.commons.xutils.Utils;

import java.util.HashMap;

@Scene("exerciseChineseSecondaryHomePage")
public class ExerciseChineseSecondaryHomePageFragment extends ExerciseSecondaryHomePageFragment {

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        // The base setup runs first; then this page's subject type and name are set, and "5" is
        // stored under payment_category_log, where it stays for later reads of that key.
        super.onCreateImpl(savedInstanceState);
        subjectType = 2;
        subjectName = "同步练•语文";
        AppPreferences.setStringValue("payment_category_log", "5");
    }

    @Override
    protected void tryToShowDrawDownDialog() {
        // The A/B group is read once and captured as final, so the confirm callback uses the group
        // that was current when the dialog opened.
        final int group = ABGroupManager.getInstance().getGroup();
        OnlineExeciseUserInfo usrInfo = ABGroupManager.getInstance().getUserInfoForKey(4);
        // The trial dialog takes priority. Only when group is 0 or user info key 4 is not marked
        // isGet does the code fall through to the guide checks.
        if (group != 0 && usrInfo.isGet) {
            ABGroupManager.getInstance().showTryDialogByType(this, 4, usrInfo,
                    new ABGroupManager.IClickListener() {
                        @Override
                        public void onConfirm() {
                            // Groups 1 and 3 share guide A and group 2 gets guide B; any other
                            // group confirms with no guide.
                            if (group == 1 || group == 3) {
                                showGuideA();
                            } else if (group == 2) {
                                showGuideB();
                            }
                        }

                        @Override
                        public void onCancel() {
                        }
                    }, null);
        } else if (!isShowGuide) {
            // 每个用户只弹一次升级弹框
            if (!exerciseSecondaryHomePageInfo.isFree
                    && exerciseSecondaryHomePageInfo.payStatus == 3
                    && Utils.findCurrentUserItem().smoothVipStatus == 0
                    && AppPreferences.getIntValue(Utils.getCurrentUserId() + "show_upgrade_smooth_vip_for_ch_exercise_dialog",
                    0) == 0
                    && !OnlineServices.isAiClassNewEnv()) {
                // The per-user flag is set before the dialog shows, so closing it without tapping
                // still counts as shown and the key blocks it on every later call.
                AppPreferences.setIntValue(Utils.getCurrentUserId() + "show_upgrade_smooth_vip_for_ch_exercise_dialog", 1);
                final SmoothVipUpgradeDialog dialog = FrameDialog.createCenterDialog(getActivity(),
                        SmoothVipUpgradeDialog.class, 0);
                dialog.setBtnListener(new SmoothVipUpgradeDialog.VipUpgradeDialogBtnListener() {
                    @Override
                    public void onBtnClick() {
                        Bundle bundle = new Bundle();
                        // The URL is read from the current user item at tap time, not when the
                        // dialog was built.
                        bundle.putString("weburl", Utils.findCurrentUserItem().smoothVipUrl);
                        // The web page opens through the module manager under the main module; the
                        // dialog is dismissed only after that call returns.
                        ModuleManager moduleService = (ModuleManager) getSystemService("com.cyvorio.module_manager");
                        moduleService.openFragment(ExerciseChineseSecondaryHomePageFragment.this, "module_id_cyvorio_main", "web",
                                bundle);
                        dialog.dismiss();
                    }
                });
                dialog.show(this);
            } else if (exerciseSecondaryHomePageInfo.autoWindowInfo != null) {
                if (exerciseSecondaryHomePageInfo.autoWindowInfo.showWindow == 2) {
                    showRankResultDialog();
                } else if (!exerciseSecondaryHomePageInfo.isFree
                        && exerciseSecondaryHomePageInfo.autoWindowInfo.showWindow == 3) {
                    showPayGuideDialog(true);
                } else if (exerciseSecondaryHomePageInfo.autoWindowInfo.showWindow == 4) {
                    showGetGiftAwardDialog();
                }
            }
        }
    }

    @Override
    protected void setBackgroundImg() {
        // Both the root and bottom layout views must already exist when the base calls this.
        mRootView.setBackgroundResource(R.drawable.exercise_chinese_secondary_bg);
        mBottomLayout.setBackgroundResource(R.drawable.exercise_chinese_secondary_bg_bottom);
    }

    @Override
    public String getGiftUrl(String type) {
        return OnlineServices.getChinesePayoutAwardByTypeUrl(type);
    }

    @Override
    protected void jumpPkFragment() {
        Bundle args = new Bundle();
        // The PK page gets only the gift (the page's content: its PK points, coins and health),
        // not this page's arguments.
        args.putSerializable("bundle_args_gift", exerciseSecondaryHomePageInfo.content);
        // Unlike the rank and task jumps, the PK page does not get pageChannelId.
        ExerciseChinesePkHomePageFragment fragment = BaseUIFragment.newFragment(getActivity(), ExerciseChinesePkHomePageFragment.class);
        fragment.setArguments(args);
        showFragment(fragment);
    }

    @Override
    protected void jumpToPayFragment() {
        // Same study-card choice as the rank page, except that no channel ID is passed to either
        // pay page here.
        if (MathUtils.parseInt(AppPreferences.getStringValue("isStudyCardUser")) == 1) {
            ExerciseChineseStudyCardAndMoneyPayPageFragment fragment = newFragment(getActivity(), ExerciseChineseStudyCardAndMoneyPayPageFragment.class);
            showFragment(fragment);
        } else {
            ExerciseChinesePayPageFragment fragment = newFragment(getActivity(), ExerciseChinesePayPageFragment.class);
            showFragment(fragment);
        }
    }

    @Override
    protected void jump2MedalListFragment() {
        Bundle arg = new Bundle();
        // The bundle holds only the subject type; no channel ID or gift info is passed.
        arg.putInt("bundle_args_subject_type", 1);
        ExerciseMedalListFragment fragment = newFragment(getActivity(), ExerciseMedalListFragment.class);
        fragment.setArguments(arg);
        showFragment(fragment);
    }

    @Override
    protected void jumpRankFragment(String id) {
        Bundle args = new Bundle();
        args.putString("pageChannelId", id);
        args.putSerializable("bundle_args_gift", exerciseSecondaryHomePageInfo.giftInfo);
        // The rank page passes this bundle on to the PK page in openPkHomePage, so these three
        // keys travel on with it.
        args.putInt("params_page_from", 1);
        ExerciseChineseRankFragment fragment = newFragment(getActivity(), ExerciseChineseRankFragment.class);
        fragment.setArguments(args);
        showFragment(fragment);
    }

    @Override
    protected void jumpTaskFragment(String id) {
        Bundle bundle = new Bundle();
        bundle.putString("pageChannelId", id);
        // The task page passes this bundle as its own arguments to the PK and unit-list pages it
        // opens.
        bundle.putSerializable("bundle_args_gift", exerciseSecondaryHomePageInfo.giftInfo);
        ExerciseChineseTaskFragment taskFragment = (ExerciseChineseTaskFragment) newFragment(getActivity(), ExerciseChineseTaskFragment.class);
        taskFragment.setArguments(bundle);
        showFragment(taskFragment);
    }

    @Override
    protected void jump2UnitListFragment(String id) {
        Bundle bundle = new Bundle();
        // ExerciseChineseUnitListFragment.jump2Map reads pageChannelId back from these arguments
        // when it opens a map.
        bundle.putString("pageChannelId", id);
        bundle.putSerializable("bundle_args_gift", exerciseSecondaryHomePageInfo.giftInfo);
        bundle.putString("from", "2");
        ExerciseChineseUnitListFragment fragment = newFragment(getActivity(), ExerciseChineseUnitListFragment.class);
        fragment.setArguments(bundle);
        showFragment(fragment);
    }

    @Override
    protected void jump2FinalSprintH5() {
        UIFragmentHelper uiFragmentHelper = new UIFragmentHelper(this);
        // The sprint URL comes from the base field mSprintH5Url and is opened with mode 1 by
        // UIFragmentHelper.
        uiFragmentHelper.showH5Page(mSprintH5Url, 1);
    }

    @Override
    public String getUrl() {
        return OnlineServices.getChineseSectionPageUrl();
    }

    @Override
    protected void clickRankResultPkNotVipPay() {
        // Same study-card or plain pay-page choice as jumpToPayFragment, without a channel ID.
        if (MathUtils.parseInt(AppPreferences.getStringValue("isStudyCardUser")) == 1) {
            ExerciseChineseStudyCardAndMoneyPayPageFragment fragment = newFragment(getActivity(), ExerciseChineseStudyCardAndMoneyPayPageFragment.class);
            showFragment(fragment);
        } else {
            ExerciseChinesePayPageFragment fragment = newFragment(getActivity(), ExerciseChinesePayPageFragment.class);
            showFragment(fragment);
        }
    }

    @Override
    protected void uMengCount(int event, Object... args) {
        // Every BoxLogUtils case below shares this map, so status (mPayStatus minus one, e.g. 4
        // gives "3") is always sent, with an extra type key in some cases. Events not listed here
        // are ignored.
        HashMap map = new HashMap();
        map.put("status", (ExerciseHomePageFragment.mPayStatus - 1) + "");
        switch (event) {
            case 1:
                BoxLogUtils.log("scb", map, false);
                break;
            case 2:
                // 二级页 返回
                mUmengService.onEvent("b_sync_chinese_secondary_return_click");
                break;
            case 3:
                BoxLogUtils.log("sce", map, false);
                break;
            case 4:
                BoxLogUtils.log("scf", map, false);
                break;
            case 5:
                BoxLogUtils.log("scg", map, false);
                break;
            case 6:
                // type is showWindow minus two, so showWindow 2 logs "0". giftInfo must be
                // non-null for this case and case 7.
                map.put("type", (exerciseSecondaryHomePageInfo.giftInfo.showWindow - 2) + "");
                BoxLogUtils.log("sc1w", map, false);
                break;
            case 7:
                // 点击大礼 领取
                mUmengService.onEvent(exerciseSecondaryHomePageInfo.giftInfo.showWindow == 2 ? "b_sync_chinese_secondary_gift_first_get_click" : "b_sync_chinese_secondary_gift_renew_get_click");
                break;
            case 8:
                BoxLogUtils.log("sch", map, false);
                break;
            case 9:
                mUmengService.onEvent("b_sync_chinese_secondary_midreview_click");
                break;
            case 10:
                BoxLogUtils.log("sc1t", map, false);
                break;
            case 11:
                BoxLogUtils.log("sc1u", map, false);
                break;
            case 12:
                BoxLogUtils.log("sc1v", map, false);
                break;
            case 13:
                // 续费送大礼 加载
                mUmengService.onEvent("b_sync_chinese_secondary_gift_renew_load");
                break;
            case 14:
                // 续费送大礼 立即续费
                mUmengService.onEvent("b_sync_chinese_secondary_gift_renew_pay_click");
                break;
            case 15:
                // 续费送大礼 关闭弹框
                mUmengService.onEvent("b_sync_chinese_secondary_gift_renew_close_click");
                break;
            case 16:
                // Reads autoWindowInfo.rankListWindow without null checks, so event 16 needs both
                // to be present.
                map.put("type", exerciseSecondaryHomePageInfo.autoWindowInfo.rankListWindow.showType + "");
                BoxLogUtils.log("sc21", map, false);
                break;
            case 17:
                // Event 17 sends the same event as event 15.
                mUmengService.onEvent("b_sync_chinese_secondary_gift_renew_close_click");
                break;
            case 18:
                // 排位赛领奖弹框-关闭
                mUmengService.onEvent("b_sync_chinese_secondary_rank_award_close_click");
                break;
            case 19:
                // This type uses the page's own payStatus instead of the shared mPayStatus, so the
                // two can differ.
                map.put("type", (exerciseSecondaryHomePageInfo.payStatus - 1) + "");
                BoxLogUtils.log("sc22", map, false);
                break;
            case 31:
                // Cases 31 and 32 use the commons BoxLogUtils with a fresh empty map, so the
                // status key is not sent.
                com.cyvorio.rc.commons.xutils.BoxLogUtils.logEvent("scam", new HashMap<String, String>(), false);
                break;
            case 32:
                com.cyvorio.rc.commons.xutils.BoxLogUtils.logEvent("scan", new HashMap<String, String>(), false);
                break;
            case 35:
                // Sent with a null map, so the status built above is dropped.
                BoxLogUtils.log("ywxz", null, false);
                break;
        }
    }
}
