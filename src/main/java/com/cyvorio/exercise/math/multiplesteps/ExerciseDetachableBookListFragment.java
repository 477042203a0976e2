/*
 * Configures the shared book-list screen for the multiple-steps exercise. It supplies that
 * exercise's list and choose-textbook URLs, a math background, one friend screen given by class
 * and by id, and one tracked event.
 */
package com.cyvorio.exercise.math.multiplesteps;

import android.os.Bundle;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.cyvorio.exercise.ExerciseBookListFragment;
import com.cyvorio.exercise.ExerciseSecondaryHomePageFragment;
import com.cyvorio.exercise.R;
import com.cyvorio.exercise.utils.BoxLogUtils;
import com.cyvorio.exercise.utils.OnlineServices;

public class ExerciseDetachableBookListFragment extends ExerciseBookListFragment {

    @Override
    protected String getBookListUrl() {
        // Passes 0 as the second argument, as getBookUrl and the map and unit-list fragments of
        // this package also do.
        return OnlineServices.getMultipleStepsTextbookListUrl(0);
    }

    @Override
    public void applyBackground() {
        bgView.setBackgroundResource(R.drawable.exercise_normal_bg_math);
    }

    @Override
    protected String getBookUrl(int subject) {
        return OnlineServices.getMultipleStepsChooseTextbookUrl(subject, 0);
    }

    @Override
    public Class<? extends BaseUIFragment<?>>[] getFriendsTags(Bundle args) {
        return new Class[] {ExerciseSecondaryHomePageFragment.class};
    }

    @Override
    public String[] getFriendIds(Bundle args) {
        return new String[] {"exerciseSecondaryHomePage"};
    }

    @Override
    protected void trackEvent(int id, Object... obj) {
        // Only event id 1 is logged; any other id passes through without logging.
        switch (id) {
            case 1:
                BoxLogUtils.log("smbf",null,false);
                break;
        }
    }
}
