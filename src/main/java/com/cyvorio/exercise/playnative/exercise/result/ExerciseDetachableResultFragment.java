/*
 * Result screen for detachable exercises that changes only the scene names, the analytics codes
 * and the coin hint text of the shared result screen.
 */
package com.cyvorio.exercise.playnative.exercise.result;

import android.os.Bundle;

import com.cyvorio.exercise.ExerciseHomePageFragment;
import com.cyvorio.exercise.utils.BoxLogUtils;

import java.util.HashMap;

public class ExerciseDetachableResultFragment extends ExerciseResultFragment {

    @Override
    public String[] getFriendIds(Bundle bundleArgs) {
        return new String[]{"exerciseDetachableMapFragment", "exerciseSecondaryHomePage"};
    }

    @Override
    protected void umengCount(int count, Object... params) {
        // Code 2 and any value outside 1 to 8 log nothing; only code 8 sends parameters.
        switch (count) {
            case 1:
                BoxLogUtils.log("smc0", null, false);
                break;
            case 3:
                BoxLogUtils.log("smc2", null, false);
                break;
            case 4:
                BoxLogUtils.log("smc3", null, false);
                break;
            case 5:
                BoxLogUtils.log("smc1", null, false);
                break;
            case 6:
                BoxLogUtils.log("smc4", null, false);
                break;
            case 7:
                BoxLogUtils.log("sxre05", null, false);
                break;
            case 8:
                HashMap<String, String> para1 = new HashMap<String, String>();
                // Pay status minus one, so pay status 3 is sent as "2".
                para1.put("status", String.valueOf(ExerciseHomePageFragment.mPayStatus - 1));
                BoxLogUtils.log("sxre06", para1, false);
                break;
        }
    }

    @Override
    protected String getTvExistCoinsStr() {
        // Fixed text for the coin hint, the same whatever the result data holds.
        return "有积分";
    }

}
