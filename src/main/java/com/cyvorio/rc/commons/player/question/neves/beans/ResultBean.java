package com.cyvorio.rc.commons.player.question.neves.beans;

/**
 * A piece put in its place: its shape ("triangle", "square" or "parallelogram"), its colour and
 * how many drags it took.
 */
public class ResultBean {
    public final String type;
    public final String color;
    public final int count;

    public ResultBean(String type, String color, int count) {
        this.type = type;
        this.color = color;
        this.count = count;
    }
}
