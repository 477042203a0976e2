package com.solsabex.framework.utils;

import java.io.File;

/**
 * File helpers that the app's own FileUtils builds on.
 */
public class BaseFileUtils {

    /**
     * The file name under dir, with its folders created.
     */
    public static File getFile(String dir, String name) {
        File file = new File(dir, name);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        return file;
    }
}
