// Stand-in for the Lanvatia speech-evaluation engine (a vendor SDK with a native engine and a cloud
// service, neither to be had here). Error codes and their descriptions; NOT_AVAILABLE is the one this
// stand-in gives for every engine call.
package com.lanvatia.cube.util.constant;

public class ErrorCode {
    public static final int NOT_AVAILABLE = -1000;

    public static ErrorMsg notAvailable() {
        return new ErrorMsg("speech evaluation engine not available");
    }

    public static class ErrorMsg {
        private final String description;

        public ErrorMsg(String description) {
            this.description = description;
        }

        public String getDescription() {
            return description;
        }
    }
}
