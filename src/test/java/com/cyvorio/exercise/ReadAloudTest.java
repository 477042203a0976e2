package com.cyvorio.exercise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.pm.PackageManager;

import cn.cyvorio.androidaiclass.StartApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * A Chinese level's reading-aloud question from the start: its record key first asks for the
 * microphone with the app's own explanation, then, with the speech engine's stand-in, which has
 * no engine to give, says that something went wrong.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ReadAloudTest {

    private final StartApp app = new StartApp();

    @After
    public void close() {
        app.close();
    }

    @Test
    public void theRecordKeyAsksForTheMicrophoneAndThenShowsTheEnginesFailure() throws Exception {
        app.launch();
        app.signIn();
        app.tap("main_tab_four", "tv_exercise", "iv_item[2]", "iv_close", "img_item",
                "第一单元 学校生活", "#levelId_2102", "btn_single", "iv_keyboard_vox_start");
        assertEquals("语音评分功能需打开麦克风权限", app.findTextContaining("麦克风").getText().toString());
        app.tap("dialog_common_confirm");
        assertEquals(PackageManager.PERMISSION_GRANTED,
                RuntimeEnvironment.getApplication().checkSelfPermission(Manifest.permission.RECORD_AUDIO));

        app.tap("iv_keyboard_vox_start");
        assertTrue(ShadowToast.showedCustomToast("出了点小问题，退出后再试一次吧", R.id.toast_message));
    }
}
