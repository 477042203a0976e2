package com.cyvorio.rc.commons.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.solsabex.framework.security.MD5Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;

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

    /**
     * @return the file name of the url split at its last dot: {name, extension}; the extension is
     * "" when there is none, e.g. ".../book1.zip?v=2" gives {"book1", "zip"}
     */
    public static String[] splitFileName(String url) {
        String name = getFileNameFromUrl(url);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? new String[]{name, ""} : new String[]{name.substring(0, dot), name.substring(dot + 1)};
    }

    /**
     * @return the folder that a downloaded resource (a reading book) of the url and the files
     * unpacked from it lie in, one folder per url
     */
    public static String getResourceDir(String url) {
        return new File(CommonDirContext.getDir("book"), MD5Util.encode(url)).getAbsolutePath();
    }

    /**
     * @return where the resource of the url is kept once downloaded, in {@link #getResourceDir}
     */
    public static String getBookFilePath(String url) {
        return new File(getResourceDir(url), getFileNameFromUrl(url)).getAbsolutePath();
    }

    /**
     * @return the size as "12.3M", "456.0K" or "789B"
     */
    public static String formatFileSize(long bytes) {
        if (bytes >= 1024 * 1024) {
            return String.format(Locale.US, "%.1fM", bytes / 1024f / 1024f);
        } else if (bytes >= 1024) {
            return String.format(Locale.US, "%.1fK", bytes / 1024f);
        }
        return bytes + "B";
    }

    public static void prepareDir(File dir) {
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
    }

    /**
     * @return the path as it is when absolute, else under the app's files folder; its folder is made
     */
    public static String getFilePath(Context context, String path) {
        File file = new File(path);
        if (!file.isAbsolute()) {
            file = new File(context.getFilesDir(), path);
        }
        prepareFilePath(file.getAbsolutePath());
        return file.getAbsolutePath();
    }

    public static boolean isFileExists(File file) {
        return file != null && file.exists();
    }

    /**
     * @return the text of the file, "" when there is none or it can't be read
     */
    public static String readFileContent(File file) {
        if (!isFileExists(file)) {
            return "";
        }
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * Writes the stream into the file, making its folder, and closes the stream.
     */
    public static void copyToFile(InputStream in, File file) throws IOException {
        prepareFilePath(file.getAbsolutePath());
        try (InputStream input = in; OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = input.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        }
    }
}
