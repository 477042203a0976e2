package com.example.rapid.arena.guide;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.example.rapid.arena.R;
import com.cyvorio.rc.commons.widgets.guide.GuideComponent;

/**
 * First tip of the PK guide, under the pupil's photo: the class's ranking is there.
 */
public class ArenaPkGuide1 extends GuideComponent {

    @Override
    public View createView(LayoutInflater inflater) {
        TextView view = (TextView) inflater.inflate(R.layout.arena_layout_pk_guide, null);
        view.setText(getText());
        return view;
    }

    protected int getText() {
        return R.string.arena_pk_guide_1;
    }
}
