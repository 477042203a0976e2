package com.cyvorio.rc.commons.lyric.bean;

/**
 * One timed line of a lyric: its text and when it starts, in milliseconds.
 */
public class Sentence {

    private final long startTime;
    private final String content;

    public Sentence(long startTime, String content) {
        this.startTime = startTime;
        this.content = content;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getContent() {
        return content;
    }
}
