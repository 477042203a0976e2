/*
 * Shares CaseA's layout but shows four alternating white and yellow segments through ColorfulText,
 * without setting the text first.
 */
package com.cyvorio.exercise;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cyvorio.exercise.utils.ColorfulText;
import com.cyvorio.rc.commons.widgets.guide.GuideComponent;

public class GuideSecondaryPageCaseB extends GuideComponent {
    @Override
    public int getAnchor() {
        return 4;
    }

    @Override
    public int getGravity() {
        return 112;
    }

    @Override
    public View getView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.layout_exercise_secondary_guide, null);
        TextView textView = (TextView) view.findViewById(R.id.text);

        ColorfulText.TextSpan span0 = new ColorfulText.TextSpan();
        span0.text = "试用机会仅限";
        span0.color = Color.WHITE;

        ColorfulText.TextSpan span1 = new ColorfulText.TextSpan();
        span1.text = "今日有效";
        span1.color = 0xffffdd26;

        ColorfulText.TextSpan span2 = new ColorfulText.TextSpan();
        span2.text = "点击这里";
        span2.color = Color.WHITE;

        ColorfulText.TextSpan span3 = new ColorfulText.TextSpan();
        span3.text = "开始使用";
        span3.color = 0xffffdd26;


        // The segments are passed in display order, so the white and yellow parts alternate:
        // white, yellow, white, yellow.
        ColorfulText.setTextSpans(textView, span0, span1, span2, span3);

        return view;
    }
}
