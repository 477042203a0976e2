package com.cyvorio.fs.video;

public interface FSCameraRecordListener {

    /**
     * A video was recorded into the file at path.
     */
    void onRecordFinished(String path);
}
