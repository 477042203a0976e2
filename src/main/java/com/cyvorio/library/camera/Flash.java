package com.cyvorio.library.camera;

import android.hardware.Camera;

/**
 * Flash modes, each with the camera's own mode name.
 */
public enum Flash {
    OFF(Camera.Parameters.FLASH_MODE_OFF),
    TORCH(Camera.Parameters.FLASH_MODE_TORCH);

    final String mode;

    Flash(String mode) {
        this.mode = mode;
    }
}
