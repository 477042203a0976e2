/*
 * Chinese-subject PK battle home page. It fixes the subject type and name, then fills
 * ExercisePkHomeFragment's hooks for the page-info URL, the task, record, book list, pay and play
 * navigation, the pay prompt sound and analytics. mOnlinePkHomeInfo is inherited and read here.
 * The book picker feeds a chosen name back into mGrade and triggers a reload. The secondary home
 * page is declared as a friend, both by class and by scene id.
 */
package com.cyvorio.exercise.chinese;

import android.os.Bundle;

import com.solsabex.framework.annotation.Scene;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.MathUtils;
import com.cyvorio.exercise.UIFragmentHelper;
import com.cyvorio.exercise.pk.ExercisePkHomeFragment;
import com.cyvorio.exercise.studycard.ExerciseChineseStudyCardAndMoneyPayPageFragment;
import com.cyvorio.exercise.utils.BoxLogUtils;
import com.cyvorio.exercise.utils.OnlineServices;
import com.cyvorio.rc.commons.utils.AudioPlayHelper;

import java.util.HashMap;

/**
 * 语文PK对战首页
 */
@Scene("exerciseChinesePkHomePage")
public class ExerciseChinesePkHomePageFragment extends ExercisePkHomeFragment {

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        // This runs after the base setup, so subjectType 2 and the display name are in place for
        // the later hooks.
        super.onCreateImpl(savedInstanceState);

        subjectType = 2;
        subjectName = "同步练•语文";
    }

    @Override
    public String getUrl() {
        return OnlineServices.getChinesePkPageInfoUrl();
    }

    @Override
    protected void jumpTask() {
        // This page's own arguments bundle is reused when there is one, so the "bundle_args_from"
        // value 1 is written into that same bundle, which the task page then shares.
        Bundle bundle = getArguments();
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putInt("bundle_args_from", 1);
        ExerciseChineseTaskFragment fragment = (ExerciseChineseTaskFragment) newFragment(getActivity(), ExerciseChineseTaskFragment.class);
        fragment.setArguments(bundle);
        showFragment(fragment);
    }

    @Override
    protected void jumpPkRecord() {
        showFragment(newFragment(getActivity(), ExerciseChinesePkRecordFragment.class));
    }

    @Override
    protected void jumpBookList() {
        Bundle bundle = new Bundle();
        // The current textbook name is passed only when both the home info and its name are
        // present; otherwise the book list gets an empty bundle.
        if(mOnlinePkHomeInfo != null && mOnlinePkHomeInfo.textbookName != null) {
            bundle.putString("params_exercise_current_book", mOnlinePkHomeInfo.textbookName);
        }
        ExerciseChineseBookListFragment fragment = newFragment(getActivity(), ExerciseChineseBookListFragment.class);
        fragment.setArguments(bundle);
        fragment.setOnBookSelectedListener(new ExercisePkHomeFragment.OnBookSelectedListener() {
            @Override
            public void onBookSelected(String name) {
                // On selection, the grade label shows the chosen name, action 11 is logged, and
                // data is reloaded with loadDefaultData(2).
                mGrade.setText(name);
                uMengCount(11);
                loadDefaultData(2);
            }
        });
        showFragment(fragment);
    }


    @Override
    protected void jumpToPayFragment(String pageChannelId) {
        // Only the stored preference value 1 selects the study-card page, and the pageChannelId
        // argument reaches only the plain pay page.
        if (MathUtils.parseInt(AppPreferences.getStringValue("isStudyCardUser")) == 1) {
            ExerciseChineseStudyCardAndMoneyPayPageFragment fragment = (ExerciseChineseStudyCardAndMoneyPayPageFragment) newFragment(getActivity(), ExerciseChineseStudyCardAndMoneyPayPageFragment.class);
            showFragment(fragment);
        } else {
            ExerciseChinesePayPageFragment fragment = (ExerciseChinesePayPageFragment) newFragment(getActivity(), ExerciseChinesePayPageFragment.class);
            fragment.setPageChannelId(pageChannelId);
            showFragment(fragment);
        }
    }

    @Override
    protected void playToPaySound() {
        AudioPlayHelper.playFile("","music/exercise/exercise_chinese_pk_bubble_audio.mp3",false);
    }

    /**
     * UMeng统计
     * @param type 统计事件字段数字
     * @param params 额外参数集合，可根据需求自定义
     */
    @Override
    protected void uMengCount(int type, Object... params) {

        // The map is filled only by cases 4, 5 and 9. These read mOnlinePkHomeInfo.payStatus, so
        // that info must be non-null when those actions fire; a payStatus of 2 logs "1".
        HashMap<String, String> defaultMap = new HashMap<>();

        switch (type) {
            case 14:
                mUmengService.onEvent("b_sync_chinese_pk_load");
                break;
            case 1:
                mUmengService.onEvent("b_sync_chinese_pk_match_click");
                break;
            case 8:
                mUmengService.onEvent("b_sync_chinese_pk_return_click");
                break;
            case 2:
                mUmengService.onEvent("b_sync_chinese_pk_change_grade_popup_load");
                break;
            case 7:
                mUmengService.onEvent("b_sync_chinese_pk_change_book_click");
                break;
            case 11:
                mUmengService.onEvent("b_sync_chinese_pk_change_success_load");
                break;
            case 10:
                mUmengService.onEvent("b_sync_chinese_pk_rule_click");
                break;
            case 6:
                mUmengService.onEvent("b_sync_chinese_pk_unpaid_close_click");
                break;
            case 12:
                mUmengService.onEvent("b_sync_chinese_pk_give_card_load");
                break;
            case 13:
                mUmengService.onEvent("b_sync_chinese_pk_give_card_confirm_click");
                break;
            case 3:
                mUmengService.onEvent("b_sync_chinese_pk_vip_short_of_card_load");
                break;
            case 4:
                // Cases 4 and 5 put the value under "type", while case 9 puts it under "status".
                defaultMap.put("type", "" + (mOnlinePkHomeInfo.payStatus - 1));
                BoxLogUtils.log("sc2g", defaultMap, false);
                break;
            case 5:
                defaultMap.put("type", "" + (mOnlinePkHomeInfo.payStatus - 1));
                BoxLogUtils.log("sc2h", defaultMap, false);
                break;
            case 9:
                defaultMap.put("status", "" + (mOnlinePkHomeInfo.payStatus - 1));
                BoxLogUtils.log("sc5u", defaultMap, false);
                break;
        }

    }

    @Override
    public Class<? extends BaseUIFragment<?>>[] getFriendsTags(Bundle params) {
        // Both friend methods return a single entry for the secondary home page: one as a class
        // and one as a scene id string.
        return new Class[]{ExerciseChineseSecondaryHomePageFragment.class};
    }

    @Override
    public String[] getFriendIds(Bundle bundle) {
        return new String[]{"exerciseChineseSecondaryHomePage"};
    }

    @Override
    protected void jumpPlay(Bundle bundle) {
        // Play starts through a fresh helper with the constant 6 and the caller's bundle.
        new UIFragmentHelper(this).showPkPlay(6, bundle);
    }
}
