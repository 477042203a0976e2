/*
 * Adapts the shared book list screen for English. It supplies the English textbook list and
 * textbook-choice URLs, the English background, and one friend fragment with its id, and it logs
 * list events.
 */
package com.cyvorio.exercise.english;

import android.os.Bundle;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.cyvorio.exercise.ExerciseBookListFragment;
import com.cyvorio.exercise.ExerciseHomePageFragment;
import com.cyvorio.exercise.ExerciseSecondaryHomePageFragment;
import com.cyvorio.exercise.R;
import com.cyvorio.exercise.utils.BoxLogUtils;
import com.cyvorio.exercise.utils.OnlineServices;

import java.util.HashMap;

public class ExerciseEnglishBookListFragment extends ExerciseBookListFragment {

    @Override
    protected String getBookListUrl() {
        return OnlineServices.getEnglishTextbookListUrl();
    }

    @Override
    protected String getBookUrl(int parentId) {
        return OnlineServices.getEnglishChooseTextbookUrl(parentId);
    }

    @Override
    public void applyBackground() {
        bgView.setBackgroundResource(R.drawable.exercise_normal_bg_english);
    }

    @Override
    public Class<? extends BaseUIFragment<?>>[] getFriendsTags(Bundle args) {
        // Java cannot create an array of a generic Class type, so a raw Class array is made and
        // filled through a raw cast.
        Class<? extends BaseUIFragment<?>>[] fragments = new Class[1];
        fragments[0] = (Class) ExerciseSecondaryHomePageFragment.class;
        return fragments;
    }

    @Override
    public String[] getFriendIds(Bundle arguments) {
        String[] ids = new String[1];
        ids[0] = "exerciseSecondaryHomePage";
        return ids;
    }

    /**
     * 事件统计
     */
    @Override
    protected void trackEvent(int type, Object... args) {
        HashMap<String, String> map = new HashMap<String, String>();
        // Status is the shared static pay status minus one, so pay status 3 logs "2". Only event
        // type 1 is logged; any other type builds the map and drops it.
        map.put("status", "" + (ExerciseHomePageFragment.mPayStatus - 1));
        switch (type) {
            case 1:
                BoxLogUtils.log("sem", map, false);
                break;
        }

    }

}
