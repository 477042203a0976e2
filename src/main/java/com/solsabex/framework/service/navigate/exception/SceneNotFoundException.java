package com.solsabex.framework.service.navigate.exception;

/**
 * No fragment is known under the scene id.
 */
public class SceneNotFoundException extends Exception {

    public SceneNotFoundException(String sceneId) {
        super("scene not found: " + sceneId);
    }
}
