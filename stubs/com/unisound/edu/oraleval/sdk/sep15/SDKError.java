// Stand-in for the Unisound oral-evaluation SDK (a vendor SDK scoring speech on its cloud service,
// not to be had here). An error number with its text; NOT_AVAILABLE is the one this
// stand-in gives for every evaluation.
package com.unisound.edu.oraleval.sdk.sep15;

public class SDKError {
    public static final int NOT_AVAILABLE = -1000;

    public final int errno;
    public final String message;

    public SDKError(int errno, String message) {
        this.errno = errno;
        this.message = message;
    }

    @Override
    public String toString() {
        return errno + ": " + message;
    }
}
