/*
 * Shows an info card with a title, two description lines, an icon and a confirm button that
 * dismisses it. The card's views are inflated and captured in createContentView, and the caller
 * then picks the learning-coin text or the star text by calling showLearnCoinInfo or showStarInfo;
 * each also logs an event.
 */
package com.solsabex.live.rtc.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsabex.live.rtc.R;
import com.solsabex.live.rtc.view.listener.OnSingleClickListener;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;

public class LiveCoinDialog extends FrameDialog {

    private TextView titleText;
    private TextView descText;
    private TextView desc1Text;
    private ImageView iconImage;

    @Override
    public View createContentView() {
        // The text and image views are kept in fields here so the show methods can fill them
        // later; before this runs they are null.
        View view = View.inflate(getActivityIn(), R.layout.dialog_live_coin, null);
        titleText = (TextView) view.findViewById(R.id.tv_title);
        descText = (TextView) view.findViewById(R.id.tv_desc);
        desc1Text = (TextView) view.findViewById(R.id.tv_desc1);
        iconImage = (ImageView) view.findViewById(R.id.iv_icon);
        // OnSingleClickListener delivers taps through onSingleClick, and the confirm button's only
        // action is dismiss.
        view.findViewById(R.id.tv_confirm).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    public void showLearnCoinInfo() {
        // A failure while filling the views, such as calling this before createContentView, is
        // printed and the event is still logged.
        try {
            titleText.setText("什么是学贝?");
            descText.setText("学贝是乐学的虚拟货币，可以通过老师发红包、学习行为等获得奖励，可以在学贝商城兑换精美礼品哦。");
            desc1Text.setText("玩偶、书包、精美礼品等你来兑换哦~");
            iconImage.setImageResource(R.drawable.icon_live_coin_dialog);
        } catch (Exception e) {
            e.printStackTrace();
        }
        BoxLogUtils.logEvent("hzxx3310");
    }

    public void showStarInfo() {
        // Same pattern as showLearnCoinInfo, with star text and icon and a different event name.
        try {
            titleText.setText("什么是星星?");
            descText.setText("星星是直播课的过程中发放的积分，可以反映宝贝们在课堂中的上课情况。每节课结束时，还能看到星星排行榜。");
            desc1Text.setText("悄悄告诉你，这个星星是小象布克脖子上的能量星哦~");
            iconImage.setImageResource(R.drawable.icon_live_star_dialog);
        } catch (Exception e) {
            e.printStackTrace();
        }
        BoxLogUtils.logEvent("hzxx3309");
    }
}
