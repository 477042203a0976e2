/*
 * Specializes the generic exercise map for the multiple-steps math exercise. onCreateImpl fixes
 * subject and type after the base class has run, and the URL hooks give the base class this
 * exercise's knowledge and level lists. The pay hook picks one of two pay screens from a stored
 * preference, and the dialog hooks fill in the VIP and gift texts. play opens the scene for a
 * tapped level, and uMengCount turns numeric event ids into logged events.
 */
package com.cyvorio.exercise.math.multiplesteps;

import android.os.Bundle;
import android.text.TextUtils;

import com.solsabex.framework.annotation.Scene;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.MathUtils;
import com.cyvorio.exercise.ExerciseMapFragment;
import com.cyvorio.exercise.ExercisePayPageFragment;
import com.cyvorio.exercise.R;
import com.cyvorio.exercise.UIFragmentHelper;
import com.cyvorio.exercise.bean.OnlineExeciseUserInfo;
import com.cyvorio.exercise.bean.OnlineExerciseMapInfo;
import com.cyvorio.exercise.dialog.ExerciseGiftCaseADialog;
import com.cyvorio.exercise.dialog.ExerciseMapVipDialog;
import com.cyvorio.exercise.studycard.ExerciseStudyCardAndMoneyPayPageFragment;
import com.cyvorio.exercise.utils.BoxLogUtils;
import com.cyvorio.exercise.utils.OnlineServices;
import com.cyvorio.exercise.utils.abtest.ABGroupManager;
import com.cyvorio.rc.commons.xutils.CommonUIFragmentHelper;

import java.util.HashMap;

@Scene("exerciseDetachableMapFragment")
public class ExerciseDetachableMapFragment extends ExerciseMapFragment {

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        // Assigned after super.onCreateImpl, so these values win over anything the base class sets
        // during its own create step.
        subject = 0;
        type = 8;
    }

    @Override
    protected String getKnowledgePointUrl(String unitId) {
        return OnlineServices.getMultipleStepsKnowledgeListUrl(unitId, 0);
    }

    @Override
    protected String getLevelListUrl(int subject) {
        return OnlineServices.getMultipleStepsLevelListUrl(subject, 0);
    }

    @Override
    protected void jumpToPayFragment() {
        // The preference is stored as a string and parsed to a number. Only the parsed value 1
        // selects the study-card-and-money pay page; any other value falls to the ordinary pay
        // page.
        if (MathUtils.parseInt(AppPreferences.getStringValue("isStudyCardUser")) == 1) {
            ExerciseStudyCardAndMoneyPayPageFragment fragment = newFragment(getActivity(), ExerciseStudyCardAndMoneyPayPageFragment.class);
            showFragment(fragment);
        } else {
            ExercisePayPageFragment fragment = newFragment(getActivity(), ExercisePayPageFragment.class);
            // Only the ordinary pay page gets the pageChannelId, which
            // ExerciseDetachableUnitListFragment.jump2Map puts into this fragment's arguments.
            fragment.setPageChannelId(getArguments().getString("pageChannelId"));
            showFragment(fragment);
        }

    }

    @Override
    protected void setVipGuideText(ExerciseMapVipDialog vipDialog) {
        vipDialog.setGuideText("布克同步练·数学会员，额外奖励");
    }

    @Override
    protected void setNotBuyContent(ExerciseGiftCaseADialog dialog) {
        dialog.setContent(R.drawable.icon_exercise_gift_title_not_vip, "功能未开通", "现在开通\"布克同步练·数学\"，就能继续\n" +
                "闯关，更有以下惊喜礼包拿!", "去开通");
    }

    @Override
    protected void setExpireContent(ExerciseGiftCaseADialog dialog) {
        dialog.setContent(R.drawable.icon_exercise_gift_title_buy_vip, "这个功能到期了", "现在续费\"布克同步练·数学\"，就能继续\n" +
                "闯关，更有以下惊喜礼包拿!", "去续费");
    }

    @Override
    protected String getClickLevelNotice(OnlineExerciseMapInfo.LevelInfo levelInfo) {
        // A notice is built only for levels of type 21. A limitFrom of "1" gives the fixed
        // multiple-steps message and "2" gives a message formatted with a section count; every
        // other case returns an empty string.
        if (levelInfo.levelType == 21) {
            if (TextUtils.equals("1", mMapInfo.limitFrom)) {
                return getString(R.string.exercise_more_three_section_multiple_steps);
            } else if (TextUtils.equals("2", mMapInfo.limitFrom)) {
                return getString(R.string.exercise_more_seven_section, isAbTestTypeA() ? 7 : 10);
            }
        }
        return "";
    }

    /**
     * Counts as group A when there is no user info for key 1 or its levelMaxCnt is 3. For example,
     * a levelMaxCnt of 5 gives false, so the notice shows 10.
     */
    private boolean isAbTestTypeA() {
        OnlineExeciseUserInfo onlineExeciseUserInfo = ABGroupManager.getInstance().getUserInfoForKey(1);
        return null == onlineExeciseUserInfo || 3 == onlineExeciseUserInfo.levelMaxCnt;
    }

    @Override
    protected void play(OnlineExerciseMapInfo.LevelInfo levelInfo) {
        if (getUIFragmentHelper() == null || levelInfo == null)
            return;

        // The close listener is empty, so closing the scene triggers nothing from this fragment.
        new UIFragmentHelper(this).showScenePlay(13, levelInfo.courseSectionId, levelInfo.levelType, levelInfo.subjectType, "params_from_exercise_normal", new CommonUIFragmentHelper.SceneCloseListener() {
            @Override
            public void onSceneClose(BaseObject bundle) {
            }
        });
    }

    @Override
    protected void uMengCount(int id, Object... obj) {
        // Each listed id maps to one fixed log event; unlisted ids such as 2, 4, 5, 12 or 14 are
        // dropped.
        switch (id) {
            case 1:
                BoxLogUtils.log("smbh",null,false);
                break;
            case 3:
                BoxLogUtils.log("smbi",null,false);
                break;
            case 6:
                BoxLogUtils.log("smbp",null,false);
                break;
            case 7:
                BoxLogUtils.log("smbq",null,false);
                break;
            case 8:
                BoxLogUtils.log("smbo",null,false);
                break;
            case 9:
                BoxLogUtils.log("smbs",null,false);
                break;
            case 10:
                BoxLogUtils.log("smbt",null,false);
                break;
            case 11:
                BoxLogUtils.log("smbr",null,false);
                break;
            case 13:
                BoxLogUtils.log("smbn",null,false);
                break;
            case 15:
                // Id 15 logs only when the first extra argument is an Integer page type.
                if (obj != null && obj.length > 0 && obj[0] instanceof Integer) {
                    int pageType = (int) obj[0];
                    HashMap<String, String> hashMap = new HashMap<String, String>();
                    String type = "";
                    // Page type 23 is logged as type "0", 22 as "1" and 21 as "2". Any other page
                    // type is still logged, with an empty type.
                    if (pageType == 23) {
                        type = "0";
                    } else if (pageType == 22) {
                        type = "1";
                    } else if (pageType == 21) {
                        type = "2";
                    }
                    hashMap.put("type", type);
                    BoxLogUtils.log("smbj",hashMap,false);
                }
                break;
            case 16:
                BoxLogUtils.log("smbk",null,false);
                break;
            case 17:
                BoxLogUtils.log("smbl",null,false);
                break;
            case 18:
                BoxLogUtils.log("smbm",null,false);
                break;
        }
    }

    @Override
    protected String getTipNodeInfo() {
        return "温习旧题，拿积分";
    }
}
