/*
 * Links each stacked fragment to a parent, sends show and finish requests to the hosting
 * NavigateActivity, and picks the enter and exit animation. Navigation calls do nothing when the
 * fragment is detached or hosted by another kind of activity. The animation type set before a show
 * or finish decides what onCreateAnimation returns. notifyFriendsDataChange walks the activity's
 * fragment tree, child fragments included, and calls onFriendsDataChange on the fragments named by
 * scene id or by class.
 */
package com.solsabex.framework.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.solsabex.framework.annotation.Scene;
import com.solsabex.framework.app.activity.NavigateActivity;
import com.solsabex.framework.app.widget.HSlidingPaneLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A fragment that lives in the stack of a NavigateActivity: it knows the fragment that opened it,
 * shows further fragments on the stack and leaves it with finish.
 */
public class BaseSubFragment extends BaseFragment {

    /**
     * Set by showFragment only when the shown fragment has none, so a parent the caller set
     * beforehand is kept.
     */
    private BaseSubFragment parent;
    /**
     * Fragments enter from the right unless told otherwise. setAnimationType(null) stores
     * ANIM_NONE.
     */
    private AnimType animType = AnimType.RIGHT_TO_LEFT;
    private boolean slideable = true;
    private boolean visibleToUser;
    private HSlidingPaneLayout.PanelSlideListener panelSlideListener;

    /**
     * Returns this so calls can be chained.
     */
    public BaseSubFragment setParent(FragmentActivity activity, BaseSubFragment parent) {
        this.parent = parent;
        return this;
    }

    public BaseSubFragment getParent() {
        return parent;
    }

    public NavigateActivity getNavigateActivity() {
        // Null when the fragment is detached or its activity is not a NavigateActivity. Every
        // navigation method checks for that.
        return getActivity() instanceof NavigateActivity ? (NavigateActivity) getActivity() : null;
    }

    /**
     * Puts the fragment on top of the stack; this fragment becomes its parent unless it has one.
     */
    public void showFragment(BaseSubFragment fragment) {
        NavigateActivity activity = getNavigateActivity();
        if (fragment == null || activity == null) {
            return;
        }
        if (fragment.getParent() == null) {
            fragment.setParent(activity, this);
        }
        activity.showFragment(fragment);
    }

    /**
     * Takes this fragment off the stack; the one below it is shown again.
     */
    public void finish() {
        NavigateActivity activity = getNavigateActivity();
        if (activity != null) {
            activity.removeSubFragment(this);
        }
    }

    /**
     * Leaves the stack at once, without the out animation.
     */
    public void finishWithOutAnim() {
        // The type has to change before finish, because the removal asks onCreateAnimation, which
        // reads it.
        setAnimationType(AnimType.ANIM_NONE);
        finish();
    }

    public void setAnimationType(AnimType animType) {
        this.animType = animType == null ? AnimType.ANIM_NONE : animType;
    }

    protected Animation getAnimationIn() {
        return buildAnimation(true);
    }

    protected Animation getAnimationOut() {
        return buildAnimation(false);
    }

    private Animation buildAnimation(boolean in) {
        // Offsets are fractions of the fragment's own size. Entering slides from 1 (fully
        // off-screen) to 0, and leaving goes back. For example, a RIGHT_TO_LEFT exit moves x from
        // 0 to 1, off to the right.
        float from = in ? 1f : 0f;
        float to = in ? 0f : 1f;
        Animation animation;
        if (animType == AnimType.RIGHT_TO_LEFT) {
            animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, from, Animation.RELATIVE_TO_SELF, to,
                    Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        } else if (animType == AnimType.BOTTOM_TO_TOP) {
            animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, from, Animation.RELATIVE_TO_SELF, to);
        } else {
            // ANIM_NONE gives null, so no animation of the fragment's own is supplied.
            return null;
        }
        // Both directions last 300 ms.
        animation.setDuration(300);
        return animation;
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // transit and nextAnim play no part; only enter picks between the two animations.
        return enter ? getAnimationIn() : getAnimationOut();
    }

    public void setSlideable(boolean slideable) {
        this.slideable = slideable;
    }

    public boolean isSlideable() {
        return slideable;
    }

    public void setPanelSlideListener(HSlidingPaneLayout.PanelSlideListener listener) {
        this.panelSlideListener = listener;
    }

    public HSlidingPaneLayout.PanelSlideListener getPanelSlideListener() {
        return panelSlideListener;
    }

    public void setVisibleToUser(boolean visibleToUser) {
        this.visibleToUser = visibleToUser;
    }

    public boolean isVisibleToUser() {
        return visibleToUser;
    }

    /**
     * @return true when the key is handled here
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // By default every key is left unhandled.
        return false;
    }

    public void onNewIntent(Intent intent) {
    }

    /**
     * Scene ids of the fragments that notifyFriendsDataChange reaches.
     */
    public String[] getFriendIds(Bundle args) {
        return null;
    }

    /**
     * Classes of the fragments that notifyFriendsDataChange reaches.
     */
    public Class<? extends BaseUIFragment<?>>[] getFriendsTags(Bundle args) {
        return null;
    }

    public void onFriendsDataChange(Intent intent) {
    }

    public void notifyFriendsDataChange() {
        notifyFriendsDataChange(new Bundle());
    }

    /**
     * Hands the args, as the extras of an intent, to onFriendsDataChange of each fragment of this
     * activity that getFriendIds names by its scene or getFriendsTags by its class.
     */
    public void notifyFriendsDataChange(Bundle args) {
        // A detached fragment has no fragment manager to search, so nothing is sent.
        if (getActivity() == null) {
            return;
        }
        List<String> ids = arrayToList(getFriendIds(args));
        List<Class<?>> tags = arrayToList(getFriendsTags(args));
        // With no ids and no classes nothing can match, so the tree walk is skipped.
        if (ids.isEmpty() && tags.isEmpty()) {
            return;
        }
        // All receivers share this one intent, so a change one receiver makes to it is seen by the
        // receivers after it.
        Intent intent = new Intent();
        if (args != null) {
            intent.putExtras(args);
        }
        List<BaseSubFragment> friends = new ArrayList<BaseSubFragment>();
        // Every match is collected before any receiver runs, in the order of the tree walk.
        collectFriends(getActivity().getSupportFragmentManager().getFragments(), ids, tags, friends);
        for (BaseSubFragment friend : friends) {
            friend.onFriendsDataChange(intent);
        }
    }

    private void collectFriends(List<Fragment> fragments, List<String> ids, List<Class<?>> tags,
                                List<BaseSubFragment> friends) {
        for (Fragment fragment : fragments) {
            // The sender itself is never notified, even when it matches.
            if (fragment != this && fragment instanceof BaseSubFragment) {
                Scene scene = fragment.getClass().getAnnotation(Scene.class);
                // A fragment matches if its class has a Scene whose value is in ids, or if it is
                // an instance of any class in tags. Subclasses match too, so a tag of
                // BaseUIFragment.class reaches every such fragment.
                boolean named = scene != null && ids.contains(scene.value());
                for (Class<?> tag : tags) {
                    named |= tag.isInstance(fragment);
                }
                if (named) {
                    friends.add((BaseSubFragment) fragment);
                }
            }
            // Added fragments are searched for children whether or not they matched, so nested
            // fragments are reached at any depth.
            if (fragment.isAdded()) {
                collectFriends(fragment.getChildFragmentManager().getFragments(), ids, tags, friends);
            }
        }
    }

    private static <E> List<E> arrayToList(E[] array) {
        // Arrays.asList wraps the array in a fixed-size list. The callers here only read it.
        return array == null ? new ArrayList<E>() : Arrays.asList(array);
    }
}
