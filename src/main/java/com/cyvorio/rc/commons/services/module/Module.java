package com.cyvorio.rc.commons.services.module;

import android.os.Bundle;
import android.text.TextUtils;

import com.solsabex.framework.app.fragment.BaseUIFragment;

/**
 * A feature module: maps its scene ids to fragment class names and runs actions sent to it through
 * the ModuleManager. An action that a subclass does not handle opens the scene of that name.
 */
public abstract class Module {

    /**
     * @return the fragment class name for the scene id, or null or "" when the module has none
     */
    protected abstract String findClassName(String sceneId);

    /**
     * Opens the scene on top of the given fragment, with the bundle as its arguments.
     *
     * @return the opened fragment, or null when the module does not know the scene
     */
    @SuppressWarnings("unchecked")
    public BaseUIFragment openScene(BaseUIFragment fragment, String sceneId, Bundle bundle) {
        String className = findClassName(sceneId);
        if (fragment == null || TextUtils.isEmpty(className)) {
            return null;
        }
        try {
            Class<? extends BaseUIFragment> cls = (Class<? extends BaseUIFragment>) Class.forName(className);
            BaseUIFragment scene = BaseUIFragment.newFragment(fragment.getActivity(), cls);
            scene.setArguments(bundle);
            fragment.showFragment(scene);
            return scene;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void runAction(BaseUIFragment fragment, String actionName, Bundle bundle) {
        openScene(fragment, actionName, bundle);
    }
}
