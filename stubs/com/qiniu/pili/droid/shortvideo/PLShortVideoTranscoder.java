// Stand-in for the transcoder of Qiniu's short-video SDK (a vendor SDK with native codecs, not to
// be had here). It re-encodes nothing: the video is copied to the destination as it is, and the
// listener hears the end as the SDK would tell it.
package com.qiniu.pili.droid.shortvideo;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PLShortVideoTranscoder {

    public static final int ERROR_IO = 1;

    private final String src;

    private final String dst;

    public PLShortVideoTranscoder(Context context, String src, String dst) {
        this.src = src;
        this.dst = dst;
    }

    public boolean transcode(int width, int height, int bitrate, PLVideoSaveListener listener) {
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            listener.onSaveVideoFailed(ERROR_IO);
            return false;
        }
        listener.onProgressUpdate(1f);
        listener.onSaveVideoSuccess(dst);
        return true;
    }
}
