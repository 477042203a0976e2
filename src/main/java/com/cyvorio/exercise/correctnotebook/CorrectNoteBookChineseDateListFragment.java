/*
 * Adapts the correction-notebook date list to the Chinese subject. It sets subjectType to 1, swaps
 * the background and fetches from the Chinese wrong-question URL. It also logs its own event names
 * and supplies Chinese title text. Everything else, including how onGet lays out the list and
 * colours the summary, is inherited from CorrectNoteBookDateListFragment.
 */
package com.cyvorio.exercise.correctnotebook;

import android.os.Bundle;
import android.view.View;

import com.solsabex.framework.annotation.Scene;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.cyvorio.exercise.ExerciseHomePageFragment;
import com.cyvorio.exercise.R;
import com.cyvorio.exercise.utils.OnlineServices;
import com.cyvorio.rc.commons.bean.OnlineQuestionInfo;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;

import java.util.HashMap;
import java.util.Map;

@Scene("correctNoteBookChineseDateList")
public class CorrectNoteBookChineseDateListFragment extends CorrectNoteBookDateListFragment {

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        // This is set after super.onCreateImpl, which only reads arguments and logs an event, so
        // the value is in place before onClick, the calendar bundle or the dialog read it. With 1,
        // the practice link opens the Chinese unit list and the dialog uses mode 31.
        subjectType = 1;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // The background is set after the super call, which inflates and binds the content view.
        getContentView().setBackgroundResource(R.drawable.exercise_chinese_secondary_bg);
    }


    @Override
    public BaseObject onProcess(int method, int requestId, Object... params) {
        // The type parameter is 2 for the corrected list and 1 otherwise, also when
        // data_acquire_type is unset.
        String url = OnlineServices.getChineseWrongQuestionListUrl(currentDate, (DATA_ACQUIRE_TYPE_CORRECT_LIST.equals(data_acquire_type) ? 2 : 1) + "");
        DataAcquirer<OnlineQuestionInfo> dataAcquirer = new DataAcquirer<OnlineQuestionInfo>();
        OnlineQuestionInfo onlineQuestionInfo = dataAcquirer.get(url, new OnlineQuestionInfo());
        return onlineQuestionInfo;
    }

    @Override
    protected void uMengCount(int type, Object... params) {
        Map<String, String> cm = new HashMap<String, String>();
        // The first call, from the base onCreateImpl, sends no status because mOnlineQuestionInfo
        // stays null until onGet stores a result. With a non-zero flag and mPayStatus 3, the
        // status is "2".
        if (mOnlineQuestionInfo != null && mOnlineQuestionInfo.payStatusFlag != 0) {
            cm.put("status", ExerciseHomePageFragment.mPayStatus - 1 + "");
        }
        switch (type) {
            case 1:
                BoxLogUtils.logEvent("scaw", cm, false);
                break;
            case 2:
                BoxLogUtils.logEvent("scax", cm, false);
                break;
            case 5:
                BoxLogUtils.logEvent("scb0", cm, false);
                break;
            case 4:
                // For the practice-link event, a pay status of 4 forces "2" in place of the "3"
                // the general rule gives. It is added even when payStatusFlag is 0.
                if (ExerciseHomePageFragment.mPayStatus == 4) {
                    cm.put("status", "2");
                }
                BoxLogUtils.logEvent("scaz", cm, false);
                break;
            default:
        }
    }

    @Override
    public String getPerfectTitle() {
        // The base onGet puts the wrong count before this text and colours the first
        // content.length() - 25 characters, so this 25-character string must keep its length for
        // the span to cover only the number.
        return "道语文错题已经全部改正啦，快去看看更多同步好题吧！";
    }

    @Override
    public String getToCorrectTitle() {
        // This string is 24 characters long, and the base onGet relies on that length when it ends
        // its spans at content.length() - 23.
        return "道语文错题等你改正哦，快来巩固练习、提升成绩吧！";
    }

}
