package com.cyvorio.rc.commons.player.guide;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.widgets.guide.GuideComponent;

/**
 * Part of the English voice question's first-use guide: a tip to the left of the record button.
 */
public class EnglishVoicePlayGuideLeft extends GuideComponent {

    @Override
    public View createView(LayoutInflater inflater) {
        TextView tip = (TextView) inflater.inflate(R.layout.layout_english_voice_play_guide_tip, null);
        tip.setText(R.string.guide_english_voice_left);
        return tip;
    }

    @Override
    public int getAnchor() {
        return ANCHOR_LEFT;
    }
}
