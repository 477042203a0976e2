package com.cyvorio.fs.xutils;

import android.content.Context;
import android.media.MediaMetadataRetriever;

import com.qiniu.pili.droid.shortvideo.PLShortVideoTranscoder;
import com.qiniu.pili.droid.shortvideo.PLVideoSaveListener;

public class FSVideoUtils {

    /**
     * The longer side of a compressed video, in pixels.
     */
    static final int MAX_SIDE = 960;

    static final int BITRATE = 1500 * 1000;

    /**
     * Passed along with a compression; it asks for nothing yet.
     */
    public interface CompressCallBack {
    }

    /**
     * Re-encodes the video at src into dst, scaled down so that its longer side is at most
     * MAX_SIDE, at BITRATE. The listener hears the progress and the end; a video that cannot be
     * read fails at once.
     */
    public static void compressVideoWithCallBack(Context context, String src, String dst,
                                                 PLVideoSaveListener listener, CompressCallBack callBack) {
        int width;
        int height;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(src);
            width = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            height = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        } catch (RuntimeException e) {
            listener.onSaveVideoFailed(-1);
            return;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                // nothing held
            }
        }
        float scale = Math.min(1f, MAX_SIDE / (float) Math.max(width, height));
        int dstWidth = Math.round(width * scale / 2) * 2;
        int dstHeight = Math.round(height * scale / 2) * 2;
        new PLShortVideoTranscoder(context, src, dst).transcode(dstWidth, dstHeight, BITRATE, listener);
    }
}
