package com.cyvorio.rc.commons.services.voxeval;

public interface VoxEvalReplayListener {

    void onReplayStart();

    void onReplayComplete();

    void onReplayError(int errorCode);
}
