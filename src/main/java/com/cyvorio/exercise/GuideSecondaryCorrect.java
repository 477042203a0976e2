/*
 * Builds a full-screen guide overlay with a two-colored tip placed above a target height. getView
 * inflates the layout, finds the text and background views, and then calls updateLayout.
 * updateLayout colors the tip and sets its top margin from targetTop.
 */
package com.cyvorio.exercise;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.exercise.utils.Utils;
import com.cyvorio.rc.commons.widgets.guide.GuideComponent;

public class GuideSecondaryCorrect extends GuideComponent {

    private ImageView guideBgView;
    private TextView tipsText;

    /**
     * A pixel y-position; the status bar height is subtracted from it before it is used as a
     * margin.
     */
    private int targetTop;

    public GuideSecondaryCorrect(int targetTop) {
        this.targetTop = targetTop;
    }

    @Override
    public int getAnchor() {
        return 2;
    }

    @Override
    public int getGravity() {
        return 32;
    }

    @Override
    public View getView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.layout_exercise_secondary_vertical_guide, null);
        view.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        tipsText = (TextView) view.findViewById(R.id.tips_text);
        guideBgView = (ImageView) view.findViewById(R.id.guide_bg);

        // Needs tipsText to have been found first; calling it earlier would dereference null.
        updateLayout();
        return view;
    }

    public void updateLayout() {
        String tips = "脱式专项全新上线，超多积分学贝等你来领";
        SpannableString spannableString = new SpannableString(tips);
        // The 19-character tip gets colored twice: characters 0 to 3, "脱式专项", and characters 9 to
        // 14 (length-10 to length-4), "超多积分学贝". The second range moves if the text's tail changes
        // length.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#f9dd54")), 0, 4, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#f9dd54")), spannableString.length()-10, spannableString.length()-4, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tipsText.setText(spannableString);

        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) tipsText.getLayoutParams();
        // Puts the tip 45dp above the target after removing the status bar height; for example,
        // targetTop 500, a status bar of 60 and 45dp equal to 135 give a top margin of 305.
        rl.setMargins(0, targetTop - Utils.getStatusBarHeight() - UIUtils.dip2px(45), 0, 0);
        tipsText.setLayoutParams(rl);
    }
}
