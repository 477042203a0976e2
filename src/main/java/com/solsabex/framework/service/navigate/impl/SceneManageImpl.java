/*
 * Looks up a scene id in the SceneIds table to get a class name, then loads that class and returns
 * it as a BaseSubFragment type. A null or empty id, an unknown id and a class that can't be loaded
 * all raise SceneNotFoundException.
 */
package com.solsabex.framework.service.navigate.impl;

import android.text.TextUtils;

import com.solsabex.framework.app.fragment.BaseSubFragment;
import com.solsabex.framework.service.navigate.exception.SceneNotFoundException;
import com.solsabex.ids.SceneIds;

/**
 * Finds the fragment class of a scene id through SceneIds.
 */
public class SceneManageImpl {

    @SuppressWarnings("unchecked")
    public Class<? extends BaseSubFragment> findScene(String sceneId) throws SceneNotFoundException {
        String className = TextUtils.isEmpty(sceneId) ? null : (String) SceneIds.getScenes().get(sceneId);
        if (className == null) {
            throw new SceneNotFoundException(sceneId);
        }
        try {
            return (Class<? extends BaseSubFragment>) Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new SceneNotFoundException(sceneId);
        }
    }
}
