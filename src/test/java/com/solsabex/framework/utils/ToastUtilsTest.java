/*
 * Checks that ToastUtils puts the message text into the toast's message view in both its default
 * and custom layouts, reading each toast back through Robolectric's ShadowToast. useCustomLayout
 * is a static flag shared by every test in the process, so the test switches it on part-way and
 * tearDown puts it back.
 */
package com.solsabex.framework.utils;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.solsabex.framework.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class ToastUtilsTest {

    @After
    public void tearDown() {
        // Resets the static flag so a later test starts from the default layout.
        ToastUtils.useCustomLayout = false;
    }

    @Test
    public void theMessageIsShownInTheChosenLayout() {
        ToastUtils.showShortToast(BaseApp.getAppContext(), "保存成功");
        Toast toast = ShadowToast.getLatestToast();
        assertEquals(Toast.LENGTH_SHORT, toast.getDuration());
        assertEquals("保存成功", ((TextView) toast.getView().findViewById(R.id.toast_message)).getText().toString());

        // Only from here on is the custom layout used, so the first toast above checks the default
        // layout.
        ToastUtils.useCustomLayout = true;
        ToastUtils.showLongToast(BaseApp.getAppContext(), "下载失败");
        View view = ShadowToast.getLatestToast().getView();
        assertEquals("下载失败", ((TextView) view.findViewById(R.id.toast_message)).getText().toString());
        // With no image given, the custom layout is expected to hide its image view entirely
        // rather than leave an empty gap.
        assertEquals(View.GONE, view.findViewById(R.id.toast_image).getVisibility());
    }
}
