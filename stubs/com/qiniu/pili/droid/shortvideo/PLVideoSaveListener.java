// Stand-in for the listener of Qiniu's short-video SDK (a vendor SDK with native codecs, not to be
// had here): told how saving (compressing) a video went.
package com.qiniu.pili.droid.shortvideo;

public interface PLVideoSaveListener {
    void onSaveVideoSuccess(String savePath);

    void onSaveVideoFailed(int errorCode);

    void onSaveVideoCanceled();

    void onProgressUpdate(float percentage);
}
