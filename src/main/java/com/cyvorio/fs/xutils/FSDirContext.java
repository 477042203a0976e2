package com.cyvorio.fs.xutils;

import com.solsabex.framework.utils.BaseApp;

import java.io.File;

/**
 * The folders of the publish feature, under the app's files folder.
 */
public class FSDirContext {

    public static File getDir(File parent, String name) {
        File dir = new File(parent, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    static File getRootDir() {
        return getDir(BaseApp.getAppContext().getFilesDir(), "fs");
    }

    public static File getVideoDir() {
        return getDir(getRootDir(), "video");
    }

    public static File getImageDir() {
        return getDir(getRootDir(), "image");
    }

    public static File getAudioDir() {
        return getDir(getRootDir(), "audio");
    }

    /**
     * Failed publishes kept to be sent again.
     */
    public static File getRestoreDir() {
        return getDir(getRootDir(), "restore");
    }
}
