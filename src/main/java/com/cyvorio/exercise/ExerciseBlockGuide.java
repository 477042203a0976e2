/*
 * Supplies a guide overlay view whose description text gets a larger, coloured highlight over a
 * fixed character range, and returns fixed level and offset values to GuideComponent.
 */
package com.cyvorio.exercise;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.solsabex.framework.utils.BaseApp;
import com.cyvorio.rc.commons.widgets.guide.GuideComponent;

public class ExerciseBlockGuide extends GuideComponent {
    private TextView descView;
    @Override
    public View createView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.layout_exercise_block_guide, null);
        descView = (TextView) view.findViewById(R.id.tv_exercise_guide_des);

        SpannableStringBuilder builder = new SpannableStringBuilder(
                BaseApp.getAppContext().getResources().getString(R.string.exercise_guid_desc));
        // Highlights characters 4 through 7, since end is exclusive; the description string needs
        // at least 8 characters or setSpan throws.
        int start = 4;
        int end = 8;
        int color = BaseApp.getAppContext().getResources().getColor(R.color.color_ffd126);
        int size = 18;
        // The true flag makes 18 a dip size rather than pixels.
        builder.setSpan(new AbsoluteSizeSpan(size, true),
                start,end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(color),
                start,end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        descView.setText(builder);

        return view;
    }

    @Override
    public int getGuideLevel() {
        return 2;
    }

    @Override
    public int getGuideOffset() {
        return 112;
    }

}
