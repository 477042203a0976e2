/*
 * Shows a VIP purchase prompt with an icon, a title, a subtitle, a button and an optional
 * first-month promotion price. The views are looked up in onCreateView, so updateContent,
 * showPromotionPrice and setOkClickListener all depend on it having run first.
 */
package cn.cyvorio.androidaiclass.expand.arena.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyvorio.androidaiclass.R;

import com.cyvorio.rc.commons.xutils.FrameDialog;

public class StudyCardBuyVipDialog extends FrameDialog {

    private ImageView icon;
    private TextView title;
    private TextView subTitle;
    private TextView okButton;

    private TextView promotionPrice;
    private FrameLayout promotionLayout;
    private String extraText;


    public void setExtraText(String extraText) {
        this.extraText = extraText;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            v.getId();
        }
    };

    @Override
    public View onCreateView() {
        View view = View.inflate(getActivityIn(), R.layout.study_card_buy_vip_dialog, null);
        okButton = view.findViewById(R.id.btn_ok);
        icon = view.findViewById(R.id.icon);
        title = view.findViewById(R.id.title);
        subTitle = view.findViewById(R.id.sub_title);
        promotionLayout = view.findViewById(R.id.layout_smooth_vip_first_buy);
        promotionPrice = view.findViewById(R.id.tv_promotion_price);
        okButton.setOnClickListener(clickListener);
        return view;
    }

    /**
     * 设置推广会员的价格
     * @param price
     */
    public void showPromotionPrice(int price) {
        // A positive price shows the promotion row. For example, 30 yields text meaning "first
        // month only 30 yuan". Zero or a negative price hides the row.
        if(price > 0) {
            promotionPrice.setText("首月仅" + price + "元");
            promotionLayout.setVisibility(View.VISIBLE);
        } else {
            promotionLayout.setVisibility(View.GONE);
        }
    }

    public void updateContent(int iconResID, String infoTitle, String infoSubTitle, String okButtonText) {

        icon.setImageResource(iconResID);
        // An empty or null title or subtitle hides its view. A non-empty one only sets the text
        // and leaves the view's visibility as it is.
        if (TextUtils.isEmpty(infoTitle)) {
            title.setVisibility(View.GONE);
        } else {
            title.setText(infoTitle);
        }

        if (TextUtils.isEmpty(infoSubTitle)) {
            subTitle.setVisibility(View.GONE);
        } else {
            subTitle.setText(infoSubTitle);
        }

        okButton.setText(okButtonText);
    }

    /**
     * Replaces the listener that onCreateView set on the button. The given listener is called with
     * the tapped button on each click, so it must not be null.
     */
    public void setOkClickListener(final View.OnClickListener listener) {
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });
    }
}
