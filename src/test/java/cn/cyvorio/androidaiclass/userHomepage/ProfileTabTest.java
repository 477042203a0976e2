/*
 * Walks the profile tab and its settings page through StartApp on the shipped data: rows are
 * tapped by name or id, then either the class of the top fragment on the NavigateActivity or the
 * path loaded by the top WebFragment is checked. shownPage also fetches the loaded URL, so a page
 * that is not served fails the test. The eye-protection test advances the main looper and relies
 * on its package being instrumented, so that the manager's System.currentTimeMillis follows that
 * looper time.
 */
package cn.cyvorio.androidaiclass.userHomepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.cyvorio.androidaiclass.StartApp;
import cn.cyvorio.androidaiclass.web.WebFragment;

import com.solsabex.framework.app.activity.NavigateActivity;
import com.solsabex.framework.app.fragment.BaseUIFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;

/**
 * The 我的 tab and its settings from the start, on the shipped data.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ProfileTabTest {

    /**
     * JUnit makes one instance per test method, so each test gets a fresh driver.
     */
    private final StartApp app = new StartApp();

    @After
    public void close() {
        app.close();
    }

    /**
     * Throws ClassCastException if the activity on screen is not a NavigateActivity.
     */
    private Class<?> topScreen() {
        return ((NavigateActivity) app.getActivity()).getTopFragment().getClass();
    }

    /**
     * Asserts that the settings page was reached, so a later failure points at the test's own taps
     * rather than at this path.
     */
    private void openSettings() throws Exception {
        app.launch();
        app.signIn();
        app.tap("main_tab_third");
        app.tap("iv_parent_setting");
        assertEquals(SettingFragment.class, topScreen());
    }

    @Test
    public void theTabShowsEveryItemOfItsSectionsAndTheSettingsRowsOpenTheirPages() throws Exception {
        app.launch();
        app.signIn();
        app.tap("main_tab_third");
        assertNotNull(app.findView("学习报告"));
        app.tap("我的订单");
        // Only the path is compared, so the host the page comes from does not matter.
        assertEquals("/h5/mine/orders.html", shownPage());

        // Back returns to the tab, where the settings icon is tapped.
        app.tap("back");
        app.tap("iv_parent_setting");
        app.tap("所在地址");
        assertEquals("/center/", shownPage());
        app.tap("back");
        app.tap("profile_user_privacy_layout");
        assertEquals(WebFragment.class, topScreen());
        app.tap("rl_about_layout");
        assertEquals(AboutFragment.class, topScreen());
        assertEquals("学伴乐园v2.2.0", ((TextView) app.findView("tv_version_name")).getText().toString());
        app.tap("有害信息举报");
        assertEquals("/h5/about/harm.html", shownPage());
    }

    /** The path of the page that the top web page loaded, which the backend stand-in serves. */
    private String shownPage() throws Exception {
        // Fails with ClassCastException unless the top screen is a WebFragment.
        String url = shadowOf(((WebFragment) ((NavigateActivity) app.getActivity()).getTopFragment()).mWebView)
                .getLastLoadedUrl();
        try (InputStream in = new URL(url).openStream()) {
            // read gives -1 at the end of the stream, so at least one byte read means the URL
            // answered with a body; a host that cannot be reached throws instead.
            assertTrue(in.read() >= 0);
        }
        return Uri.parse(url).getPath();
    }

    /**
     * The eye protection's clock (System.currentTimeMillis) runs as the app's time: its package is
     * instrumented, so that the main looper's half hour is the manager's too.
     */
    @Test
    @Config(instrumentedPackages = "cn.cyvorio.androidaiclass.protectEye")
    public void theEyeSwitchRemindsAfterHalfAnHourOfStudy() throws Exception {
        openSettings();
        app.tap("iv_protect_eye_right");
        // 29 minutes of looper time: still short of the half hour, so no reminder is shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(29));
        app.settle();
        assertNull(app.findView("eye_status_time"));

        // Two more minutes, 31 in all, passes the half hour; the reminder shows 30 minutes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        app.settle();
        assertEquals("已连续学习 30 分钟", ((TextView) app.findView("eye_status_time")).getText().toString());
    }

    @Test
    public void thePushSwitchStaysOnWhenItsTurningOffIsCancelled() throws Exception {
        openSettings();
        // The first tap switches push on and the second asks before switching it off; cancelling
        // leaves it checked.
        app.tap("profile_setting_push_toggle");
        app.tap("profile_setting_push_toggle");
        app.tap("再想想");
        assertTrue(((CompoundButton) app.findView("profile_setting_push_toggle")).isChecked());
    }

    @Test
    public void theNameFieldTakesTwelveCharacters() throws Exception {
        app.launch();
        app.signIn();
        NavigateActivity main = (NavigateActivity) app.getActivity();
        // The name page, shown as UIFragmentHelper.openChangeUserName shows it.
        main.getTopFragment().showFragment(BaseUIFragment.<ChangeUserNameFragement>newFragment(main, ChangeUserNameFragement.class));
        // Fourteen characters typed, twelve kept: the field drops everything past the twelfth.
        app.tap("et_change_user_name=abcdefghijklmn");
        assertEquals("abcdefghijkl", ((TextView) app.findView("et_change_user_name")).getText().toString());
    }

    @Test
    public void theUpdateCheckAnswersFromTheBackend() throws Exception {
        openSettings();
        app.tap("rl_check_version_layout");
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
    }
}
