// Stand-in for the Lanvatia speech-evaluation engine (a vendor SDK with a native engine and a cloud
// service, neither to be had here). One word of a reference text, with its weight.
package com.lanvatia.cube.pattern;

public class LmText {
    private final String text;
    private final String weight;

    public LmText(String text, String weight) {
        this.text = text;
        this.weight = weight;
    }
}
