// Stand-in for the Lanvatia speech-evaluation engine (a vendor SDK with a native engine and a cloud
// service, neither to be had here). The audio formats a recording can be kept in.
package com.lanvatia.media;

public enum AudioFormat {
    wav
}
