/*
 * Shows a one-button reward dialog with a title, a subtitle and four reward counts. The setters
 * only store strings in fields, and onViewCreatedImpl copies them into the text views once. So the
 * setters must be called before the view is created, and later calls do not change what is shown.
 * A tap on the button goes to the listener from setClickListener, if one is set.
 */
package com.cyvorio.exercise.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cyvorio.exercise.R;
import com.cyvorio.rc.commons.xutils.FrameDialog;

public class ExerciseAccompanyGiftDialog extends FrameDialog {

    private TextView topTitleView;
    private TextView subTitleView;
    private TextView pkNumView;
    private TextView coinNumView;
    private TextView cartoonNumView;
    private TextView headFrameNumView;
    private Button singleButton;

    private String title;
    private String subTitle;
    private String pkNum;
    private String coinNum;
    private String cartoonNum;
    private String headFrameNum;
    View.OnClickListener clickListener;


    public ExerciseAccompanyGiftDialog() {

    }

    @Override
    public View onCreateView() {
        return View.inflate(getActivityIn(), R.layout.exercise_accompany_gift_layout, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        topTitleView = (TextView)view.findViewById(R.id.top_title);
        subTitleView = (TextView)view.findViewById(R.id.sub_title);
        pkNumView = (TextView)view.findViewById(R.id.pk_num);
        coinNumView = (TextView)view.findViewById(R.id.coin_num);
        cartoonNumView = (TextView)view.findViewById(R.id.cartoon_num);
        headFrameNumView = (TextView)view.findViewById(R.id.head_frame_num);
        // An unset field is still null here, which a TextView shows as empty text.
        topTitleView.setText(title);
        subTitleView.setText(subTitle);
        pkNumView.setText(pkNum);
        coinNumView.setText(coinNum);
        cartoonNumView.setText(cartoonNum);
        headFrameNumView.setText(headFrameNum);
        singleButton = (Button)view.findViewById(R.id.btn_single);
        singleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so it may be set after the view exists.
                if (clickListener != null)
                    clickListener.onClick(v);
            }
        });
    }

    /**
     * The counts arrive as ready-made text, so any number formatting is the caller's job.
     */
    public void setRewardNums(String pkNum, String coinNum, String cartoonNum, String headFrameNum) {
        this.pkNum = pkNum;
        this.coinNum = coinNum;
        this.cartoonNum = cartoonNum;
        this.headFrameNum = headFrameNum;
    }


    /**
     * Only stores the text for the top title view; the parent setTitle is not called.
     */
    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
