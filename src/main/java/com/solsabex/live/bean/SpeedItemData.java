/*
 * A labelled speed choice pairing a display name with a float speed value.
 */
package com.solsabex.live.bean;

public class SpeedItemData {

    public String name;
    public float speed;

    public SpeedItemData(String name, float speed) {
        this.name = name;
        this.speed = speed;
    }

}
