// Stand-in for the Lanvatia speech-evaluation engine (a vendor SDK with a native engine and a cloud
// service, neither to be had here). Told how replaying a recording went.
package com.lanvatia.media;

import com.lanvatia.cube.util.constant.ErrorCode;

public interface OnReplayListener {
    void onBeforeReplay(long cost);

    void onAfterReplay(int resultCode);

    void onError(int errorCode, ErrorCode.ErrorMsg errorMsg);
}
