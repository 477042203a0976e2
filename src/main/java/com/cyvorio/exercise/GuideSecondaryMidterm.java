/*
 * Supplies a fixed guide layout together with the anchor, gravity and offset values that the
 * GuideComponent base uses to place it.
 */
package com.cyvorio.exercise;

import android.view.LayoutInflater;
import android.view.View;

import com.cyvorio.rc.commons.widgets.guide.GuideComponent;

public class GuideSecondaryMidterm extends GuideComponent {
    @Override
    public int getAnchor() {
        return 5;
    }

    @Override
    public int getGravity() {
        return 112;
    }

    @Override
    public int getOffset() {
        return 120;
    }

    @Override
    public View getView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.layout_exercise_secondary_midterm_guide, null);
        return view;
    }
}
