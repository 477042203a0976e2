/*
 * Checks that, with no user signed in, the course list shows its not-logged-in page and that the
 * page's login text opens the fast sign-in screen. The test launches the app, taps through the
 * start screens, finds the course list by searching the fragment tree, then clicks the login text
 * and reads the top screen.
 */
package cn.cyvorio.androidaiclass.attendCourse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.StartApp;
import cn.cyvorio.androidaiclass.login.ParentFastLoginFragment;

import com.solsabex.framework.app.activity.NavigateActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The course list of the 上课 tab without a signed-in user: its not-logged-in page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AllCourseLoggedOutTest {

    /**
     * Each test gets its own app instance, which close releases after the test.
     */
    private final StartApp app = new StartApp();

    @After
    public void close() {
        app.close();
    }

    /**
     * Depth-first over each fragment and its child fragments, so the list is found however deeply
     * the tabs nest it; returns null when none exists.
     */
    private static AllCourseFragment find(FragmentManager manager) {
        for (Fragment fragment : manager.getFragments()) {
            if (fragment instanceof AllCourseFragment) {
                return (AllCourseFragment) fragment;
            }
            AllCourseFragment found = find(fragment.getChildFragmentManager());
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void theLoginTextOfTheNotLoggedInPageOpensTheSignIn() throws Exception {
        // Browsing only: the main tabs without a user, the course list among them.
        app.launch();
        app.tap("tv_left_btn");
        app.tap("tv_agree");
        app.tap("tv_agree");
        AllCourseFragment courses = find(((NavigateActivity) app.getActivity()).getSupportFragmentManager());
        assertNotNull(courses);
        assertEquals(View.VISIBLE, courses.getView().findViewById(R.id.layout_no_login).getVisibility());

        courses.getView().findViewById(R.id.text_login).performClick();
        // Lets the click's navigation run before the top screen is read.
        app.settle();
        assertEquals(ParentFastLoginFragment.class, ((NavigateActivity) app.getActivity()).getTopFragment().getClass());
    }
}
