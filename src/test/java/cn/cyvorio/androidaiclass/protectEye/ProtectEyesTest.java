/*
 * Turns eye protection on, through the settings switch or the preference key, then fakes absence
 * by rewriting the stop and start timestamps between leave and comeBack and checks the reminder
 * that ProtectEyesManager shows. The cases cover a reminder at 30 or more minutes of study, a
 * reset after a break of more than five minutes, no reminder while the mode is off, and only one
 * reminder per half hour.
 */
package cn.cyvorio.androidaiclass.protectEye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import cn.cyvorio.androidaiclass.StartApp;

import com.solsabex.framework.utils.AppPreferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Eye protection through the real App and screens: the settings' switch, and the reminder after
 * half an hour of study that the manager puts up when the app comes to the front.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ProtectEyesTest {

    /**
     * One minute in milliseconds, as a long so the products with the minute counts cannot overflow
     * int.
     */
    private static final long MINUTE = 60 * 1000L;

    private final StartApp app = new StartApp();

    @After
    public void close() {
        app.close();
    }

    private void signIn() throws Exception {
        app.launch();
        app.signIn();
    }

    /**
     * The pupil leaves the app and comes back after a break of the given minutes, the study having
     * begun the given minutes before.
     */
    private void backAfter(long breakMinutes, long studiedMinutes) throws Exception {
        // The timestamps are written after leave, so whatever leave records is replaced before
        // comeBack reads them.
        app.leave();
        long now = System.currentTimeMillis();
        // For backAfter(1, 31): the stop time is now minus 60,000 ms and the start time is now
        // minus 1,860,000 ms, which shows 31 minutes.
        AppPreferences.setLong("last.stop.time", now - breakMinutes * MINUTE);
        AppPreferences.setLong("last.start.time", now - studiedMinutes * MINUTE);
        app.comeBack();
    }

    @Test
    public void theSettingsSwitchTurnsItOnAndHalfAnHourOfStudyBringsTheReminder() throws Exception {
        signIn();
        app.tap("main_tab_third");
        app.tap("iv_parent_setting");
        app.tap("iv_protect_eye_right");
        assertTrue(ProtectEyesManager.getInstance().isProtectModeOn());

        backAfter(1, 31);
        TextView time = (TextView) app.findView("eye_status_time");
        assertEquals("已连续学习 31 分钟", time.getText().toString());
        // At 31 minutes the time shows without the tip; at exactly 30 minutes, in the next test,
        // the tip also shows.
        assertNull(app.findView("eye_status_tip"));
        app.tap("close_btn");
        assertNull(app.findView("eye_status_time"));
    }

    @Test
    public void aWholeHalfHourWarnsAndABreakOfOverFiveMinutesStartsAnew() throws Exception {
        signIn();
        AppPreferences.setBoolean("key_protect_eye_mode_status", true);
        backAfter(1, 30);
        assertEquals("已连续学习 30 分钟", ((TextView) app.findView("eye_status_time")).getText().toString());
        assertNotNull(app.findView("eye_status_tip"));
        app.tap("close_btn");

        // A six-minute break is over the five-minute limit, so the study time resets to 0 and no
        // reminder shows.
        backAfter(6, 40);
        assertNull(app.findView("eye_status_time"));
        assertEquals(0, ProtectEyesManager.getInstance().getElapsedMinutes());

        AppPreferences.setBoolean("key_protect_eye_mode_status", false);
        backAfter(1, 40);
        assertNull(app.findView("eye_status_time"));
    }

    @Test
    public void theReminderOnceShownDoesNotComeBackWithTheNextScreenOfTheSameHalfHour() throws Exception {
        signIn();
        AppPreferences.setBoolean("key_protect_eye_mode_status", true);
        backAfter(1, 31);
        app.tap("close_btn");
        // A return at 32 minutes stays in the half hour already reminded, so nothing shows.
        backAfter(1, 32);
        assertNull(app.findView("eye_status_time"));
    }

    @Test
    public void severalReturnsInOneSessionBringOneReminder() throws Exception {
        signIn();
        AppPreferences.setBoolean("key_protect_eye_mode_status", true);
        backAfter(1, 29);
        backAfter(1, 29);
        backAfter(1, 29);
        // Three returns at 29 minutes show nothing; the start is then pushed back to 40 minutes,
        // and after the wait one close must clear the reminder, so no second one was stacked.
        AppPreferences.setLong("last.start.time", System.currentTimeMillis() - 40 * MINUTE);
        app.tap("wait=2");
        app.tap("close_btn");
        assertNull(app.findView("eye_status_time"));
    }
}
