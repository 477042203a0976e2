package com.cyvorio.exercise;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import cn.cyvorio.androidaiclass.bean.ExerciseEnterInfo;

import com.cyvorio.rc.commons.xutils.WebUtils;
import com.solsabex.framework.utils.AppPreferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's way in, in the app's own App: the web pages' bridge opens the exercise entries, whose
 * maths entry opens the exercise module's maths home page, registered by App.
 */
@RunWith(RobolectricTestRunner.class)
public class ExerciseEntryTest {

    @After
    public void tearDown() {
        ExerciseScreens.stop();
    }

    @Test
    public void theBridgesExerciseEntriesOpenTheMathsHomePage() throws Exception {
        ExerciseScreens screens = ExerciseScreens.startInApp();
        AppPreferences.setIntValue("42show_upgrade_smooth_vip_for_math_exercise_dialog", 1);

        WebUtils.openHybridInMain(screens.entry, "hybird://method/openSyncRootListPage");
        ExerciseScreens.settle();
        assertEquals("ExerciseEnterFragment", screens.topFragment().getClass().getSimpleName());
        ListView entries = findList(screens.top());
        // Under the back row: maths, Chinese and English.
        assertEquals(7, ((ExerciseEnterInfo.OnlineExerciseEnterInfo) entries.getAdapter().getItem(1)).index);
        assertEquals("英语同步练", ((ExerciseEnterInfo.OnlineExerciseEnterInfo) entries.getAdapter().getItem(3)).name);
        // Laid out whole, the list asks for no next page, which would repeat the entries.
        assertEquals(3, ((HeaderViewListAdapter) entries.getAdapter()).getWrappedAdapter().getCount());
        entries.performItemClick(null, 1, 1);
        ExerciseScreens.settle();

        assertEquals("ExerciseSecondaryHomePageFragment", screens.topFragment().getClass().getSimpleName());
        assertEquals("120", ExerciseScreens.text(screens.top(), R.id.coin_count));
    }

    private static ListView findList(View root) {
        if (root instanceof ListView) {
            return (ListView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
