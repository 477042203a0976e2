package com.cyvorio.fs.xutils.ImagePicker.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * One picked, taken or recorded medium: type 0 image, 1 video, 2 voice. A path that is an address
 * marks the item as online.
 */
public class FSImageItem implements Serializable {

    private static final long serialVersionUID = 1L;

    public int type;

    private String path;

    public String name;

    public String thumbnail;

    /**
     * Length of a video or voice in milliseconds.
     */
    public long videoLength;

    public boolean isOnline;

    /**
     * Upload the file as it is, without compressing it.
     */
    public boolean isOrigin;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
        if (!TextUtils.isEmpty(path) && path.startsWith("http")) {
            isOnline = true;
        }
    }
}
