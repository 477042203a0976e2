package com.cyvorio.exercise;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.cyvorio.exercise.utils.abtest.ABGroupManager;
import com.solsabex.framework.app.activity.bean.BasicUserInfo;
import com.solsabex.framework.utils.BaseApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The A/B test choice: the group a pupil is put in comes from the backend's user type, asked for
 * with the group's own subject and type, is kept per pupil, and words the free trial offered.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class AbGroupTest {

    @After
    public void tearDown() {
        ExerciseScreens.stop();
    }

    @Test
    public void theBackendsUserTypeChoosesTheGroupAndItsTrialOffer() throws Exception {
        ExerciseScreens screens = ExerciseScreens.start();
        ABGroupManager groups = ABGroupManager.getInstance();
        assertEquals(0, groups.getGroup());
        final int[] loaded = {0};
        ABGroupManager.IActionExecListener counted = new ABGroupManager.IActionExecListener() {
            @Override
            public void onActionExec() {
                loaded[0]++;
            }
        };

        // Group 2 (one level a morning) is asked for as type 7; group 3 (the AI teacher) as 8.
        groups.loadUserInfoByType(screens.entry, 2, counted);
        ExerciseScreens.settle();
        assertEquals(2, groups.getGroup());
        groups.showTryDialogByType(screens.entry, 2, groups.getUserInfoForKey(2), null, null);
        ExerciseScreens.settle();
        assertEquals("今日免费闯1关", ExerciseScreens.text(screens.top(), R.id.tv_title));

        groups.loadUserInfoByType(screens.entry, 3, counted);
        ExerciseScreens.settle();
        assertEquals(3, groups.getGroup());
        groups.showTryDialogByType(screens.entry, 3, groups.getUserInfoForKey(3), null, null);
        ExerciseScreens.settle();
        View offer = screens.top();
        assertEquals("免费试用3天", ExerciseScreens.text(offer, R.id.tv_title));
        assertEquals("3", ExerciseScreens.text(offer, R.id.tv_times));
        assertEquals(2, loaded[0]);

        // Another pupil on the same device has no group yet.
        BasicUserInfo other = new BasicUserInfo();
        other.userId = "43";
        ((BaseApp) RuntimeEnvironment.getApplication()).onLogin(screens.activity, other);
        assertEquals(0, groups.getGroup());
    }
}
