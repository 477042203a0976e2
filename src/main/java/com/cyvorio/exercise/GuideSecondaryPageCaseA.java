/*
 * Supplies a guide whose one line of text is colored in two parts through ColorfulText.
 */
package com.cyvorio.exercise;

import android.graphics.Color;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cyvorio.exercise.utils.ColorfulText;
import com.cyvorio.rc.commons.widgets.guide.GuideComponent;

public class GuideSecondaryPageCaseA extends GuideComponent {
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
        // The two span texts below join into exactly this string, "点击这里" followed by "开始闯关".
        textView.setText(new SpannableString("点击这里开始闯关"));

        ColorfulText.TextSpan span0 = new ColorfulText.TextSpan();
        span0.text = "点击这里";
        span0.color = Color.WHITE;

        ColorfulText.TextSpan span1 = new ColorfulText.TextSpan();
        span1.text = "开始闯关";
        // An opaque ARGB value with the same RGB as the #ffdd26 used in the other guides.
        span1.color = 0xffffdd26;


        ColorfulText.setTextSpans(textView, span0, span1);

        return view;
    }
}
