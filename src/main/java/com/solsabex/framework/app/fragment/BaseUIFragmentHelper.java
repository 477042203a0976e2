package com.solsabex.framework.app.fragment;

import android.os.Bundle;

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
