/*
 * Holds one playable track, identified by its URL. getFile and getTempFile map a track to disk: a
 * non-empty localPath is used as is; otherwise the name is the MD5 of the URL plus ".mp3" or
 * ".mp3.tmp" in the music directory. Equality and hashing follow the URL.
 */
package com.solsabex.framework.audio.bean;

import android.text.TextUtils;

import com.solsabex.framework.audio.MusicDir;
import com.solsabex.framework.security.MD5Util;

import java.io.File;
import java.io.Serializable;

public class Song implements Serializable {

    private String url;
    private String localPath;
    private String title;
    private boolean local;

    public Song(boolean local, String url, String localPath) {

        this.url = url;
        this.localPath = localPath;
        this.local = local;
    }

    public String getTitle() {
        return title;
    }

    public File getFile() {
        if (TextUtils.isEmpty(localPath)) {
            return new File(MusicDir.getMusicDir(), MD5Util.md5(url) + ".mp3");
        } else {
            return new File(localPath);
        }
    }

    /**
     * With a localPath set, this returns the same file as getFile.
     */
    public File getTempFile() {
        if (TextUtils.isEmpty(localPath)) {
            return new File(MusicDir.getMusicDir(), MD5Util.md5(url) + ".mp3.tmp");
        } else {
            return new File(localPath);
        }

    }

    public String getUrl() {
        return url;

    }

    public boolean isLocal() {
        return local;
    }

    /**
     * Songs with equal non-null URLs are equal; with a null URL this falls back to identity,
     * matching hashCode.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof Song) {
            if (url != null) {
                return url.equals(((Song) o).url);
            }
        }
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        return url != null ? url.hashCode() : super.hashCode();
    }
}
