/*
 * Gives the exercise module's directories. getTmpDir creates its folder under the base directory
 * when needed, while getExerciseMapDir only returns a path inside the app's private files dir.
 */
package com.cyvorio.exercise.utils;

import com.solsabex.framework.utils.BaseApp;
import com.cyvorio.rc.commons.xutils.CommonDirContext;

import java.io.File;

public class DirContext extends CommonDirContext {
    public static File getTmpDir() {
        return ensureDir(getBaseDir(), "tmp");
    }

    public static File getExerciseMapDir() {
        // Unlike getTmpDir, this does not create the directory, so callers that write here must
        // create it first.
        return new File(BaseApp.getAppContext().getFilesDir(), "exercise_map");
    }

    private static File ensureDir(File parentDir, String name) {
        File dir = new File(parentDir, name);
        // A regular file with the same name also leads to mkdirs.
        if (!dir.exists() || !dir.isDirectory()) {
            dir.mkdirs();
        }
        return dir;
    }
}
