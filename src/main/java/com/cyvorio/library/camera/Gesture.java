package com.cyvorio.library.camera;

/**
 * Touch gestures on the preview that can be given an action with CameraView.mapGesture.
 */
public enum Gesture {
    SCROLL_HORIZONTAL
}
