package com.cyvorio.library.camera;

/**
 * Events of a CameraView, all on the main thread. Override the ones you need.
 */
public abstract class CameraListener {

    public void onCameraOpened(CameraOptions options) {
    }

    /**
     * The JPEG bytes of a picture asked for with capturePicture.
     */
    public void onPictureTaken(byte[] jpeg) {
    }

    /**
     * The device turned: 0, 90, 180 or 270 degrees clockwise from its natural position.
     */
    public void onOrientationChanged(int orientation) {
    }

    /**
     * The preview became dark (true) or bright again (false).
     */
    public void onLowLightChanged(boolean lowLight) {
    }
}
