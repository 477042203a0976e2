package cn.cyvorio.scanthing.newalbum.beans;

import java.io.Serializable;

/**
 * A photo of the album or of the camera: its file and when it was added. Photos sort by the time
 * they were added, oldest first; two photos of the same file are the same photo.
 */
public class PhotoInfos implements Serializable, Comparable<PhotoInfos> {

    private static final long serialVersionUID = 1L;

    public String path;
    public long dateAdded;

    public PhotoInfos() {
    }

    public PhotoInfos(String path) {
        this.path = path;
    }

    @Override
    public int compareTo(PhotoInfos other) {
        return Long.compare(dateAdded, other.dateAdded);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof PhotoInfos && path != null && path.equals(((PhotoInfos) other).path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}
