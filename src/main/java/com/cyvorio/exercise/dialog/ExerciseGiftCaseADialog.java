/*
 * Shows a purchase offer dialog with reward counts, a pay button, a membership button, a
 * first-month price and an optional seasonal tip. onCreateView inflates the layout, and bindViews
 * caches the views and makes the close button dismiss. The setters then write straight into those
 * views, so they must run after the view exists. onCreateImpl reads a stored activity flag to
 * choose the tip and records a show event when a log key was set beforehand. The membership button
 * wrapper records a click event with the same key.
 */
package com.cyvorio.exercise.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsabex.framework.utils.AppPreferences;
import com.cyvorio.exercise.R;
import com.cyvorio.rc.commons.payment.log.MemberLogUtils;
import com.cyvorio.rc.commons.widgets.FakeTextView;
import com.cyvorio.rc.commons.xutils.FrameDialog;
import com.cyvorio.rc.commons.xutils.Utils;

public class ExerciseGiftCaseADialog extends FrameDialog {

    private ImageView closeButton;
    private ImageView iconView;
    private TextView pkNumView;
    private TextView coinNumView;
    private TextView cartoonNumView;
    private FakeTextView topTitleView;
    private TextView titleView;
    private TextView payButton;
    private TextView sprintTipView;
    private TextView smoothVipButton;
    private FrameLayout firstBuyLayout;
    private TextView promotionPriceView;
    private RelativeLayout bottomCaseALayout;
    private RelativeLayout bottomCaseBcdLayout;
    private TextView bottomLeftView;
    private TextView bottomRightView;

    /**
     * Must be set through setLogKey before onCreateImpl for the show event to be logged; the click
     * wrapper reads it at click time.
     */
    private String logKey;

    private int[] backgroundIds = {
            R.drawable.exercise_pay_bg_00,
            R.drawable.exercise_pay_bg_01,
            R.drawable.exercise_pay_bg_02,
            R.drawable.exercise_pay_bg_03,
            R.drawable.exercise_pay_bg_04,
            R.drawable.exercise_pay_bg_05,
            R.drawable.exercise_pay_bg_06,
            R.drawable.exercise_pay_bg_07,
            R.drawable.exercise_pay_bg_08,
            R.drawable.exercise_pay_bg_09,
            R.drawable.exercise_pay_bg_10,
            R.drawable.exercise_pay_bg_11,
            R.drawable.exercise_pay_bg_12,
            R.drawable.exercise_pay_bg_13,
            R.drawable.exercise_pay_bg_14,
            R.drawable.exercise_pay_bg_15,
            R.drawable.exercise_pay_bg_16,
            R.drawable.exercise_pay_bg_17,
            R.drawable.exercise_pay_bg_18,
            R.drawable.exercise_pay_bg_19,
            R.drawable.exercise_pay_bg_20,
            R.drawable.exercise_pay_bg_21,
            R.drawable.exercise_pay_bg_22,
            R.drawable.exercise_pay_bg_23,
    };

    public void setLogKey(String logKey) {
        this.logKey = logKey;
    }

    @Override
    public View onCreateView() {
        // With no host activity there is nothing to inflate, so a null view is returned and no
        // fields are bound.
        if (getActivityIn() == null) {
            return null;
        }
        View view = View.inflate(getActivityIn(), R.layout.exercise_gift_dialog, null);
        bindViews(view);
        return view;
    }

    public void bindViews(View view) {
        iconView = view.findViewById(R.id.icon);
        topTitleView = view.findViewById(R.id.top_title);
        titleView = view.findViewById(R.id.title);
        payButton = view.findViewById(R.id.pay_btn);
        closeButton = view.findViewById(R.id.close_btn);
        pkNumView = view.findViewById(R.id.pk_num);
        coinNumView = view.findViewById(R.id.coin_num);
        cartoonNumView = view.findViewById(R.id.cartoon_num);
        // setCloseClickListener replaces this listener, so a caller's listener must dismiss the
        // dialog itself if it should close.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        sprintTipView = view.findViewById(R.id.tv_final_sprint_tip);
        smoothVipButton = view.findViewById(R.id.pay_smooth_vip);
        firstBuyLayout = view.findViewById(R.id.layout_smooth_vip_first_buy);
        promotionPriceView = view.findViewById(R.id.tv_promotion_price);
        bottomCaseALayout = view.findViewById(R.id.rl_bottom_case_a);
        bottomCaseBcdLayout = view.findViewById(R.id.rl_bottom_case_bcd);
        bottomLeftView = view.findViewById(R.id.tv_case_bcd_bottom_left);
        bottomRightView = view.findViewById(R.id.tv_case_bcd_bottom_right);
    }

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        // The stored int flag chooses the tip; updateSprintTip uses sprintTipView, so bindViews
        // must have run first.
        updateSprintTip(AppPreferences.getIntValue("activity_flag"));
        if (!TextUtils.isEmpty(logKey)) {
            MemberLogUtils.logShow(logKey);
        }
    }

    public void setRewardCounts(int pkCount, int coinCount, int cartoonCount) {
        // Each count is shown with an x prefix, e.g. a count of 3 is shown as x3.
        pkNumView.setText("x" + pkCount);
        coinNumView.setText("x" + coinCount);
        cartoonNumView.setText("x" + cartoonCount);
        // An isVip of 0 picks the open-membership label; any other value picks the upgrade label.
        if (Utils.getCurrentUser().isVip == 0) {
            smoothVipButton.setText("开通会员免费学");
        } else {
            smoothVipButton.setText("升级会员免费学");
        }
    }

    public void setContent(int iconResId, String topTitle, String title, String payText) {
        iconView.setImageResource(iconResId);
        topTitleView.setText(topTitle);
        titleView.setText(title);
        payButton.setText(payText);
    }

    public void setPromotionPrice(int price) {
        // A positive price, e.g. 9, goes into the price line with 9 in it. Zero or a negative
        // price hides the whole first-buy block, and nothing in this class shows it again.
        if (price > 0) {
            promotionPriceView.setText("首月仅" + price + "元");
        } else {
            firstBuyLayout.setVisibility(View.GONE);
        }
    }

    public void setPayClickListener(View.OnClickListener clickListener) {
        payButton.setOnClickListener(clickListener);
    }

    public void setSmoothVipClickListener(final View.OnClickListener vipListener) {
        smoothVipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is logged and the view tagged before the caller's listener runs, so
                // vipListener can read the key from the view's tag. vipListener must not be null.
                if (!TextUtils.isEmpty(logKey)) {
                    MemberLogUtils.logClick(logKey);
                    v.setTag(logKey);
                }
                vipListener.onClick(v);
            }
        });
    }

    public void setCloseClickListener(View.OnClickListener clickListener) {
        closeButton.setOnClickListener(clickListener);
    }

    private void updateSprintTip(int mode) {
        // Only modes 0 to 2 are handled; any other value leaves the tip as the layout defines it.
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

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
    }

}
