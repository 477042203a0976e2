/*
 * Drives the app with StartApp from a fresh launch through the consent screen, the sign-in screens
 * and the main tabs. The tests check the top activity, the NavigateActivity's top fragment, the
 * views shown and the toasts. Each test begins with launch() and then taps views by id name, where
 * "name=text" types the text into that view.
 */
package cn.cyvorio.androidaiclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import cn.cyvorio.androidaiclass.base.MainFragment;
import cn.cyvorio.androidaiclass.login.ParentFastLoginFragment;
import cn.cyvorio.androidaiclass.login.ParentLoginFragment;

import com.solsabex.framework.app.activity.NavigateActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The start path through the real App and MainActivity against the backend stand-in's data:
 * consent, splash, sign-in, the main tabs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own StartApp, and close()
     * ends its activities afterwards.
     */
    private final StartApp app = new StartApp();

    @After
    public void close() {
        app.close();
    }

    /**
     * Throws ClassCastException when the top activity is not a NavigateActivity.
     */
    private Class<?> topScreen() {
        return ((NavigateActivity) app.getActivity()).getTopFragment().getClass();
    }

    /**
     * Switches from the fast sign-in to the password sign-in, types the number and the password,
     * ticks the agreement and submits; each tap waits up to 10 s for its view.
     */
    private void signIn(String password) throws Exception {
        app.tap("tv_other_login");
        app.tap("et_phone_number=13800000000");
        app.tap("et_password=" + password);
        app.tap("tv_agreement");
        app.tap("login_submit_btn");
    }

    @Test
    public void consentLeadsThroughTheSplashToTheSignInAndTheShippedAccountToTheMainTabs() throws Exception {
        app.launch();
        assertTrue(app.getActivity() instanceof PrivacyPolicyActivity);
        app.tap("tv_right_btn");
        app.tap("tv_agree");

        assertTrue(app.getActivity() instanceof MainActivity);
        assertEquals(ParentFastLoginFragment.class, topScreen());
        assertTrue(app.findView("tv_one_key_tip").isShown());

        signIn("abc123");
        assertEquals(MainFragment.class, topScreen());
        // The course tab lists the courses of the shipped data (v2/course/class-list.json).
        // (Each row's title follows its subject tag: "数三年级数学秋季班".)
        assertNotNull(app.waitFor("name", 10000));
        // A partial match is needed because each title begins with its subject tag.
        assertNotNull(app.findTextContaining("三年级数学秋季班"));
        assertNotNull(app.findTextContaining("三年级英语秋季班"));

        // A second start skips the consent and the sign-in.
        app.launch();
        assertTrue(app.getActivity() instanceof MainActivity);
        assertEquals(MainFragment.class, topScreen());
    }

    @Test
    public void aWrongPasswordIsRefusedWithTheMessageOfTheData() throws Exception {
        app.launch();
        app.tap("tv_right_btn");
        app.tap("tv_agree");
        signIn("wrong1");

        // After a refused sign-in the password screen stays on top.
        assertEquals(ParentLoginFragment.class, topScreen());
        assertEquals("手机号或密码错误，请重新输入", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theSignInTakesNoNumberThatIsNoMobileNumber() throws Exception {
        app.launch();
        app.tap("tv_right_btn");
        app.tap("tv_agree");
        app.tap("tv_other_login");
        app.tap("et_password=abc123");
        // The button is looked up once, and its enabled state is checked after each number is
        // typed.
        View submit = app.findView("login_submit_btn");
        // Ten digits, and eleven digits that begin with 2, both leave the button disabled;
        // 13800000000 enables it.
        for (String phone : new String[]{"1380000000", "23800000000"}) {
            app.tap("et_phone_number=" + phone);
            assertFalse(phone, submit.isEnabled());
        }
        app.tap("et_phone_number=13800000000");
        assertTrue(submit.isEnabled());
    }

    @Test
    public void refusingTheConsentForBrowsingOpensTheMainTabsWithoutSignIn() throws Exception {
        app.launch();
        // The left button refuses the consent, and two more tv_agree taps are needed before the
        // main tabs show.
        app.tap("tv_left_btn");
        app.tap("tv_agree");
        app.tap("tv_agree");

        assertTrue(app.getActivity() instanceof MainActivity);
        assertTrue(((MainActivity) app.getActivity()).isOnlyViewMode());
        assertEquals(MainFragment.class, topScreen());
        // In view-only mode the one-key sign-in view is not among the shown views.
        assertNull(app.findView("tv_one_key_login"));
    }
}
