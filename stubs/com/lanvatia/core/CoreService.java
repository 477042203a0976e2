// Stand-in for the Lanvatia speech-evaluation engine (a vendor SDK with a native engine and a cloud
// service, neither to be had here). No engine is ever created: creating, recording and replaying report
// ErrorCode.NOT_AVAILABLE through the caller's onError, at once and on the calling thread. No score
// is made up.
package com.lanvatia.core;

import android.content.Context;

import com.lanvatia.cube.param.CoreCreateParam;
import com.lanvatia.cube.param.CoreLaunchParam;
import com.lanvatia.cube.util.constant.ErrorCode;
import com.lanvatia.media.OnReplayListener;

import java.io.File;

public class CoreService {
    private static final CoreService INSTANCE = new CoreService();

    public static CoreService getInstance() {
        return INSTANCE;
    }

    public String getSdkVersion() {
        return "not available";
    }

    public void initCore(Context context, CoreCreateParam param, OnCreateProcessListener listener) {
        listener.onError(ErrorCode.NOT_AVAILABLE, ErrorCode.notAvailable());
    }

    public void recordStart(Context context, Engine engine, CoreLaunchParam param, OnLaunchProcessListener listener) {
        listener.onError(ErrorCode.NOT_AVAILABLE, ErrorCode.notAvailable());
    }

    public void recordStart(Context context, Engine engine, long timeout, CoreLaunchParam param,
            OnLaunchProcessListener listener) {
        recordStart(context, engine, param, listener);
    }

    public void recordStop(Engine engine) {
    }

    /** There is never an engine recording to replay. */
    public void replayStart(Context context, File file, OnReplayListener listener) {
        listener.onError(ErrorCode.NOT_AVAILABLE, ErrorCode.notAvailable());
    }

    public void replayStop() {
    }
}
