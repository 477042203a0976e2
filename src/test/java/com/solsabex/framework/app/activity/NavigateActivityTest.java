/*
 * Robolectric tests of NavigateActivity's fragment stack, with BaseApp as the application. Screen
 * is registered under the scene "MainFragment" and records the friend notifications it receives.
 * Detail extends it and names "MainFragment" as its friend. show() creates a fragment through
 * BaseUIFragment.newFragment, pushes it, and idles the main looper so pending fragment work runs
 * before the assertions. back() sends a full back key press and idles the same way. The tests
 * cover covering and uncovering fragments, survival across recreation, clearing the stack, friend
 * notification and unknown scenes.
 */
package com.solsabex.framework.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.solsabex.framework.annotation.Scene;
import com.solsabex.framework.app.fragment.AnimType;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.fragment.BaseUIFragmentHelper;
import com.solsabex.framework.app.widget.HSlidingPaneLayout;
import com.solsabex.framework.service.navigate.exception.SceneNotFoundException;
import com.solsabex.framework.utils.BaseApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class NavigateActivityTest {

    @Scene("MainFragment")
    public static class Screen extends BaseUIFragment<BaseUIFragmentHelper> {
        final List<String> friendActions = new ArrayList<String>();

        public Screen() {
            // With ANIM_NONE, the tests only idle the looper and never advance the clock for
            // transitions.
            setAnimationType(AnimType.ANIM_NONE);
        }

        @Override
        public View onCreateViewImpl(Bundle savedInstanceState) {
            return new View(getActivity());
        }

        @Override
        public void onFriendsDataChange(Intent intent) {
            // Stores each notification's friend_action extra, so a test can count deliveries per
            // fragment.
            friendActions.add(intent.getStringExtra("friend_action"));
        }
    }

    public static class Detail extends Screen {
        @Override
        public String[] getFriendIds(Bundle args) {
            // Friends are named by scene; the test expects both Screen instances to get the change
            // and the notifying Detail not to.
            return new String[]{"MainFragment"};
        }
    }

    private NavigateActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(NavigateActivity.class).setup().get();
    }

    private <F extends BaseUIFragment<?>> F show(Class<F> type) {
        F fragment = BaseUIFragment.newFragment(activity, type);
        activity.showFragment(fragment);
        // Runs whatever showFragment posted to the main looper, so the new fragment is added
        // before the method returns.
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    private void back() {
        // A complete down/up pair is sent, followed by an idle, so any pop the key triggers has
        // finished.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void shownFragmentCoversTheOneBelowUntilBackTakesItOff() {
        Screen main = show(Screen.class);
        Detail detail = new Detail();
        // Pushed from main rather than from the activity; the test then expects main to be
        // detail's parent.
        main.showFragment(detail);
        shadowOf(Looper.getMainLooper()).idle();
        final List<View> closed = new ArrayList<View>();
        // Attached after the push, so only the close caused by the first back is counted.
        detail.setPanelSlideListener(new HSlidingPaneLayout.SimplePanelSlideListener() {
            @Override
            public void onPanelClosed(View panel) {
                closed.add(panel);
            }
        });

        assertSame(detail, activity.getTopFragment());
        assertSame(main, detail.getParent());
        // The covered fragment must report itself as not visible to the user while still on the
        // stack.
        assertFalse(main.isVisibleToUser());
        assertTrue(detail.isResumed());

        back();
        // The first back only pops the top fragment; the activity stays open.
        assertFalse(activity.isFinishing());
        assertSame(main, activity.getTopFragment());
        assertTrue(main.isVisibleToUser());
        assertFalse(detail.isAdded());
        assertEquals(1, closed.size());

        back();
        // With one fragment left, back finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fragmentsRestoredAfterRecreationStayOnTheStack() {
        ActivityController<NavigateActivity> controller =
                Robolectric.buildActivity(NavigateActivity.class).setup();
        activity = controller.get();
        show(Screen.class);
        show(Detail.class);
        // recreate() goes through save and restore; the restored stack must keep Detail on top
        // with Screen below it.
        activity = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.getTopFragment() instanceof Detail);
        back();
        assertFalse(activity.isFinishing());
        assertTrue(activity.getTopFragment() instanceof Screen);
    }

    @Test
    public void removeAllFragmentEmptiesTheStackAndKeepsTheActivity() {
        show(Screen.class);
        show(Detail.class);
        // Clears every fragment from the manager without finishing the activity.
        activity.removeAllFragment();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(activity.getTopFragment());
        assertTrue(activity.getSupportFragmentManager().getFragments().isEmpty());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void friendsNamedByTheirSceneGetTheChange() {
        Screen main = show(Screen.class);
        Screen other = show(Screen.class);
        Detail detail = show(Detail.class);
        Bundle args = new Bundle();
        args.putString("friend_action", "refresh");
        // The Bundle reaches friends as intent extras, which Screen reads with
        // getStringExtra("friend_action").
        detail.notifyFriendsDataChange(args);

        assertEquals(1, main.friendActions.size());
        assertEquals("refresh", main.friendActions.get(0));
        assertEquals(1, other.friendActions.size());
        assertTrue(detail.friendActions.isEmpty());
    }

    @Test(expected = SceneNotFoundException.class)
    public void anUnknownSceneIsNotFound() throws SceneNotFoundException {
        // Opening a name that no @Scene declares throws the checked SceneNotFoundException.
        show(Screen.class).getUIFragmentHelper().openScene("no_such_scene", null);
    }
}
