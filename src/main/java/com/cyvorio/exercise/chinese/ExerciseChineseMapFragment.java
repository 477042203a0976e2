/*
 * Supplies the Chinese-subject behaviour for the exercise level map by overriding hooks of
 * ExerciseMapFragment. These hooks decide which URLs load knowledge points, levels and unit
 * rewards, which pay page opens, what the VIP and gift dialogs say, how a level is played and
 * which analytics event each numbered action sends. The base class drives the flow and calls these
 * hooks. This class keeps no state of its own and reads inherited fields such as subject, type,
 * mShouldShowTaskAwardDialog, mIsNormalExercise and mUmengService. The pay-page jump branches on a
 * stored study-card preference.
 */
package com.cyvorio.exercise.chinese;

import android.os.Bundle;

import com.solsabex.framework.annotation.Scene;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.service.navigate.exception.SceneNotFoundException;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.MathUtils;
import com.cyvorio.exercise.ExerciseHomePageFragment;
import com.cyvorio.exercise.ExerciseMapFragment;
import com.cyvorio.exercise.R;
import com.cyvorio.exercise.UIFragmentHelper;
import com.cyvorio.exercise.bean.OnlineExeciseUserInfo;
import com.cyvorio.exercise.bean.OnlineExerciseMapInfo;
import com.cyvorio.exercise.dialog.ExerciseGiftCaseADialog;
import com.cyvorio.exercise.dialog.ExerciseMapVipDialog;
import com.cyvorio.exercise.studycard.ExerciseChineseStudyCardAndMoneyPayPageFragment;
import com.cyvorio.exercise.utils.BoxLogUtils;
import com.cyvorio.exercise.utils.OnlineServices;
import com.cyvorio.exercise.utils.abtest.ABGroupManager;
import com.cyvorio.rc.commons.xutils.CommonUIFragmentHelper;
import com.cyvorio.rc.commons.xutils.GrayUtil;
import com.cyvorio.rc.commons.xutils.WebUtils;

import java.util.HashMap;

@Scene("exerciseChineseMap")
public class ExerciseChineseMapFragment extends ExerciseMapFragment {


    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        // super.onCreateImpl runs first, so subject and type are set only after it returns; code
        // running inside the super call still sees their earlier values.
        super.onCreateImpl(savedInstanceState);

        subject = 1;
        type = 1;
    }

    @Override
    protected String getKnowledgePointUrl(String courseId) {
        return OnlineServices.getChineseKnowledgeListUrl(courseId);
    }

    @Override
    protected String getLevelListUrl(int type) {
        return OnlineServices.getChineseLevelListUrl(type);
    }


    @Override
    protected void jumpToPayFragment() {
        // The preference is stored as a string and parsed to an int. Only the value 1 routes to
        // the combined study-card and money pay page, and any other value opens the plain Chinese
        // pay page.
        if (MathUtils.parseInt(AppPreferences.getStringValue("isStudyCardUser")) == 1) {
            ExerciseChineseStudyCardAndMoneyPayPageFragment fragment = (ExerciseChineseStudyCardAndMoneyPayPageFragment) newFragment(getActivity(), ExerciseChineseStudyCardAndMoneyPayPageFragment.class);
            showFragment(fragment);
        } else {
            ExerciseChinesePayPageFragment fragment = (ExerciseChinesePayPageFragment) newFragment(getActivity(), ExerciseChinesePayPageFragment.class);
            // Only the plain pay page receives the pageChannelId taken from this fragment's own
            // arguments; the study-card page is opened without it.
            fragment.setPageChannelId(getArguments().getString("pageChannelId"));
            showFragment(fragment);
        }
    }

    @Override
    public void showTaskRewardDialog() {
        // The dialog is shown only for gray users and only while the inherited one-shot flag is
        // set.
        if (!GrayUtil.isGrayUser()) {
            return;
        }
        if (!mShouldShowTaskAwardDialog) {
            return;
        }
        // The flag is cleared before the scene is opened, so the dialog is tried at most once each
        // time the flag is set, even when the scene lookup throws.
        mShouldShowTaskAwardDialog = false;
        try {
            Bundle bundle = new Bundle();
            bundle.putString("from", "3");
            bundle.putInt("bundle_args_task_reward", 7);
            getUIFragmentHelper().openScene("TaskRewardDialog", bundle);
        } catch (SceneNotFoundException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void jump2Adventure() {
        WebUtils.openHybridInMain(this, "hybird://method/openAdventure?from=2");
        // Action 26 logs "ywbx02" with the pay-status map built at the top of uMengCount.
        uMengCount(26);
    }

    @Override
    public String getUnitRewardUrl(String unitName, String subjectName) {
        return OnlineServices.getChinesePayoutAwardForUnitUrl(unitName, subjectName);
    }

    @Override
    protected void setVipGuideText(ExerciseMapVipDialog vipDialog) {
        vipDialog.setGuideText("布克同步练·语文会员，额外奖励");
    }

    @Override
    protected void setNotBuyContent(ExerciseGiftCaseADialog dialogA) {
        // Group 0 from ABGroupManager gets the generic not-opened text, and every other group gets
        // the text about used-up trials. Both keep the same icon, title and button label.
        if (ABGroupManager.getInstance().getGroup() == 0) {
            dialogA.setContent(R.drawable.icon_exercise_gift_title_not_vip, "功能未开通", "现在开通\"布克同步练·语文\"，就能继续\n闯关，更有以下惊喜礼包拿!", "去开通");
        } else {
            dialogA.setContent(R.drawable.icon_exercise_gift_title_not_vip, "功能未开通", "3次试用机会已用完，开通会员继续闯关更有以下惊喜礼包！", "去开通");
        }
    }

    @Override
    protected void setExpireContent(ExerciseGiftCaseADialog dialogA) {
        dialogA.setContent(R.drawable.icon_exercise_gift_title_buy_vip, "这个功能到期了", "现在续费\"布克同步练·语文\"，就能继续\n闯关，更有以下惊喜礼包拿!", "去续费");
    }

    @Override
    protected String getClickLevelNotice(final OnlineExerciseMapInfo.LevelInfo level) {
        // The format argument is 3 for A-group users and 6 otherwise, so the notice text carries
        // one of those two numbers.
        String notice = getString(R.string.exercise_more_three_section, isAbTestTypeA() ? 3 : 6);
        LogUtil.debug("notice", notice + isAbTestTypeA());
        return notice;
    }

    //A组：未取到分组信息或关卡上限为3
    private boolean isAbTestTypeA() {
        // Any levelMaxCnt other than exactly 3, for example 6, makes this return false.
        OnlineExeciseUserInfo userInfo = ABGroupManager.getInstance().getUserInfoForKey(4);
        return userInfo == null || userInfo.levelMaxCnt == 3;
    }

    @Override
    protected void play(final OnlineExerciseMapInfo.LevelInfo levelInfo) {
        // Nothing is played unless the inherited helper exists and levelInfo is non-null. The play
        // itself goes through a fresh UIFragmentHelper with the constant 5 and the level's section
        // id, level type and subject type. The close listener ignores the returned object.
        if (getUIFragmentHelper() != null && levelInfo != null) {
            new UIFragmentHelper(this).showScenePlay(5, levelInfo.courseSectionId, levelInfo.levelType, levelInfo.subjectType, "params_from_exercise_normal", new CommonUIFragmentHelper.SceneCloseListener() {
                @Override
                public void onSceneClose(BaseObject object) {
                }
            });
        }

    }


    /**
     * UMeng统计
     *
     * @param num    统计事件字段数字
     * @param params 额外参数集合，可根据需求自定义
     */
    @Override
    protected void uMengCount(int num, Object... params) {
        // The shared map carries "status" as the global mPayStatus minus one, so mPayStatus 2 logs
        // "1". Only cases 14, 16, 17, 18 and 26 send it; the other cases build their own map or
        // pass none.
        HashMap<String, String> map = new HashMap<>();
        map.put("status", "" + (ExerciseHomePageFragment.mPayStatus - 1));
        switch (num) {
            case 1:
                // Each Umeng case picks its event name from mIsNormalExercise, except case 12,
                // which always sends the same name.
                mUmengService.onEvent(mIsNormalExercise ? "b_sync_chinese_basic_unit_load" : "b_sync_math_midreview_unit_load");
                break;
            case 3:
                // "scq" is logged only when the first parameter is a LevelInfo; coin is "1" when
                // existPayCoins is true and "0" otherwise.
                if (params != null && params.length > 0 && params[0] instanceof OnlineExerciseMapInfo.LevelInfo) {
                    OnlineExerciseMapInfo.LevelInfo mInfo = (OnlineExerciseMapInfo.LevelInfo) params[0];
                    HashMap<String, String> mapTask = new HashMap<>();
                    mapTask.put("coin", !mInfo.existPayCoins ? "0" : "1");
                    BoxLogUtils.log("scq", mapTask, false);
                }
                break;
            case 12:
                mUmengService.onEvent("b_sync_chinese_basic_unit_trial_expired_popup_load");
                break;
            case 9:
                mUmengService.onEvent(mIsNormalExercise ? "b_sync_chinese_basic_unit_trial_expired_popup_renew_click" : "b_sync_math_midreview_unit_trial_expired_popup_renew_click");
                break;
            case 10:
                mUmengService.onEvent(mIsNormalExercise ? "b_sync_chinese_basic_unit_trial_expired_popup_close_click" : "b_sync_math_midreview_unit_trial_expired_popup_close_click");
                break;
            case 8:
                mUmengService.onEvent(mIsNormalExercise ? "b_sync_chinese_basic_unit_vip_expired_popup_load" : "b_sync_math_midreview_unit_vip_expired_popup_load");
                break;
            case 6:
                mUmengService.onEvent(mIsNormalExercise ? "b_sync_chinese_basic_unit_vip_expired_popup_renew_click" : "b_sync_math_midreview_unit_vip_expired_popup_renew_click");
                break;
            case 7:
                mUmengService.onEvent(mIsNormalExercise ? "b_sync_chinese_basic_unit_vip_expired_popup_close_click" : "b_sync_math_midreview_unit_vip_expired_popup_close_click");
                break;
            case 13:
                mUmengService.onEvent(mIsNormalExercise ? "b_sync_chinese_basic_unit_barrier_popup_confirm_click" : "b_sync_math_midreview_unit_barrier_popup_confirm_click");
                break;
            case 14:
                BoxLogUtils.log("scv", map, false);
                break;
            case 15:
                // The card type comes from the first parameter and is logged as type: 23 gives
                // "0", 22 gives "1", 21 gives "2". A missing or non-Integer first parameter skips
                // the log.
                if (params != null && params.length > 0 && params[0] instanceof Integer) {
                    int cardType = (Integer) params[0];
                    String typeValue = "";
                    HashMap<String, String> scrMap = new HashMap<>();
                    if (cardType == 23) {
                        typeValue = "0";
                    } else if (cardType == 22) {
                        typeValue = "1";
                    } else if (cardType == 21) {
                        typeValue = "2";
                    }
                    scrMap.put("type", typeValue);
                    BoxLogUtils.log("scr", scrMap, false);
                }
                break;
            case 16:
                BoxLogUtils.log("scs", map, false);
                break;
            case 17:
                BoxLogUtils.log("sct", map, false);
                break;
            case 18:
                BoxLogUtils.log("scu", map, false);
                break;
            case 11:
                mUmengService.onEvent(mIsNormalExercise ? "b_sync_chinese_basic_unit_trial_expired_popup_load" : "b_sync_math_midreview_unit_trial_expired_popup_load");
                break;
            case 26:
                BoxLogUtils.log("ywbx02", map, false);
                break;
            case 22:
                String type = (String) params[0];
                HashMap<String, String> defaultMap = new HashMap<>();
                defaultMap.put("type", type);
                BoxLogUtils.log("ywbx", defaultMap, false);
                break;
            case 25:
                // Cases 25, 27, 23 and 24 log their event with no parameter map.
                BoxLogUtils.log("ywbx01", null, false);
                break;
            case 27:
                BoxLogUtils.log("ywbx03", null, false);
                break;
            case 23:
                BoxLogUtils.log("ywbx04", null, false);
                break;
            case 24:
                BoxLogUtils.log("ywbx05", null, false);
                break;
        }
    }


}
