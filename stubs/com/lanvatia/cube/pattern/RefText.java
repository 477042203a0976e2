// Stand-in for the Lanvatia speech-evaluation engine (a vendor SDK with a native engine and a cloud
// service, neither to be had here). A reference text to evaluate against, by id and words.
package com.lanvatia.cube.pattern;

import java.util.List;

public class RefText {
    private final String id;
    private final String text;
    private final List<LmText> lmTexts;
    private final List<String> keywords;
    private final List<String> answers;

    public RefText(String id, String text, List<LmText> lmTexts, List<String> keywords, List<String> answers) {
        this.id = id;
        this.text = text;
        this.lmTexts = lmTexts;
        this.keywords = keywords;
        this.answers = answers;
    }
}
