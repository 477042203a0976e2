package com.cyvorio.rc.commons.player.question.neves.paints;

/**
 * A corner of a puzzle shape, in dp from the top-left of the board.
 */
public class Points {
    public final double x;
    public final double y;

    public Points(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
