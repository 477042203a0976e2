/*
 * Checks that a ProtectEyesFloatBall follows the eye-protection switch only while attached: one
 * ball is attached and then removed, another stays attached, and an "off" switch change is sent
 * through the ProtectEyesManager action service. After the main looper runs, the attached ball is
 * hidden and the removed one stays visible.
 */
package cn.cyvorio.androidaiclass.widgets;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import cn.cyvorio.androidaiclass.protectEye.ProtectEyesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The eye-protection ball follows the switch while it is on a screen, and lets go once it leaves.
 */
@RunWith(RobolectricTestRunner.class)
public class ProtectEyesFloatBallTest {

    @Test
    public void aBallTakenOffItsScreenNoLongerFollowsTheSwitch() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        ProtectEyesFloatBall gone = new ProtectEyesFloatBall(activity);
        content.addView(gone);
        content.removeView(gone);
        ProtectEyesFloatBall shown = new ProtectEyesFloatBall(activity);
        content.addView(shown);

        Bundle off = new Bundle();
        off.putBoolean("key_protect_eye_switch_on", false);
        ProtectEyesManager.getInstance().getActionService().sendAction("protect_eye_switch_change", off);
        // Runs anything the sent action posted to the main looper before the visibilities are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, shown.getVisibility());
        assertEquals(View.VISIBLE, gone.getVisibility());
    }
}
