/*
 * Compound view that inflates a layout holding an icon and a text label into itself, then lets
 * callers change the image resource and the label text through two setters.
 */
package com.solsabex.live.rtc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsabex.live.rtc.R;

public class IconScoreView extends RelativeLayout {

    private ImageView iconView;
    private TextView textView;

    public IconScoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public IconScoreView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }


    /**
     * Both constructors call this after super, so the child references are filled before setIcon
     * or setText can run.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.live_score_view, this);
        iconView = findViewById(R.id.iv_icon);
        textView = findViewById(R.id.text);
    }


    public void setIcon(int resId) {
        iconView.setImageResource(resId);
    }

    public void setText(String text) {
        textView.setText(text);
    }

}
