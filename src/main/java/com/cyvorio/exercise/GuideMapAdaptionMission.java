/*
 * Builds a full-screen guide overlay that points at an adaptive-review item located at given pixel
 * coordinates. getView inflates the layout, finds the tip text, item and arrow views, and then
 * calls updateLayout. updateLayout colors part of the tip and places the item and arrow relative
 * to the target point.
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

public class GuideMapAdaptionMission extends GuideComponent {

    private ImageView arrowView;
    private TextView tipsText;
    private RelativeLayout adaptionItem;

    private int targetTop;
    private int targetLeft;

    /**
     * Pixel coordinates: they are mixed with dip2px results and with the status bar height.
     */
    public GuideMapAdaptionMission(int targetLeft, int targetTop) {
        this.targetLeft = targetLeft;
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
        View view = inflater.inflate(R.layout.layout_exercise_map_adaption_mission_guide, null);
        // The overlay fills its parent, so the margins set in updateLayout are measured from its
        // top-left corner.
        view.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        tipsText = (TextView) view.findViewById(R.id.tips_text);
        adaptionItem = (RelativeLayout) view.findViewById(R.id.adaption_item);
        arrowView = (ImageView) view.findViewById(R.id.arrow);

        // updateLayout needs the three views found above; calling it before getView would
        // dereference null fields.
        updateLayout();
        return view;
    }

    public void updateLayout() {
        String tips = "下册中每单元最后\n都加入了自适应复习关卡哦";
        SpannableString spannableString = new SpannableString(tips);
        // Indices 13 to 16 count the newline as well, so characters 13 to 15, "自适应", are colored.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ffdd26")), 13, 16, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tipsText.setText(spannableString);

        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) adaptionItem.getLayoutParams();
        // Example at a density where dip2px(30) is 90 and dip2px(15) is 45: with targetLeft 300,
        // targetTop 500 and a status bar of 60, the item's margins are left 210 and top 395.
        rl.setMargins(targetLeft - UIUtils.dip2px(30), targetTop - Utils.getStatusBarHeight() - UIUtils.dip2px(15), 0, 0);
        adaptionItem.setLayoutParams(rl);

        RelativeLayout.LayoutParams arrowParams = (RelativeLayout.LayoutParams) arrowView.getLayoutParams();
        // The arrow's left margin follows the target (targetLeft + 20dp), but its top margin is a
        // fixed 10dp whatever targetTop is.
        arrowParams.setMargins(targetLeft + UIUtils.dip2px(20), + UIUtils.dip2px(10), 0, 0);
        arrowView.setLayoutParams(arrowParams);
    }
}
