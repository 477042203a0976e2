package com.cyvorio.library.camera;

/**
 * Handed to CameraListener.onCameraOpened when the camera is ready.
 */
public class CameraOptions {

    CameraOptions() {
    }
}
