/*
 * Specializes the shared exercise map screen for English. On creation it fixes the subject and
 * type codes. It supplies the English URLs for knowledge points, level lists and unit rewards, and
 * fills the VIP and gift dialogs with English text. Taps that need payment open one of two English
 * pay pages, chosen by the stored study-card flag. Level play and the adventure hybrid page are
 * launched from here. Each analytics hook the base map fires arrives in uMengCount as a numeric
 * code and becomes a log or event call.
 */
package com.cyvorio.exercise.english;

import android.os.Bundle;

import com.solsabex.framework.annotation.Scene;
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
import com.cyvorio.exercise.studycard.ExerciseEnglishStudyCardAndMoneyPayPageFragment;
import com.cyvorio.exercise.utils.BoxLogUtils;
import com.cyvorio.exercise.utils.OnlineServices;
import com.cyvorio.exercise.utils.abtest.ABGroupManager;
import com.cyvorio.rc.commons.xutils.CommonUIFragmentHelper;
import com.cyvorio.rc.commons.xutils.GrayUtil;
import com.cyvorio.rc.commons.xutils.WebUtils;

import java.util.HashMap;

@Scene("exerciseEnglishMap")
public class ExerciseEnglishMapFragment extends ExerciseMapFragment {

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        // subject and type are assigned only after the base setup has run, so 2 and 1 are the
        // values left in the inherited fields for this English map.
        subject = 2;
        type = 1;
    }

    @Override
    protected String getKnowledgePointUrl(String knowledgePointId) {
        return OnlineServices.getEnglishKnowledgeListUrl(knowledgePointId);
    }

    @Override
    protected String getLevelListUrl(int pageType) {
        return OnlineServices.getEnglishLevelListUrl(pageType);
    }

    @Override
    public void showTaskRewardDialog() {
        // Runs only for gray users and only while the one-shot flag is set. The flag is cleared
        // before the scene is opened, so if TaskRewardDialog cannot be found the exception is
        // printed and the dialog is not tried again on a later call.
        if (GrayUtil.isGrayUser() && mShouldShowTaskAwardDialog) {
            mShouldShowTaskAwardDialog = false;
            try {
                Bundle bundle = new Bundle();
                // The reward scene receives source "4" and the task reward argument 8.
                bundle.putString("from", "4");
                bundle.putInt("bundle_args_task_reward", 8);
                getUIFragmentHelper().openScene("TaskRewardDialog", bundle);
            } catch (SceneNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void jumpToPayFragment() {
        // The study-card preference is stored as a string. A parsed value of exactly 1 picks the
        // combined study-card and money page; any other value opens the plain English pay page.
        if (MathUtils.parseInt(AppPreferences.getStringValue("isStudyCardUser")) == 1) {
            ExerciseEnglishStudyCardAndMoneyPayPageFragment exercisePayPageFragment= newFragment(getActivity(), ExerciseEnglishStudyCardAndMoneyPayPageFragment.class);
            showFragment(exercisePayPageFragment);
        } else {
            ExerciseEnglishPayPageFragment exercisePayPageFragment = newFragment(getActivity(), ExerciseEnglishPayPageFragment.class);
            showFragment(exercisePayPageFragment);
        }

    }

    @Override
    public String getUnitRewardUrl(String sectionId, String rewardId) {
        return OnlineServices.getEnglishPayoutAwardForUnitUrl(sectionId,rewardId);
    }

    @Override
    protected void setVipGuideText(ExerciseMapVipDialog dialog) {
        dialog.setGuideText("晨光同步练·英语会员，额外奖励");
    }

    @Override
    protected void jump2Adventure() {
        // Opens the adventure hybrid route and then logs code 26, which records yybx02 with the
        // current pay status.
        WebUtils.openHybridInMain(ExerciseEnglishMapFragment.this, "hybird://method/openAdventure?from=4");
        uMengCount(26);
    }

    @Override
    protected void setNotBuyContent(ExerciseGiftCaseADialog dialog) {
        dialog.setContent(R.drawable.icon_exercise_gift_title_not_vip, "功能未开通"
                , "现在开通\"晨光同步练·英语\"，就能继续\n闯关，更有以下惊喜礼包拿!", "去开通");
    }

    @Override
    protected void setExpireContent(ExerciseGiftCaseADialog dialog) {
        dialog.setContent(R.drawable.icon_exercise_gift_title_buy_vip, "这个功能到期了"
                , "现在续费\"晨光同步练·英语\"，就能继续\n闯关，更有以下惊喜礼包拿!", "去续费");
    }

    @Override
    protected String getClickLevelNotice(OnlineExerciseMapInfo.LevelInfo levelInfo) {
        // The number in the notice comes from the A/B group: 3 for group A, 6 otherwise. The
        // LevelInfo argument is not used here.
        return getString(R.string.exercise_more_three_section,
                isAbTestTypeA() ? 3 : 6);
    }

    /**
     * A missing A/B record counts as group A, so users with no data see the same 3-section notice
     * as users whose levelMaxCnt is 3. For example, a levelMaxCnt of 5 returns false and the
     * notice shows 6.
     */
    private boolean isAbTestTypeA() {
        OnlineExeciseUserInfo userInfo = ABGroupManager.getInstance().getUserInfoForKey(5);
        if (userInfo == null || userInfo.levelMaxCnt == 3) {
            return true;
        }
        return false;
    }

    @Override
    protected void play(OnlineExerciseMapInfo.LevelInfo levelInfo) {
        // Uses a fresh helper bound to this fragment and passes play code 10 with the tapped
        // level's section, level type and subject. The close callback is empty, so nothing on the
        // map reacts here when the play scene closes.
        UIFragmentHelper uiFragmentHelper = new UIFragmentHelper(this);
        uiFragmentHelper.showScenePlay(10, levelInfo.courseSectionId,levelInfo.levelType, levelInfo.subjectType, "params_from_exercise_normal", new CommonUIFragmentHelper.SceneCloseListener() {
            @Override
            public void onSceneClose(BaseObject baseObject) {

            }
        });
    }

    @Override
    protected void uMengCount(int where, Object... params) {
        // Shared payload: status is the home page's static pay status minus one, so mPayStatus 2
        // becomes "1". Codes that build their own map or pass null do not use it.
        HashMap<String, String> map = new HashMap<>();
        map.put("status", "" + (ExerciseHomePageFragment.mPayStatus - 1));
        switch (where) {
            case 1:
                // Codes gated by mIsNormalExercise log nothing in the other exercise mode.
                if (mIsNormalExercise) {
                    BoxLogUtils.log("seo", map, false);
                }
                break;
            case 3:
                // Code 3 logs only when its first argument is a LevelInfo. It sends whether that
                // level has paid coins, as "1" or "0", instead of the pay status.
                if (params != null && params.length > 0) {
                    if (params[0] instanceof OnlineExerciseMapInfo.LevelInfo) {
                        OnlineExerciseMapInfo.LevelInfo levelInfo = ((OnlineExerciseMapInfo.LevelInfo) params[0]);
                        HashMap<String, String> map1 = new HashMap<String, String>();
                        map1.put("coin", levelInfo.existPayCoins ? "1" : "0");
                        BoxLogUtils.log("seq", map1, false);
                    }
                }
                break;
            case 4:
                if (mIsNormalExercise) {
                    BoxLogUtils.log("se3f", map, false);
                }
                break;
            case 6:
                if (mIsNormalExercise) {
                    mUmengService.onEvent("b_sync_english_basic_unit_vip_expired_popup_renew_click");
                }
                break;
            case 7:
                if (mIsNormalExercise) {
                    mUmengService.onEvent("b_sync_english_basic_unit_vip_expired_popup_close_click");
                }
                break;
            case 8:
                if (mIsNormalExercise) {
                    mUmengService.onEvent("b_sync_english_basic_unit_vip_expired_popup_load");
                }
                break;
            case 9:
                if (mIsNormalExercise) {
                    mUmengService.onEvent("b_sync_chinese_basic_unit_trial_expired_popup_renew_click");
                }
                break;
            case 10:
                if (mIsNormalExercise) {
                    mUmengService.onEvent("b_sync_chinese_basic_unit_trial_expired_popup_close_click");
                }
                break;
            case 11:
                if (mIsNormalExercise) {
                    mUmengService.onEvent("b_sync_english_basic_unit_trial_expired_popup_load");
                }
                break;
            case 12:
                // Unlike code 11, code 12 sends the same load event without the mIsNormalExercise
                // check.
                mUmengService.onEvent("b_sync_english_basic_unit_trial_expired_popup_load");
                break;
            case 14:
                // Codes 14 to 18 are not gated and log with the shared status map.
                BoxLogUtils.log("sev", map, false);
                break;
            case 15:
                BoxLogUtils.log("ser", map, false);
                break;
            case 16:
                BoxLogUtils.log("ses", map, false);
                break;
            case 17:
                BoxLogUtils.log("set", map, false);
                break;
            case 18:
                BoxLogUtils.log("seu", map, false);
                break;
            case 19:
                if (mIsNormalExercise) {
                    BoxLogUtils.log("se3e", map, false);
                }
                break;
            case 22:
                // Code 22 casts its first argument to String and sends it as type.
                HashMap<String, String> map1 = new HashMap<String, String>();
                map1.put("type", (String) params[0]);
                BoxLogUtils.log("yybx", map1, false);
            case 23:
                BoxLogUtils.log("yybx04", null, false);
                break;
            case 24:
                BoxLogUtils.log("yybx05", null, false);
                break;
            case 25:
                BoxLogUtils.log("yybx01", null, false);
                break;
            case 26:
                HashMap<String, String> map3 = new HashMap<String, String>();
                // Recomputes the same status value into a separate map for yybx02.
                map3.put("status", String.valueOf(ExerciseHomePageFragment.mPayStatus - 1));
                BoxLogUtils.log("yybx02", map3, false);
                break;
            case 27:
                BoxLogUtils.log("yybx03", null, false);
                break;
        }
    }
}
