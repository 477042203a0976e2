// Stand-in for the transcoder of Qiniu's short-video SDK (a vendor SDK with native codecs, not to
// be had here). There is no codec to re-encode with: transcode writes nothing and reports
// ERROR_NOT_AVAILABLE through the listener's onSaveVideoFailed, at once and on the calling thread.
package com.qiniu.pili.droid.shortvideo;

import android.content.Context;

public class PLShortVideoTranscoder {

    public static final int ERROR_NOT_AVAILABLE = -1000;

    public PLShortVideoTranscoder(Context context, String src, String dst) {
    }

    public boolean transcode(int width, int height, int bitrate, PLVideoSaveListener listener) {
        listener.onSaveVideoFailed(ERROR_NOT_AVAILABLE);
        return false;
    }
}
