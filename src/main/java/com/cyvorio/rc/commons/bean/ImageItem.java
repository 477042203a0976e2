/*
 * Carries a picked image's path and display data, passable through an Android Parcel or Java
 * serialization. Equality and hash ignore the letter case of filePath, so two items naming the
 * same path in different case count as one in sets and lists.
 */
package com.cyvorio.rc.commons.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 图片信息
 *
 */
public class ImageItem implements Parcelable, Serializable {
    public String title;
    private String filePath;
    public String displayName;
    public long fileSize;
    public int selectedIndex = -1;
    public int maxCount = -1;

    /**
     * Reads in the order writeToParcel writes, filePath then displayName; other fields get their
     * defaults, such as -1 for selectedIndex.
     */
    protected ImageItem(Parcel in) {
        filePath = in.readString();
        displayName = in.readString();
    }

    public ImageItem() {
    }

    public static final Creator<ImageItem> CREATOR = new Creator<ImageItem>() {
        @Override
        public ImageItem createFromParcel(Parcel in) {
            return new ImageItem(in);
        }

        @Override
        public ImageItem[] newArray(int size) {
            return new ImageItem[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        try {
            ImageItem other = (ImageItem) o;
            // With no path, or a null other, equality falls back to identity.
            if (other == null || this.filePath == null) {
                return super.equals(o);
            }
            return this.filePath.equalsIgnoreCase(other.filePath);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        int h = 0;
        if (filePath != null) {
            for (int i = 0; i < filePath.length(); i++) {
                // Case is folded per character in the same way equalsIgnoreCase compares, so
                // "A.JPG" and "a.jpg" hash alike.
                h = 31 * h + Character.toLowerCase(Character.toUpperCase(filePath.charAt(i)));
            }
        }
        return h;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(filePath);
        dest.writeString(displayName);
    }

    public String getFilePath() {
        return filePath;
    }
}
