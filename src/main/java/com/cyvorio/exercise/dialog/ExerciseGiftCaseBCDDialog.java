/*
 * Shows a gift offer dialog with reward counts, an icon, two titles and two bottom text views,
 * without a pay button or event logging. onCreateView inflates the layout and binds the views,
 * making the close button dismiss the dialog. onCreateImpl shows or hides a seasonal tip based on
 * the stored activity flag. The setters write straight into the views, so they must run after the
 * view is created.
 */
package com.cyvorio.exercise.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsabex.framework.utils.AppPreferences;
import com.cyvorio.exercise.R;
import com.cyvorio.rc.commons.xutils.FrameDialog;

public class ExerciseGiftCaseBCDDialog extends FrameDialog {

    private ImageView closeButton;
    private ImageView iconView;
    private TextView pkNumView;
    private TextView coinNumView;
    private TextView cartoonNumView;
    private TextView topTitleView;
    private TextView titleView;
    private TextView bottomLeftView;
    private TextView bottomRightView;
    private TextView sprintTipView;
    private FrameLayout firstBuyLayout;

    @Override
    public View onCreateView() {
        // With no host activity the method returns a null view and leaves every field unbound.
        if (getActivityIn() == null) {
            return null;
        }
        View view = View.inflate(getActivityIn(), R.layout.exercise_gift_case_bcd_dialog, null);
        bindViews(view);
        return view;
    }

    public void bindViews(View view) {
        iconView = view.findViewById(R.id.icon);
        topTitleView = view.findViewById(R.id.top_title);
        titleView = view.findViewById(R.id.title);
        closeButton = view.findViewById(R.id.close_btn);
        pkNumView = view.findViewById(R.id.pk_num);
        coinNumView = view.findViewById(R.id.coin_num);
        cartoonNumView = view.findViewById(R.id.cartoon_num);
        // setCloseClickListener replaces this listener; a caller's listener must then handle
        // closing itself.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        firstBuyLayout = view.findViewById(R.id.layout_smooth_vip_first_buy);
        sprintTipView = view.findViewById(R.id.tv_final_sprint_tip);
        bottomLeftView = view.findViewById(R.id.tv_case_bcd_bottom_left);
        bottomRightView = view.findViewById(R.id.tv_case_bcd_bottom_right);
    }

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        // Needs sprintTipView already bound; a flag outside 0 to 2 leaves the tip as the layout
        // defines it.
        updateSprintTip(AppPreferences.getIntValue("activity_flag"));
    }

    public void setRewardCounts(int pkCount, int coinCount, int cartoonCount) {
        // Each count gets an x prefix, e.g. 5 is shown as x5.
        pkNumView.setText("x" + pkCount);
        coinNumView.setText("x" + coinCount);
        cartoonNumView.setText("x" + cartoonCount);
    }

    public void setContent(int iconResId, String topTitle, String title, String bottomLeftTitle, String bottomRightTitle) {
        iconView.setImageResource(iconResId);
        // A null argument clears the view.
        topTitleView.setText(topTitle);
        titleView.setText(title);
        // Both bottom texts are set here, but only the left one can get a click hook, through
        // setBottomLeftClickListener.
        bottomLeftView.setText(bottomLeftTitle);
        bottomRightView.setText(bottomRightTitle);
    }

    public void setBottomLeftClickListener(View.OnClickListener clickListener) {
        bottomLeftView.setOnClickListener(clickListener);
    }

    public void setCloseClickListener(View.OnClickListener clickListener) {
        closeButton.setOnClickListener(clickListener);
    }

    private void updateSprintTip(int mode) {
        // Mode 0 hides the tip; modes 1 and 2 show it with one of two fixed seasonal lines.
        switch (mode) {
            case 0:
                sprintTipView.setVisibility(View.GONE);
                break;
            case 1:
                sprintTipView.setVisibility(View.VISIBLE);
                sprintTipView.setText("期末再送大礼，同步练加题不加价");
                break;
            case 2:
                sprintTipView.setVisibility(View.VISIBLE);
                sprintTipView.setText("寒假再送大礼，同步练加题不加价");
                break;
        }
    }
}
