/*
 * Supplies the Chinese-subject details to the shared book-list screen. The list URL and each
 * book's URL come from OnlineServices, and the background is a Chinese-specific drawable. Both
 * friend lookups point only at the secondary home page: one by class, the other by string id.
 */
package com.cyvorio.exercise.chinese;

import android.os.Bundle;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.cyvorio.exercise.ExerciseBookListFragment;
import com.cyvorio.exercise.ExerciseSecondaryHomePageFragment;
import com.cyvorio.exercise.R;
import com.cyvorio.exercise.utils.OnlineServices;

public class ExerciseChineseBookListFragment extends ExerciseBookListFragment {

    @Override
    protected String getBookListUrl() {
        return OnlineServices.getChineseTextbookListUrl();
    }

    @Override
    public void applyBackground() {
        bgView.setBackgroundResource(R.drawable.exercise_normal_bg_chinese);
    }

    @Override
    protected String getBookUrl(int bookId) {
        return OnlineServices.getChineseChooseTextbookUrl(bookId);
    }

    @Override
    public Class<? extends BaseUIFragment<?>>[] getFriendsTags(Bundle bundle) {
        return new Class[] {
                ExerciseSecondaryHomePageFragment.class
        };
    }

    @Override
    public String[] getFriendIds(Bundle bundle) {
        return new String[] {
                "exerciseSecondaryHomePage"
        };
    }

}
