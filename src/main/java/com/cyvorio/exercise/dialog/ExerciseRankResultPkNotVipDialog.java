/*
 * Shows the result dialog for a player who is not a member and did not place in last week's PK
 * ranking, with reward counts, a message, a first-month price banner, and pay, membership and
 * close buttons. onCreateView inflates the layout and initViews caches every view, so each setter
 * works only after onCreateView has run. The setters only fill or hide views and attach listeners.
 * setRewardInfo and setCloseListener both set the pay button's listener, so whichever of them runs
 * last decides what it does.
 */
package com.cyvorio.exercise.dialog;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cyvorio.exercise.R;
import com.cyvorio.rc.commons.xutils.FrameDialog;

public class ExerciseRankResultPkNotVipDialog extends FrameDialog {

    private TextView messageView;

    private TextView pkNumView, coinNumView,cartoonNumView;
    private View payButton;
    private View closeButton;

    private TextView smoothVipPayView;//顺滑vip购买入口
    private FrameLayout smoothVipFirstBuyLayout;//顺滑vip首月购买优惠价格布局
    private TextView promotionPriceView;//顺滑vip优惠价格

    @Override
    public View onCreateView() {
        View rootView = View.inflate(getActivityIn(), R.layout.layout_exercise_rank_result_pk_not_vip, null);
        initViews(rootView);
        return rootView;
    }


    private void initViews(View view) {
        messageView = (TextView) view.findViewById(R.id.content);
        pkNumView = (TextView) view.findViewById(R.id.pk_num);
        coinNumView = (TextView) view.findViewById(R.id.coin_num);
        cartoonNumView = (TextView) view.findViewById(R.id.cartoon_num);
        payButton = view.findViewById(R.id.pay_btn);
        closeButton = view.findViewById(R.id.close_btn);
        smoothVipPayView = (TextView) view.findViewById(R.id.pay_smooth_vip);
        smoothVipFirstBuyLayout = (FrameLayout) view.findViewById(R.id.layout_smooth_vip_first_buy);
        promotionPriceView = (TextView) view.findViewById(R.id.tv_promotion_price);
    }

    /**
     * 设置奖励信息
     */
    public void setRewardInfo(int pkNum, int coinNum, int cartoonNum,View.OnClickListener pkClickListener) {
        // Each count shows as "x" plus the number, so 3 becomes "x3"; zero or a negative count
        // hides that view instead of showing "x0".
        if (pkNum > 0) {
            pkNumView.setText("x" + pkNum);
        } else {
            pkNumView.setVisibility(View.GONE);
        }
        if (coinNum > 0) {
            coinNumView.setText("x" + coinNum);
        } else {
            coinNumView.setVisibility(View.GONE);
        }

        if (cartoonNum > 0) {
            cartoonNumView.setText("x" + cartoonNum);
        } else {
            cartoonNumView.setVisibility(View.GONE);
        }

        // A null listener leaves whatever listener the pay button already had.
        if (pkClickListener != null) {
            payButton.setOnClickListener(pkClickListener);
        }
    }

    //顺滑vip首月优惠banner
    public void setFirstBuyPrice(int price){
        // A positive price fills the promotion text; zero or less hides the whole first-month
        // banner, not only the price.
        if (price>0){
            promotionPriceView.setText("首月仅"+price+"元");
        }else{
            smoothVipFirstBuyLayout.setVisibility(View.GONE);
        }
    }

    //开通顺滑VIP
    public void setPayVipListener(View.OnClickListener listener){
        smoothVipPayView.setOnClickListener(listener);
    }

    /**
     * 设置未上榜时的提示信息
     */
    public void setMessage(String tip) {
        // tip is placed inside a fixed sentence, so pass only the word that fills that gap.
        messageView.setText("亲，由于你未开通布克" + tip +
                "，\n在上周的PK赛你未能上榜。现在开通，\n可以获得惊喜礼包，助你冲刺榜首哦！");
    }

    public void setCloseListener(View.OnClickListener listener) {
        closeButton.setOnClickListener(listener);
        // This replaces the listener that setRewardInfo gave the pay button, so pay needs another
        // setRewardInfo call afterwards if it should do something else.
        payButton.setOnClickListener(listener);
    }
}
