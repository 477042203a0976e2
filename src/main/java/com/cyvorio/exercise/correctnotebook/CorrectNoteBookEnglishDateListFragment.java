/*
 * Shows the English wrong-question list for one date by adapting the shared date-list screen. It
 * sets the subject type to 2, applies an English background and fetches OnlineQuestionInfo for
 * currentDate from the English URL. It logs one of four events for each supported action type and
 * supplies the two title strings.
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

@Scene("correctNoteBookEnglishDateList")
public class CorrectNoteBookEnglishDateListFragment extends CorrectNoteBookDateListFragment{

    public void onCreateImpl(Bundle bundle) {
        super.onCreateImpl(bundle);
        // Assigned after super.onCreateImpl returns, so this value is the one in place for every
        // step that runs later.
        this.subjectType = 2;
    }

    public void onViewCreatedImpl(View view, Bundle bundle) {
        super.onViewCreatedImpl(view, bundle);
        getContentView().setBackgroundResource(R.drawable.exercise_english_secondary_bg);
    }

    @Override
    public BaseObject onProcess(int type,int actionType,Object... objects) {
        // The URL gets "2" when data_acquire_type equals DATA_ACQUIRE_TYPE_CORRECT_LIST and "1"
        // for any other value, including null.
        int subject = DATA_ACQUIRE_TYPE_CORRECT_LIST.equals(data_acquire_type) ? 2 : 1;
        String url = OnlineServices.getEnglishWrongQuestionListUrl(currentDate,subject+"");
        return new DataAcquirer<OnlineQuestionInfo>().get(url,new OnlineQuestionInfo());
    }

    @Override
    protected void uMengCount(int type, Object ...objects)  {
        HashMap<String, String> map = new HashMap<String, String>();
        // Status is added only when a list has loaded with a nonzero count; it is mPayStatus minus
        // one, so a pay status of 3 sends "2".
        if(mOnlineQuestionInfo!=null&&mOnlineQuestionInfo.count!=0){
            map.put("status",(ExerciseHomePageFragment.mPayStatus-1)+"");
        }
        // Types other than 1, 2, 4 and 5 log nothing.
        switch (type){
            case 1:
                BoxLogUtils.logEvent("seaw", map,false);
                break;
            case 2:
                BoxLogUtils.logEvent("seax", map,false);
                break;
            case 4:
                // Only type 4 overrides the status: with pay status 4 it sends "2" instead of "3",
                // and it sends "2" even when the count check above added no status.
                if(ExerciseHomePageFragment.mPayStatus==4){
                    map.put("status","2");
                }
                BoxLogUtils.logEvent("seaz", map,false);
                break;
            case 5:
                BoxLogUtils.logEvent("seb0", map,false);
                break;
        }
    }

    @Override
    public String getPerfectTitle() {
        return "道英语错题已经全部改正啦，快去看看更多同步好题吧！";
    }

    @Override
    public String getToCorrectTitle() {
        return "道英语错题等你改正哦，快来巩固练习、提升成绩吧！";
    }
}
