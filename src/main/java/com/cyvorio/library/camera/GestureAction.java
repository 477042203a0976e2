package com.cyvorio.library.camera;

/**
 * What the preview does on a gesture. NONE leaves the gesture to the views around it.
 */
public enum GestureAction {
    NONE
}
