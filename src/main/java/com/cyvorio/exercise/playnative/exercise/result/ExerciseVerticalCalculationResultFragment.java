/*
 * Reuses the inherited ExerciseResultFragment screen with its own friend scene ids, a fixed coin
 * label, and analytics sent through BoxLogUtils instead of the superclass events. Each event
 * carries a status value derived from ExerciseHomePageFragment.mPayStatus.
 */
package com.cyvorio.exercise.playnative.exercise.result;

import android.os.Bundle;

import com.cyvorio.exercise.ExerciseHomePageFragment;
import com.cyvorio.exercise.utils.BoxLogUtils;

import java.util.HashMap;

public class ExerciseVerticalCalculationResultFragment extends ExerciseResultFragment {

    @Override
    public String[] getFriendIds(Bundle data) {
        return new String[]{"exerciseVerticalMap", "exerciseSecondaryHomePage"};
    }

    @Override
    protected void umengCount(int index, Object... param) {
        // A pay status of 1 adds status "0" and a pay status of 3 adds status "1"; any other value
        // sends the map empty.
        HashMap<String,String> map = new HashMap<>();
        if(ExerciseHomePageFragment.mPayStatus == 1){
            map.put("status", "0");
        }else if(ExerciseHomePageFragment.mPayStatus == 3){
            map.put("status", "1");
        }
        // Event codes do not follow index order: index 3 sends sma4 and index 5 sends sma3.
        switch (index){
            case 1:
                BoxLogUtils.log("sma1", map, false);
                break;
            case 2:
                BoxLogUtils.log("sma2", map, false);
                break;
            case 3:
                BoxLogUtils.log("sma4", map, false);
                break;
            case 4:
                BoxLogUtils.log("sma5", map, false);
                break;
            case 5:
                BoxLogUtils.log("sma3", map, false);
                break;
            case 6:
                BoxLogUtils.log("sma6", map, false);
                break;
            case 7:
                HashMap<String,String> map1 = new HashMap<>();
                // Indices 7 and 8 report mPayStatus minus one instead, so a status of 3 is sent as
                // "2" and a status of 1 as "0".
                map1.put("status",String.valueOf((ExerciseHomePageFragment.mPayStatus -1)));
                BoxLogUtils.log("sxre03", map1,false);
                break;
            case 8:
                HashMap<String,String> map2 = new HashMap<>();
                map2.put("status",String.valueOf((ExerciseHomePageFragment.mPayStatus -1)));
                BoxLogUtils.log("sxre04", map2,false);
                break;
        }
    }

    @Override
    protected String getTvExistCoinsStr() {
        return "有积分";
    }
}
