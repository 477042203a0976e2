/*
 * Supplies the English record URL for the shared PK record list and maps its three analytics codes
 * to log keys carrying the home page's pay status.
 */
package com.cyvorio.exercise.english;

import android.os.Bundle;

import com.cyvorio.exercise.ExerciseHomePageFragment;
import com.cyvorio.exercise.ExercisePkRecordFragment;
import com.cyvorio.exercise.utils.BoxLogUtils;
import com.cyvorio.exercise.utils.OnlineServices;

import java.util.HashMap;

public class ExerciseEnglishPkRecordFragment extends ExercisePkRecordFragment {

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);

    }

    @Override
    protected String getRecordListUrl(String userId, int pageIndex) {
        // The user id and page index are passed unchanged to the English record URL builder.
        return OnlineServices.getEnglishOwnerPkRecordUrl(userId, pageIndex);
    }

    @Override
    protected void uMengCount(int where, Object... params) {
        HashMap<String, String> map = new HashMap<String, String>();
        // status is the static pay status minus one, so 2 becomes "1". Codes other than 1 to 3 log
        // nothing.
        map.put("status", "" + (ExerciseHomePageFragment.mPayStatus - 1));
        switch (where) {
            case 1:
                BoxLogUtils.log("se5r", map, false);
                break;
            case 2:
                BoxLogUtils.log("se5t", map, false);
                break;
            case 3:
                BoxLogUtils.log("se5s", map, false);
        }
    }
}
