/*
 * Shows a reward-received dialog with a title, a subtitle, up to three gift slots and a single
 * button. The setters only store values in fields. onViewCreatedImpl looks up the views and
 * applies every stored value once, so the setters must run before the view is created; later calls
 * do not change what is shown. The button forwards clicks to an optional listener.
 */
package com.cyvorio.exercise.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cyvorio.exercise.R;
import com.cyvorio.rc.commons.xutils.FrameDialog;

public class ExerciseGiftGettedDialog extends FrameDialog {

    /**
     * Raw View visibility constants, one for each gift slot; an unset field stays 0, which is
     * View.VISIBLE.
     */
    private int gift1Visibility;
    private int gift2Visibility;
    private int gift3Visibility;
    private String subTitleText;

    /**
     * Background drawable ids for the three gifts; an unset 0 makes setBackgroundResource remove
     * the background.
     */
    private int bg1Res;
    private int bg2Res;
    private int bg3Res;

    private TextView titleView;
    private TextView subTitleView;

    private TextView gift1NumView;
    private TextView gift2NumView;
    private TextView gift3NumView;
    private String gift1NumText;
    private String gift2NumText;
    private String gift3NumText;

    private TextView gift1NameView;
    private TextView gift2NameView;
    private TextView gift3NameView;
    private String gift1NameText;
    private String gift2NameText;
    private String gift3NameText;

    private String titleText;

    private View gift1Layout;
    private View gift2Layout;
    private View gift3Layout;

    private View bg1View;
    private View bg2View;
    private View bg3View;

    private Button singleButton;

    public void setGiftNums(String num1, String num2, String num3) {
        gift1NumText = num1;
        gift2NumText = num2;
        gift3NumText = num3;
    }

    /**
     * Here num1 to num3 are the three gift name texts.
     */
    public void setGiftNames(String num1, String num2, String num3) {
        gift1NameText = num1;
        gift2NameText = num2;
        gift3NameText = num3;
    }

    public void setGiftVisibilities(int visibility1, int visibility2, int visibility3) {
        this.gift1Visibility = visibility1;
        this.gift2Visibility = visibility2;
        this.gift3Visibility = visibility3;
    }

    public void setGiftBackgrounds(int bgRes1, int bgRes2, int bgRes3) {
        bg1Res = bgRes1;
        bg2Res = bgRes2;
        bg3Res = bgRes3;
    }

    @Override
    public View onCreateView() {
        return View.inflate(getActivityIn(), R.layout.exercise_gift_getted_layout, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        titleView = view.findViewById(R.id.top_title);
        subTitleView = view.findViewById(R.id.sub_title);

        gift1NumView = view.findViewById(R.id.tv_gift_1_num);
        gift2NumView = view.findViewById(R.id.tv_gift_2_num);
        gift3NumView = view.findViewById(R.id.tv_gift_3_num);

        gift1NameView = view.findViewById(R.id.tv_gift_1_name);
        gift2NameView = view.findViewById(R.id.tv_gift_2_name);
        gift3NameView = view.findViewById(R.id.tv_gift_3_name);

        gift1Layout = view.findViewById(R.id.ll_gift_1);
        gift2Layout = view.findViewById(R.id.ll_gift_2);
        gift3Layout = view.findViewById(R.id.ll_gift_3);

        bg1View = view.findViewById(R.id.rl_gift_bg_1);
        bg2View = view.findViewById(R.id.rl_gift_bg_2);
        bg3View = view.findViewById(R.id.rl_gift_bg_3);

        singleButton = view.findViewById(R.id.btn_single);
        // The listener field is read at click time, so it can be set or changed after the view
        // exists; with no listener set, taps do nothing.
        singleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buttonClickListener != null) {
                    buttonClickListener.onClick(v);
                }
            }
        });

        bg1View.setBackgroundResource(bg1Res);
        bg2View.setBackgroundResource(bg2Res);
        bg3View.setBackgroundResource(bg3Res);

        titleView.setText(titleText);
        subTitleView.setText(subTitleText);

        gift1NumView.setText(gift1NumText);
        gift2NumView.setText(gift2NumText);
        gift3NumView.setText(gift3NumText);

        gift1NameView.setText(gift1NameText);
        gift2NameView.setText(gift2NameText);
        gift3NameView.setText(gift3NameText);

        // Hidden slots still get their texts and backgrounds set above; only the container's
        // visibility changes.
        gift1Layout.setVisibility(gift1Visibility);
        gift2Layout.setVisibility(gift2Visibility);
        gift3Layout.setVisibility(gift3Visibility);
    }

    @Override
    public void setTitle(String title) {
        titleText = title;
    }

    public void setSubTitle(String subTitle) {
        subTitleText = subTitle;
    }

    /**
     * Package-visible and read by the button wrapper each time the button is clicked.
     */
    View.OnClickListener buttonClickListener;

    public void setButtonClickListener(View.OnClickListener buttonClickListener) {
        this.buttonClickListener = buttonClickListener;
    }
}
