package com.cyvorio.base.service.upload;

import android.text.TextUtils;

import java.io.File;

/**
 * One file to upload. The type is the caller's own tag (CustomUploadServiceImp uses 0 image,
 * 2 video, 3 video thumbnail); the services only pass it back.
 */
public class UploadTask {

    private final int type;

    public String filePath;

    public UploadTask(int type, String filePath) {
        this.type = type;
        this.filePath = filePath;
    }

    public int getType() {
        return type;
    }

    /**
     * Empty when there is no path or no file at that path.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(filePath) || !new File(filePath).isFile();
    }
}
