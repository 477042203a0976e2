/*
 * One point of a stroke, with coordinates as fractions of the canvas that the drawers multiply by
 * its width and height. The name is read only by the picture drawer.
 */
package com.solsabex.live.rtc.board.bean;

public class Point {

    public String name;
    public int type;

    public float x;
    public float y;

    public Point(int type, float x, float y) {
        this(type, null, x, y);
    }

    public Point(int type, String name, float x, float y) {
        this.type = type;
        this.name = name;
        this.x = x;
        this.y = y;
    }

    /**
     * Stroke.isComplete checks this on the last point to decide whether a stroke has ended.
     */
    public boolean isEndPoint() {
        return type == 3;
    }
}
