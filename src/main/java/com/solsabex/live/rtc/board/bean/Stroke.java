/*
 * One drawing instruction received for the board. The type picks both the drawer and
 * StrokeHelper's routing, and the uuid groups strokes per key. The width is a fraction of the
 * canvas width, and the colors are strings given to Color.parseColor.
 */
package com.solsabex.live.rtc.board.bean;

import android.text.TextUtils;

import java.util.List;

public class Stroke {

    public static int PEN = 1;
    public static int LINE = 2;
    public static int RECT = 4;
    public static int TEMP_PEN = 6;
    public static int ERASER = 7;
    public static int POLYGON = 10;
    public static int CIRCLE = 11;
    public static int ANCHOR = 13;
    public static int PICTURE = 12;

    public String uuid;
    public int type;
    public float width;

    public String strokeColor;
    public String fillColor;

    /**
     * ShapeDrawer draws dashed lines when this is 1; AnchorDrawer uses values 1 to 3 to choose a
     * marker bitmap.
     */
    public int style;

    public int serial;
    public int sequence;

    public List<Point> points;

    public boolean hasFill() {
        // The literal string "NULL" counts as no fill, just as null or empty does.
        return !TextUtils.isEmpty(fillColor) && !"NULL".equals(fillColor);
    }

    public boolean isComplete() {
        // A stroke with null or empty points is never complete.
        if (points != null && !points.isEmpty()) {
            Point point = points.get(points.size() - 1);
            return point.isEndPoint();
        } else {
            return false;
        }
    }
}
