package com.solsabex.framework.app.fragment;

import android.os.Bundle;

import com.solsabex.framework.app.widget.EmptyView;
import com.solsabex.framework.app.widget.LoadingView;
import com.solsabex.framework.app.widget.TitleBar;
import com.solsabex.framework.service.navigate.exception.SceneNotFoundException;
import com.solsabex.framework.service.navigate.impl.SceneManageImpl;

/**
 * What a screen does through its helper: the views it is built with and the scenes it opens.
 * The app's helpers extend it.
 */
public class BaseUIFragmentHelper {

    private final BaseUIFragment<?> fragment;

    public BaseUIFragmentHelper(BaseUIFragment<?> fragment) {
        this.fragment = fragment;
    }

    public BaseUIFragment<?> getBaseUIFragment() {
        return fragment;
    }

    public TitleBar getTitleBar() {
        return fragment.getTitleBar();
    }

    public EmptyView getEmptyView() {
        return fragment.getEmptyView();
    }

    public LoadingView getLoadingView() {
        return fragment.getLoadingView();
    }

    /**
     * Tells the user on the screen's empty view that there is no network.
     */
    public void showNoNetworkTip() {
        if (fragment.getEmptyView() != null) {
            fragment.getEmptyView().showError("网络不可用，请检查网络后重试");
        }
    }

    /**
     * Tells the screen's friends of the command, handed on as the args' "friend_action".
     */
    public void notifyFriendsDataChange(String cmd, Bundle args) {
        if (args == null) {
            args = new Bundle();
        }
        args.putString("friend_action", cmd);
        fragment.notifyFriendsDataChange(args);
    }

    /**
     * Builds the title bar, loading and empty views of the screen.
     */
    public ViewBuilder createViewBuilder() {
        return new ViewBuilder();
    }

    /**
     * Shows the fragment that the scene id names, with the args.
     */
    public void openScene(String sceneId, Bundle args) throws SceneNotFoundException {
        Object service = fragment.getSystemService("srv_scene_manager");
        SceneManageImpl sceneManager = service instanceof SceneManageImpl ? (SceneManageImpl) service
                : new SceneManageImpl();
        Class<?> sceneClass = sceneManager.findScene(sceneId);
        BaseUIFragment<?> scene = BaseUIFragment.newFragment(fragment.getActivity(), sceneClass);
        scene.setArguments(args);
        fragment.showFragment(scene);
    }
}
