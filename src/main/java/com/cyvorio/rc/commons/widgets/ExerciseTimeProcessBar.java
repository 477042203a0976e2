package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The time-left bar of an exercise: a ScoreProgressBar counting the seconds left.
 */
public class ExerciseTimeProcessBar extends ScoreProgressBar {

    public ExerciseTimeProcessBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
