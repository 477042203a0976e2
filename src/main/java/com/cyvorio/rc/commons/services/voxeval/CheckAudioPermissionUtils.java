/*
 * Answers from the application context whether the RECORD_AUDIO permission is granted; it only
 * checks and never asks for it.
 */
package com.cyvorio.rc.commons.services.voxeval;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.solsabex.framework.utils.BaseApp;

public class CheckAudioPermissionUtils {

    /**
     * @return whether the app may record audio
     */
    public static boolean hasAudioPermission() {
        return ContextCompat.checkSelfPermission(BaseApp.getAppContext(), Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED;
    }
}
