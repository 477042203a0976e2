package com.cyvorio.rc.commons.xutils;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.solsabex.framework.security.MD5Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class FileUtils {

    /**
     * @return the last path segment of the url, without its query
     */
    public static String getFileNameFromUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String name = Uri.parse(url).getLastPathSegment();
        return name == null ? "" : name;
    }

    /**
     * @return where the audio of the url is kept once downloaded
     */
    public static String getAudioFilePath(String audioUrl) {
        return new File(CommonDirContext.getDir("audio"), MD5Util.encode(audioUrl)).getAbsolutePath();
    }

    /**
     * @return where the audio of the url is written while it downloads
     */
    public static String getAudioTempFilePath(String audioUrl) {
        return getAudioFilePath(audioUrl) + ".tmp";
    }

    /**
     * Makes the folder that the file will lie in.
     */
    public static void prepareFilePath(String filePath) {
        File parent = new File(filePath).getParentFile();
        if (parent != null && !parent.isDirectory()) {
            parent.mkdirs();
        }
    }

    public static boolean deleteFile(String path) {
        return !TextUtils.isEmpty(path) && new File(path).delete();
    }

    public static boolean deleteFile(File dir, String name) {
        return new File(dir, name).delete();
    }

    /**
     * Saves the bitmap as a PNG in the photo folder.
     *
     * @return the file's path, or null when it could not be written
     */
    public static String saveBitmap(Bitmap bitmap) {
        File file = new File(CommonDirContext.getPhotoDir(), System.currentTimeMillis() + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
