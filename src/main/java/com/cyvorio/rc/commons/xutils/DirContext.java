package com.cyvorio.rc.commons.xutils;

import java.io.File;

public class DirContext extends CommonDirContext {

    /** Where homework answers in progress are kept. */
    public static File getRestoreDir() {
        return getDir("restore");
    }

    /** Where the question templates are unpacked. */
    public static File getTemplateDir() {
        return getDir("template");
    }

    public static File getCacheDir() {
        return getDir("cache");
    }

    public static File getImageDir() {
        return getDir("image");
    }

    /** The folder name under parent, made when asked for. */
    public static File getDir(File parent, String name) {
        File dir = new File(parent, name);
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        return dir;
    }
}
