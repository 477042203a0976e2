// Stand-in for the Lanvatia speech-evaluation engine (a vendor SDK with a native engine and a cloud
// service, neither to be had here). An offline resource named by the core type it scores.
package com.lanvatia.cube;

import com.lanvatia.core.CoreType;

public class NativeResource {
    private final CoreType coreType;

    public NativeResource(CoreType coreType) {
        this.coreType = coreType;
    }

    public CoreType getCoreType() {
        return coreType;
    }
}
