package com.cyvorio.rc.commons.xutils;

import com.solsabex.framework.utils.BaseApp;

import java.io.File;

/**
 * The app's folders, all under its own files folder; each is made when asked for.
 */
public class CommonDirContext {

    public static File getBaseDir() {
        return BaseApp.getAppContext().getFilesDir();
    }

    public static File getRootDir() {
        return getDir("root");
    }

    public static File getPhotoDir() {
        return getDir("photo");
    }

    public static File getDownloadDir() {
        return getDir("download");
    }

    protected static File getDir(String name) {
        File dir = new File(getBaseDir(), name);
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        return dir;
    }
}
