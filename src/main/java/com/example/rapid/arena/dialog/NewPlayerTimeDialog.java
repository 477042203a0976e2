/*
 * Shows a countdown for a new player as separate digit cells for hours, minutes and seconds, with
 * a single button that closes the dialog. onCreateView binds the views; setRemainingTime and
 * applyTheme then write into them, so both must be called after onCreateView. Times under 24 hours
 * turn the digits to the color_f14c3a color.
 */
package com.example.rapid.arena.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvorio.rc.commons.xutils.DateUtil;
import com.cyvorio.rc.commons.xutils.FrameDialog;

import java.util.List;

public class NewPlayerTimeDialog extends FrameDialog{
    private TextView hourDigit0;
    private TextView hourDigit1;
    private TextView hourDigit2;
    private TextView minDigit0;
    private TextView minDigit1;
    private TextView secDigit0;
    private TextView secDigit1;

    private View contentLayout;
    private View timeContainer;
    private View knowButton;
    private ImageView timeIcon;
    private ImageView knowButtonBg;


    @Override
    public View onCreateView() {
        View view = View.inflate(getActivityIn(), com.example.rapid.arena.R.layout.arena_dialog_ability_new_player_time, null);
        hourDigit0 = (TextView)view.findViewById(com.example.rapid.arena.R.id.hour_txt_0);
        hourDigit1 = (TextView)view.findViewById(com.example.rapid.arena.R.id.hour_txt_1);
        hourDigit2 = (TextView)view.findViewById(com.example.rapid.arena.R.id.hour_txt_2);
        minDigit0 = (TextView)view.findViewById(com.example.rapid.arena.R.id.min_txt_0);
        minDigit1 = (TextView)view.findViewById(com.example.rapid.arena.R.id.min_txt_1);
        secDigit0 = (TextView)view.findViewById(com.example.rapid.arena.R.id.sec_txt_0);
        secDigit1 = (TextView)view.findViewById(com.example.rapid.arena.R.id.sec_txt_1);

        contentLayout = view.findViewById(com.example.rapid.arena.R.id.content_layout);
        timeContainer = view.findViewById(com.example.rapid.arena.R.id.ability_new_player_time_container);
        timeIcon = (ImageView)view.findViewById(com.example.rapid.arena.R.id.ability_new_player_time_icon);
        knowButton = view.findViewById(com.example.rapid.arena.R.id.i_konw_btn);
        knowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        knowButtonBg = (ImageView)view.findViewById(com.example.rapid.arena.R.id.i_konw_btn_bg);
        return view;
    }

    @Override
    public void onViewCreatedImpl(View contentView, Bundle savedInstanceState) {
        super.onViewCreatedImpl(contentView, savedInstanceState);
        // Tints the dialog's root view with color_black_20 behind the content layout.
        getRootView().setBackgroundColor(getActivityIn().getResources()
                .getColor(com.example.rapid.arena.R.color.color_black_20));
    }

    /**
     * Takes the remaining time as an int and splits it with DateUtil.toHourMinuteSecond into a
     * list read as hours, minutes and seconds at indexes 0, 1 and 2.
     */
    public void setRemainingTime(int remainingTime){
        List digitList = DateUtil.toHourMinuteSecond(remainingTime);
        // Hours are padded to three digits so each cell gets one character; for a list of 25, 1, 1
        // the cells read 0 2 5, 0 1 and 0 1.
        String hourStr = String.format("%03d", digitList.get(0));
        String minStr = String.format("%02d", digitList.get(1));
        String secStr = String.format("%02d", digitList.get(2));
        hourDigit0.setText(hourStr.substring(0, 1));
        hourDigit1.setText(hourStr.substring(1, 2));
        // Takes everything from index 2 onward, so an hour count above 999 puts all of its extra
        // digits in the last hour cell.
        hourDigit2.setText(hourStr.substring(2, hourStr.length()));
        minDigit0.setText(minStr.substring(0, 1));
        minDigit1.setText(minStr.substring(1, minStr.length()));
        secDigit0.setText(secStr.substring(0, 1));
        secDigit1.setText(secStr.substring(1, secStr.length()));
        // The unboxing cast works because the raw list holds Integer hour values. Below 24 hours
        // all seven digit cells get the same text color.
        if((int)digitList.get(0) < 24){
            int textColor = getActivityIn().getResources().getColor(com.example.rapid.arena.R.color.color_f14c3a);
            hourDigit0.setTextColor(textColor);
            hourDigit1.setTextColor(textColor);
            hourDigit2.setTextColor(textColor);
            minDigit0.setTextColor(textColor);
            minDigit1.setTextColor(textColor);
            secDigit0.setTextColor(textColor);
            secDigit1.setTextColor(textColor);
        }
    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
    }

    /**
     * Applies resource ids for each themed part. The same digit background is used for all seven
     * cells.
     */
    public void applyTheme(int contentLayoutBg, int timeIconDrawableId, int timeViewBg, int digitBg, int knowBtnBgDrawable){
        contentLayout.setBackgroundResource(contentLayoutBg);
        timeIcon.setImageResource(timeIconDrawableId);
        timeContainer.setBackgroundResource(timeViewBg);
        hourDigit0.setBackgroundResource(digitBg);
        hourDigit1.setBackgroundResource(digitBg);
        hourDigit2.setBackgroundResource(digitBg);
        minDigit0.setBackgroundResource(digitBg);
        minDigit1.setBackgroundResource(digitBg);
        secDigit0.setBackgroundResource(digitBg);
        secDigit1.setBackgroundResource(digitBg);
        knowButtonBg.setImageResource(knowBtnBgDrawable);
    }

}
