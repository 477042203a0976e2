package com.cyvorio.rc.commons.player.question.neves.beans;

import com.cyvorio.rc.commons.player.question.neves.paints.Points;

/**
 * A shape of the puzzle: its name (a frame or the colour of a piece), its corners, and the
 * colour and padding it is drawn with.
 */
public class BasePuzzleBean {
    public final String name;
    public Points[] points;
    public int color;
    public float paddingH, paddingV;

    public BasePuzzleBean(String name, Points[] points) {
        this.name = name;
        this.points = points;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setPadding(float paddingH, float paddingV) {
        this.paddingH = paddingH;
        this.paddingV = paddingV;
    }
}
