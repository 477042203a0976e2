package com.cyvorio.rc.commons.player.question.neves.beans;

import com.cyvorio.rc.commons.player.question.neves.paints.Points;

/**
 * A part of the outline that the pieces are to fill.
 */
public class BgPuzzleBean extends BasePuzzleBean {

    public BgPuzzleBean(String name, Points[] points) {
        super(name, points);
    }
}
