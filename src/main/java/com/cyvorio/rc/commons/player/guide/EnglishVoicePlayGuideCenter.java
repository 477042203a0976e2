package com.cyvorio.rc.commons.player.guide;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.widgets.guide.GuideComponent;

/**
 * Part of the English voice question's first-use guide: a pointing hand over the record button.
 */
public class EnglishVoicePlayGuideCenter extends GuideComponent {

    @Override
    public View createView(LayoutInflater inflater) {
        ImageView hand = new ImageView(inflater.getContext());
        hand.setImageResource(R.drawable.icon_guide_hand);
        return hand;
    }

    @Override
    public int getAnchor() {
        return ANCHOR_OVER;
    }
}
