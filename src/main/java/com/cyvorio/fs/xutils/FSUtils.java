package com.cyvorio.fs.xutils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.solsabex.framework.security.MD5Util;

import java.io.File;

public class FSUtils {

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Deletes the folder with all it holds.
     */
    public static void delDirectory(String path) {
        delete(new File(path));
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /**
     * Deletes the restore file kept under this name, the MD5 of the name plus ext.
     */
    public static void removeFile(String name, String ext) {
        new File(FSDirContext.getRestoreDir(), MD5Util.encode(name) + ext).delete();
    }

    public static void removeFile(String name) {
        removeFile(name, "");
    }
}
