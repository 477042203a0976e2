/*
 * Finds or creates the app's music folder, preferring external storage and using internal storage
 * when that is unavailable.
 */
package com.solsabex.framework.audio;

import android.content.Context;

import com.solsabex.framework.utils.BaseApp;

import java.io.File;

/**
 * Where downloaded songs are kept.
 */
public class MusicDir {

    public static File getMusicDir() {
        Context context = BaseApp.getAppContext();
        File dir = context.getExternalFilesDir("music");
        // Null when shared storage is not available.
        if (dir == null) {
            dir = new File(context.getFilesDir(), "music");
        }
        dir.mkdirs();
        return dir;
    }
}
