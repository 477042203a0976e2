/*
 * Holds the scene id read from message params; toString labels it TestParams.
 */
package com.solsabex.live.bean;

public class CommonParams {

    public int sceneId;

    @Override
    public String toString() {
        return "TestParams{" +
                "sceneId=" + sceneId +
                '}';
    }
}
