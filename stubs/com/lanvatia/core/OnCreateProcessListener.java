// Stand-in for the Lanvatia speech-evaluation engine (a vendor SDK with a native engine and a cloud
// service, neither to be had here). Told how creating an engine ended.
package com.lanvatia.core;

import com.lanvatia.cube.util.constant.ErrorCode;

public interface OnCreateProcessListener {
    void onCompletion(int createCostTime, Engine engine);

    void onError(int errorCode, ErrorCode.ErrorMsg errorMsg);
}
