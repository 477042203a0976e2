package com.cyvorio.rc.commons.lyric.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The timed lines of a reading's audio, in the order they are spoken.
 */
public class Lyric {

    private final List<Sentence> sentences = new ArrayList<>();

    public List<Sentence> getSentences() {
        return sentences;
    }
}
