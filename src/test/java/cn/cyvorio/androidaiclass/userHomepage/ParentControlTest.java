/*
 * Drives parent control end to end through StartApp: the guardian-password screen, the daily
 * limit, the time lock shown at launch and the night lock. Tests share state through
 * AppPreferences keys that end in the signed-in phone, and through the ParentControlManager
 * singleton, whose service guarded seeds before a relaunch so that the lock check at launch runs
 * on those values. The fixed Joda clock set by clockAt is reset after each test, together with
 * closing the app.
 */
package cn.cyvorio.androidaiclass.userHomepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.StartApp;
import cn.cyvorio.androidaiclass.userHomepage.dialog.ParentControlDialog;
import cn.cyvorio.androidaiclass.utils.ParentControlManager;

import com.cyvorio.rc.commons.xutils.FrameDialog;
import com.solsabex.framework.app.activity.NavigateActivity;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.utils.AppPreferences;

import org.joda.time.DateTimeUtils;
import org.joda.time.LocalDateTime;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Parent control through the real App and screens, against the backend stand-in, whose record of
 * the guardian's password takes 123456 and refuses the rest.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ParentControlTest {

    /**
     * The per-account preference keys are built by appending this number, so it has to be the
     * number of the account that signIn uses, or switchOn and the limit key read other entries.
     */
    private static final String PHONE = "13800000000";
    /**
     * One minute in milliseconds, the unit that the service's spent time and start time are set
     * in.
     */
    private static final long MINUTE = 60 * 1000L;

    /**
     * JUnit makes one instance per test method, so each test gets a fresh app driver.
     */
    private final StartApp app = new StartApp();

    @After
    public void close() {
        app.close();
        // Without this, a fixed Joda clock left by clockAt would carry into the next test's time
        // checks.
        DateTimeUtils.setCurrentMillisSystem();
    }

    /**
     * Pins Joda's current time to the given local hour and minute on one fixed day, converted
     * through the default time zone; code that reads System.currentTimeMillis, such as guarded,
     * still sees the real time.
     */
    private static void clockAt(int hour, int minute) {
        DateTimeUtils.setCurrentMillisFixed(new LocalDateTime(2024, 9, 15, hour, minute).toDateTime().getMillis());
    }

    /**
     * Tests that seed preferences and then call launch again rely on the session this sign-in
     * leaves behind.
     */
    private void signIn() throws Exception {
        app.launch();
        app.signIn();
    }

    /**
     * Signs in and opens the parent-control screen from its prompt (ParentControlDialog), put up
     * as the older course page puts it up for a pupil in teenager mode: its "cancel" opens the
     * screen. That page is out of the build, and nothing else in the build shows the prompt.
     */
    private void openParentControl() throws Exception {
        signIn();
        NavigateActivity activity = (NavigateActivity) app.getActivity();
        FrameDialog.createCenterDialog(activity, ParentControlDialog.class, 20)
                .show((BaseUIFragment<?>) activity.getTopFragment());
        // Lets the dialog finish showing before its cancel view is looked up and tapped.
        app.settle();
        app.tap("tv_cancel");
    }

    /**
     * Throws if the view is absent (findView gives null then) or is not a TextView.
     */
    private String text(String name) {
        return ((TextView) app.findView(name)).getText().toString();
    }

    /**
     * The toast carries its own view, so the message is read from its toast_message text view.
     */
    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_message)).getText().toString();
    }

    /**
     * Reads the stored on/off flag for this account, false when it was never written.
     */
    private static boolean switchOn() {
        return AppPreferences.getBoolValue("sp_parent_control_on_" + PHONE, false);
    }

    /** A pupil in teenager mode whose guardian turned parent control on, with a daily limit. */
    private static void guarded(int limitMinutes, long spentMillis) {
        // Teenager mode has to be on as well: the fourth test shows isSwitchOn turning false once
        // it is cleared.
        AppPreferences.setBoolValue("key_teenager_mode_status", true);
        AppPreferences.setBoolValue("sp_parent_control_on_" + PHONE, true);
        AppPreferences.setIntValue("sp_parent_control_time_limit_" + PHONE, limitMinutes);
        // Seeds the spent time straight into the manager's service, so the next launch judges it
        // against the limit set just above.
        ParentControlManager.getInstance().getParentControlService().setSpendTime(spentMillis);
        // Unlocked for tonight already, so that the night lock stays out whatever the hour.
        AppPreferences.setLongValue("parent_control_period_at_time", System.currentTimeMillis());
    }

    @Test
    public void theParentControlScreenSetsTheGuardianPasswordAndAsksForItToTurnTheControlOff() throws Exception {
        openParentControl();
        assertEquals(ParentControlFragment.class, ((NavigateActivity) app.getActivity()).getTopFragment().getClass());
        // With no limit stored, the screen shows 120 minutes.
        assertEquals("120分钟", text("tv_time_lock"));

        app.tap("rl_parent_control");
        assertEquals("设置密码", text("title"));
        app.tap("codeView=123456");
        assertEquals("确认密码", text("title"));
        // A different second entry shows the mismatch error but keeps the first entry, so entering
        // 123456 again completes the setting.
        app.tap("codeView=123450");
        assertEquals("两次输入密码不同", text("tv_error"));
        app.tap("codeView=123456");
        assertEquals("设置密码成功！", toast());
        assertTrue(app.findView("rl_parent_control").isSelected());
        assertTrue(switchOn());

        // Once set, the password is asked for and checked by the backend.
        app.tap("rl_parent_control");
        assertEquals("输入密码", text("title"));
        // A wrong password leaves the error shown and the switch on; only the accepted password
        // closes the code view and turns the switch off.
        app.tap("codeView=654321");
        assertNotNull(app.findView("tv_error"));
        assertTrue(switchOn());
        app.tap("codeView=123456");
        assertNull(app.findView("codeView"));
        assertFalse(app.findView("rl_parent_control").isSelected());
        assertFalse(switchOn());
    }

    @Test
    public void theDailyLimitChosenShowsOnTheScreen() throws Exception {
        openParentControl();
        // The picker opens with its hours column selected; the forty-minute choice is then
        // confirmed, and both the label and the stored limit read 40.
        app.tap("rl_time_lock");
        assertTrue(app.findView("time_lock_hours").isSelected());
        app.tap("time_lock_fourty");
        app.tap("confirm");
        assertEquals("40分钟", text("tv_time_lock"));
        assertEquals(40, AppPreferences.getIntValue("sp_parent_control_time_limit_" + PHONE, 120));
    }

    @Test
    public void theTimeLockShowsWhenTheDayIsUsedUpAndOnlyTheGuardianPasswordLiftsIt() throws Exception {
        signIn();
        // 40 minutes spent against a 40-minute limit: reaching the limit exactly already counts as
        // used up.
        guarded(40, 40 * MINUTE);
        // The relaunch is what runs the lock check on the seeded values.
        app.launch();
        assertNotNull(app.findTextContaining("超过了40分钟"));

        app.tap("codeView=654321");
        assertEquals("密码错误，请重新输入", toast());
        assertNotNull(app.findTextContaining("超过了40分钟"));

        // The right password lifts the lock and resets the spent time to zero.
        app.tap("codeView=123456");
        assertNull(app.findTextContaining("超过了40分钟"));
        assertEquals(0, ParentControlManager.getInstance().getParentControlService().getSpendTime());
    }

    @Test
    public void theLockCountsTheStoredTimeAndTheRunningSessionAgainstTheLimit() throws Exception {
        signIn();
        ParentControlManager manager = ParentControlManager.getInstance();
        guarded(40, 39 * MINUTE);
        // Session started now: 39 stored minutes plus about 0 running stay under 40.
        manager.getParentControlService().setStartAtTime(System.currentTimeMillis());
        assertFalse(manager.isOutOfTime());
        // Session started two minutes ago: 39 + 2 = 41 minutes passes the 40-minute limit.
        manager.getParentControlService().setStartAtTime(System.currentTimeMillis() - 2 * MINUTE);
        assertTrue(manager.isOutOfTime());

        assertTrue(manager.isSwitchOn());
        // Clearing teenager mode alone turns the switch off, though the parent-control flag stays
        // stored as on.
        AppPreferences.setBoolValue("key_teenager_mode_status", false);
        assertFalse(manager.isSwitchOn());
    }

    /** The manager's clock (System.currentTimeMillis) runs as the app's time, which wait moves. */
    @Test
    @Config(instrumentedPackages = "cn.cyvorio.androidaiclass.utils")
    public void theTimeOnAScreenCountsWhenTheNextScreenOpensOverIt() throws Exception {
        signIn();
        guarded(40, 0);
        app.launch();
        app.tap("wait=5");
        // Opening a screen over the first one adds the first screen's time to the spent time; the
        // check is at least five minutes, since the launch and taps take app time too.
        app.launch();
        assertTrue(ParentControlManager.getInstance().getParentControlService().getSpendTime() >= 5 * MINUTE);
    }

    @Test
    public void aLockLiftedTodayStaysLiftedTheSameDayButNotTheNext() throws Exception {
        signIn();
        guarded(40, 41 * MINUTE);
        // A limit-day stamp on today marks the lock as lifted today, so the relaunch shows no code
        // view and clears the spent time.
        AppPreferences.setLongValue("parent_control_limit_day", System.currentTimeMillis());
        app.launch();
        assertNull(app.findView("codeView"));
        assertEquals(0, ParentControlManager.getInstance().getParentControlService().getSpendTime());

        // Re-seeding is needed because the first launch cleared the spent time.
        guarded(40, 41 * MINUTE);
        // A stamp 24 hours back falls on the previous day, so the lock returns.
        AppPreferences.setLongValue("parent_control_limit_day", System.currentTimeMillis() - 24 * 60 * MINUTE);
        app.launch();
        assertNotNull(app.findTextContaining("超过了40分钟"));
    }

    @Test
    public void nightRunsFrom22To7AndItsLockAsksOncePerNight() throws Exception {
        ParentControlManager manager = ParentControlManager.getInstance();
        // Boundaries: 21:59 is outside, 22:00 inside, 6:59 inside and 7:00 outside, so the night
        // spans midnight.
        clockAt(21, 59);
        assertFalse(manager.isNightPeriod());
        clockAt(22, 0);
        assertTrue(manager.isNightPeriod());
        clockAt(6, 59);
        assertTrue(manager.isNightPeriod());
        clockAt(7, 0);
        assertFalse(manager.isNightPeriod());

        signIn();
        guarded(40, 0);
        clockAt(23, 0);
        app.launch();
        // At 23:00 no code view appears, because guarded stored an unlock stamp for tonight.
        assertNull(app.findView("codeView"));

        // A zero stamp means no unlock tonight, so the night lock asks, and the password lifts it
        // again.
        AppPreferences.setLongValue("parent_control_period_at_time", 0);
        app.launch();
        assertNotNull(app.findTextContaining("22:00~次日6:00"));
        app.tap("codeView=123456");
        assertNull(app.findView("codeView"));
    }
}
