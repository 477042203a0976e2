package com.example.rapid.arena;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import cn.cyvorio.androidaiclass.StartApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * The arena's games played from the start to their result pages, on the shipped records.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ArenaResultsTest {

    private final StartApp app = new StartApp();
    private final TimeZone timeZone = TimeZone.getDefault();

    @After
    public void close() {
        app.close();
        TimeZone.setDefault(timeZone);
    }

    private String text(String name) {
        return ((TextView) app.findView(name)).getText().toString();
    }

    private void openFreePractice() throws Exception {
        app.launch();
        app.signIn();
        app.tap("main_tab_four", "rl_susuan", "点击头像查看班级排行");
    }

    @Test
    public void aPkShowsTheTimeEachPlayerSpentAsADuration() throws Exception {
        // The arena is open from 6:00 to 22:00: the clock reads noon wherever the test runs.
        TimeZone.setDefault(new SimpleTimeZone((12 - Calendar.getInstance(TimeZone.getTimeZone("UTC"))
                .get(Calendar.HOUR_OF_DAY)) * 3600 * 1000, "arena-clock"));
        openFreePractice();
        app.tap("main_tab_pk", "pk_arena_defend_btn", "btn_arena_dialog_confirm",
                "hybird://method/ready", "hybird://method/answer?answer=8", "hybird://method/answer?answer=3",
                "hybird://method/answer?answer=12");
        // The record's 9 and 12 seconds.
        assertEquals("9秒", text("user_time"));
        assertEquals("12秒", text("opponent_time"));
    }

    @Test
    public void aFreePracticeMissionIsPlayedToItsResultWithItsSpentTime() throws Exception {
        openFreePractice();
        // The begun section's missions: the second one is to play; one answer right, one wrong.
        app.tap("10以内的减法", "闯关", "hybird://method/ready",
                "hybird://method/answer?answer=6", "hybird://method/answer?answer=3");
        assertEquals("50.0%", text("through_result_rightrate_percent"));
        assertEquals("12秒", text("through_result_spendtime"));
        assertEquals("继续闯关", text("through_continue"));
    }
}
