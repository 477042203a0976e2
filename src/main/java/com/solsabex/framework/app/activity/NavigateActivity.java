/*
 * Keeps a stack of BaseSubFragment screens in one FrameLayout container. showFragment adds a
 * fragment on top and hides the one below, and removeFragment takes one off and, if it was on top,
 * shows the new top. The fragments list is the stack, changed alongside each fragment transaction.
 * pendingVisible holds shown fragments whose views are not made yet, and the lifecycle callback
 * registered in onCreate marks them visible once their views exist. Key presses reach the top
 * fragment first.
 */
package com.solsabex.framework.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.solsabex.framework.R;
import com.solsabex.framework.app.fragment.AnimType;
import com.solsabex.framework.app.fragment.BaseSubFragment;
import com.solsabex.framework.app.widget.HSlidingPaneLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts a stack of fragments: each shown fragment covers the one below, finish takes it off again,
 * and the back key goes to the top fragment first.
 */
public class NavigateActivity extends BaseActivity {

    /**
     * Bottom first, so the last entry is the top; showFragment and the restore loop skip fragments
     * already listed, so none appears twice.
     */
    private final List<BaseSubFragment> fragments = new ArrayList<BaseSubFragment>();

    /**
     * Shown fragments whose views don't exist yet: they are told they are visible once they do.
     */
    private final List<BaseSubFragment> pendingVisible = new ArrayList<BaseSubFragment>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a restart the fragment manager recreates the fragments itself, so the ones in this
        // container are put back on the stack in the order it returns them.
        if (savedInstanceState != null) {
            for (Fragment restored : getSupportFragmentManager().getFragments()) {
                if (restored instanceof BaseSubFragment && restored.getId() == R.id.navigate_fragment_container
                        && !fragments.contains(restored)) {
                    fragments.add((BaseSubFragment) restored);
                }
            }
        }
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull View v,
                                              Bundle savedInstanceState) {
                // remove is false for fragments that are not waiting, so only a pending fragment
                // is marked visible, and only if it is still the top; one covered meanwhile stays
                // hidden.
                if (pendingVisible.remove(f) && f == getTopFragment()) {
                    ((BaseSubFragment) f).setVisibleToUser(true);
                }
            }
        }, false);
        FrameLayout container = new FrameLayout(this);
        // Transactions add fragments into this id, and the restore loop matches fragments by it.
        container.setId(R.id.navigate_fragment_container);
        onPreCreate(container);
        setContentView(container);
    }

    /**
     * Called with the fragments' container before it becomes the content view.
     */
    public void onPreCreate(View view) {
    }

    public void setTranslucentStatus(boolean on) {
        if (on) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public void showFragment(BaseSubFragment fragment) {
        if (fragment == null || isFinishing() || fragments.contains(fragment)) {
            return;
        }
        // The top is read before the add, so the fragment about to be covered can be told it is
        // hidden.
        BaseSubFragment below = getTopFragment();
        fragments.add(fragment);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.navigate_fragment_container, fragment, fragment.getClass().getName())
                .commitAllowingStateLoss();
        if (below != null) {
            below.setVisibleToUser(false);
        }
        // The commit may not have made the view yet; in that case the fragment waits in
        // pendingVisible for onFragmentViewCreated.
        if (fragment.getView() != null) {
            fragment.setVisibleToUser(true);
        } else {
            pendingVisible.add(fragment);
        }
    }

    /**
     * Shows the fragment coming up from the bottom.
     */
    public void showPopFragment(BaseSubFragment fragment) {
        fragment.setAnimationType(AnimType.BOTTOM_TO_TOP);
        showFragment(fragment);
    }

    public BaseSubFragment getTopFragment() {
        return fragments.isEmpty() ? null : fragments.get(fragments.size() - 1);
    }

    /**
     * Takes the fragment off the stack and tells its panel listener it closed; with the last
     * fragment gone the activity finishes.
     */
    public void removeSubFragment(BaseSubFragment fragment) {
        // A fragment that is not on the stack changes nothing; the activity finishes only when
        // this removal empties the stack.
        if (!removeFragment(fragment)) {
            return;
        }
        if (fragments.isEmpty()) {
            finish();
        }
    }

    /**
     * Empties the stack; the activity stays for the fragment shown next.
     */
    public void removeAllFragment() {
        // Loops over a copy because removeFragment changes the list.
        for (BaseSubFragment fragment : new ArrayList<BaseSubFragment>(fragments)) {
            removeFragment(fragment);
        }
    }

    private boolean removeFragment(BaseSubFragment fragment) {
        // Read before the removal, since afterwards getTopFragment gives the one below. With a
        // stack of A, B, C, removing C shows B, while removing B leaves C as it is.
        boolean wasTop = fragment != null && fragment == getTopFragment();
        if (fragment == null || !fragments.remove(fragment)) {
            return false;
        }
        // Without this, the view callback could still run for a fragment that has been removed.
        pendingVisible.remove(fragment);
        getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        fragment.setVisibleToUser(false);
        if (wasTop && getTopFragment() != null) {
            getTopFragment().setVisibleToUser(true);
        }
        // The listener gets the fragment's view, which is null if that view was never created.
        HSlidingPaneLayout.PanelSlideListener listener = fragment.getPanelSlideListener();
        if (listener != null) {
            listener.onPanelClosed(fragment.getView());
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        BaseSubFragment top = getTopFragment();
        if (top != null) {
            if (top.onKeyDown(keyCode, event)) {
                return true;
            }
            // Back with more than one fragment closes only the top one through its finish; with a
            // single fragment it falls through to the activity's own handling.
            if (keyCode == KeyEvent.KEYCODE_BACK && fragments.size() > 1) {
                top.finish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // The loop runs over a copy, so a fragment that finishes or shows another while handling
        // the intent doesn't change the list being looped over.
        for (BaseSubFragment fragment : new ArrayList<BaseSubFragment>(fragments)) {
            fragment.onNewIntent(intent);
        }
    }
}
