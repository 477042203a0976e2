// Stand-in for the Lanvatia speech-evaluation engine (a vendor SDK with a native engine and a cloud
// service, neither to be had here). CoreService never creates one, so an Engine is never valid.
package com.lanvatia.core;

public class Engine {
    Engine() {
    }

    public boolean isValid() {
        return false;
    }

    public boolean isRunning() {
        return false;
    }

    public void destory() {
    }
}
