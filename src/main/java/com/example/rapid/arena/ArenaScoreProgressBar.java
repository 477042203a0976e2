package com.example.rapid.arena;

import android.content.Context;
import android.util.AttributeSet;

import com.cyvorio.rc.commons.widgets.ScoreProgressBar;

/**
 * The bar of a PK that splits the two players' scores: the common score bar.
 */
public class ArenaScoreProgressBar extends ScoreProgressBar {

    public ArenaScoreProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
