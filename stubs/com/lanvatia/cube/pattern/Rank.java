// Stand-in for the Lanvatia speech-evaluation engine (a vendor SDK with a native engine and a cloud
// service, neither to be had here). The scale a score is given on.
package com.lanvatia.cube.pattern;

public enum Rank {
    rank100
}
