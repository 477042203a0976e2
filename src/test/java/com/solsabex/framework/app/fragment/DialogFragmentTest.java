/*
 * Tests cancelling a DialogFragment on a NavigateActivity. setUp shows a plain BaseUIFragment,
 * then shows a DialogFragment over it with no animation and a TextView as content, and collects
 * every cancel callback. A click on the dialog's root view stands for a touch outside the content,
 * and it cancels only after setCanceledOnTouchOutside(true). The back key cancels only while
 * cancel-on-back is enabled. Each cancel pops the dialog and brings the screen back on top.
 */
package com.solsabex.framework.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.solsabex.framework.app.activity.NavigateActivity;
import com.solsabex.framework.utils.BaseApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class DialogFragmentTest {

    private NavigateActivity activity;
    private BaseUIFragment<BaseUIFragmentHelper> screen;
    private DialogFragment<BaseUIFragmentHelper> dialog;
    private final List<DialogFragment<?>> cancelled = new ArrayList<DialogFragment<?>>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(NavigateActivity.class).setup().get();
        screen = BaseUIFragment.newFragment(activity, BaseUIFragment.class);
        activity.showFragment(screen);
        shadowOf(Looper.getMainLooper()).idle();
        dialog = BaseUIFragment.newFragment(activity, DialogFragment.class);
        dialog.setAnimationType(AnimType.ANIM_NONE);
        dialog.setContent(new TextView(activity));
        dialog.setOnCancelListener(new DialogFragment.OnCancelListener() {
            @Override
            public void onCancel(DialogFragment<?> d) {
                cancelled.add(d);
            }
        });
        dialog.show(screen);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aTouchOutsideTheContentCancelsOnlyWhenAllowed() {
        assertSame(dialog, activity.getTopFragment());
        // By default a touch outside the content must not cancel.
        dialog.mRootView.performClick();
        assertTrue(cancelled.isEmpty());

        dialog.setCanceledOnTouchOutside(true);
        dialog.mRootView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, cancelled.size());
        assertSame(screen, activity.getTopFragment());
        assertFalse(dialog.isAdded());
    }

    @Test
    public void backCancelsUnlessSwitchedOff() {
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        dialog.setEnableCancelOnBackPressed(false);
        // onKeyDown still returns true while cancelling is switched off, so back is consumed and
        // the dialog stays on top.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertSame(dialog, activity.getTopFragment());

        dialog.setEnableCancelOnBackPressed(true);
        // The same event object is reused; this time the dialog is cancelled and popped, and the
        // listener fires once.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertSame(screen, activity.getTopFragment());
        assertEquals(1, cancelled.size());
    }
}
