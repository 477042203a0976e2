package com.cyvorio.rc.commons.player.question.neves.beans;

import com.cyvorio.rc.commons.player.question.neves.paints.Points;

/**
 * A piece: the corners it must come to (its place in the outline) and the corners it starts at,
 * which the exam's piece info sets; without them it starts at its place.
 */
public class PuzzleBean extends BasePuzzleBean {
    public Points[] startPoints;

    public PuzzleBean(String name, Points[] points) {
        super(name, points);
        startPoints = points;
    }

    public void setPoints(Points[] points) {
        startPoints = points;
    }
}
