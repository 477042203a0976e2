/*
 * Holds one picked media entry, an image or a video, with its path, display name, size, dimensions
 * and selection state. Constructors strip backslashes from the path and set remote when the path
 * starts with "http". Only the path and display name go through a Parcel, so every other field
 * comes back at its default. Equality compares paths only, ignoring case.
 */
package cn.cyvorio.androidaiclass.utils.ImagePicker.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;

/**
 * 描述：图像实体
 */
public class  FSImageItem implements Parcelable, Serializable {

    public String displayName;
    private String path;
    public int mediaType;
    public int width;
    public int height;
    public boolean selected;
    public long size;
    public long duration;
    public boolean remote;
    public int index = -1;
    public int selectedIndex = -1;

    public FSImageItem() {

    }

    /**
     * Reads in the same order that writeToParcel writes: path first, then display name.
     */
    protected FSImageItem(Parcel in) {
        this.path = in.readString();
        this.displayName = in.readString();
    }

    public FSImageItem(String path, String displayName) {
        this(path, displayName, false, 0, 0, 0);
    }

    public FSImageItem(String path, String displayName, boolean selected, int mediaType, long size, long duration) {
        if (null != path) {
            this.path = path.replace("\\", "");
        }
        this.displayName = displayName;
        this.mediaType = mediaType;
        this.selected = selected;
        this.size = size;
        this.duration = duration;
        if (!TextUtils.isEmpty(path) && path.startsWith("http")) {
            this.remote = true;
        }
    }

    @Override
    public boolean equals(Object o) {
        try {
            FSImageItem other = (FSImageItem) o;
            return this.path.equalsIgnoreCase(other.path);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return super.equals(o);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.path);
        dest.writeString(this.displayName);
    }

    public static final Creator<FSImageItem> CREATOR = new Creator<FSImageItem>() {
        @Override
        public FSImageItem createFromParcel(Parcel in) {
            return new FSImageItem(in);
        }

        @Override
        public FSImageItem[] newArray(int size) {
            return new FSImageItem[size];
        }
    };

    /**
     * Unlike the constructor, this keeps backslashes, and it never resets remote to false once it
     * has been set.
     */
    public void setPath(String path) {
        if (!TextUtils.isEmpty(path) && path.startsWith("http")) {
            this.remote = true;
        }
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
