/*
 * Two-button dialog that fills a title, a body and two button labels from showContent, and routes
 * each button's click to the matching OnCallBack method. showContent must run after
 * createContentView has found the views.
 */
package com.solsabex.live.rtc.dialog;

import android.view.View;
import android.widget.TextView;

import com.solsabex.live.rtc.R;

public class CommonDialog extends FrameDialog {
    private TextView titleText,contentText,leftText,rightText;
    @Override
    public View createContentView() {
        View view = View.inflate(getActivityIn(), R.layout.layout_net_error_dialog, null);
        titleText = (TextView) view.findViewById(R.id.tv_title);
        contentText = (TextView) view.findViewById(R.id.tv_content);
        leftText = (TextView) view.findViewById(R.id.tv_left);
        rightText = (TextView) view.findViewById(R.id.tv_right);
        return view;
    }

    /**
     * Each call replaces both click listeners, so only the latest callBack receives clicks.
     * callBack is captured and invoked only when a button is tapped.
     */
    public void showContent(String title,String content,String left,String right,final OnCallBack callBack){
        titleText.setText(title);
        rightText.setText(right);
        contentText.setText(content);
        leftText.setText(left);
        leftText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.onLeftClick();
            }
        });
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.onRightClick();
            }
        });

    }

    public interface OnCallBack{
        void onLeftClick();
        void onRightClick();
    }

}
