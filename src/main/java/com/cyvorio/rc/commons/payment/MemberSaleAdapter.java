/*
 * Binds each member product in a purchase dialog list to its item row. convert passes each row to
 * bindProductInfo, which reads fixed positions of productDescList for the tag and discount texts.
 * It shows the price as a whole number and switches the colors and backgrounds to match the item's
 * selected flag.
 */
package com.cyvorio.rc.commons.payment;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.payment.OnlineMemberSalePageInfo;
import com.cyvorio.rc.commons.recyclerview.recyclerviewadapter.BaseQuickAdapter;
import com.cyvorio.rc.commons.recyclerview.recyclerviewadapter.BaseViewHolder;

// 会员售卖商品列表适配器
class MemberSaleAdapter extends BaseQuickAdapter<OnlineMemberSalePageInfo.MemberProductInfo, BaseViewHolder> {

    private Fragment fragment;

    public MemberSaleAdapter(Fragment fragment) {
        super(R.layout.dialog_member_sale_item);
        this.fragment = fragment;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, OnlineMemberSalePageInfo.MemberProductInfo productInfo) {
        bindProductInfo(baseViewHolder, productInfo);
    }

    protected void bindProductInfo(BaseViewHolder helper, OnlineMemberSalePageInfo.MemberProductInfo item) {
        LinearLayout llItemBg = helper.getView(R.id.ll_item_bg);
        TextView tvDiscount = helper.getView(R.id.tv_item_discount);
        // Entry 4 of productDescList holds the discount text; it is shown only if the list has at
        // least five entries and that entry is non-empty.
        if (item.productDescList.size() >= 5 && !TextUtils.isEmpty(item.productDescList.get(4))) {
            tvDiscount.setText(item.productDescList.get(4));
            tvDiscount.setVisibility(View.VISIBLE);
        } else {
            tvDiscount.setVisibility(View.GONE);
        }

        TextView tvTag = helper.getView(R.id.tv_item_tag);
        tvTag.setVisibility(item.isPromotion ? View.VISIBLE : View.GONE);
        // The tag text is entry 0 of productDescList; an empty list or an empty entry hides the
        // tag.
        if (item.productDescList.size() >= 1 && !TextUtils.isEmpty(item.productDescList.get(0))) {
            tvTag.setText(item.productDescList.get(0));
            tvTag.setVisibility(View.VISIBLE);
        } else {
            tvTag.setVisibility(View.GONE);
        }

        TextView tvName = helper.getView(R.id.tv_item_name);
        tvName.setText(item.title);

        TextView tvPrice = helper.getView(R.id.tv_item_price);
        // The discount price goes through Double and intValue, so the fraction is cut off: 29.9
        // shows as 29.
        tvPrice.setText(Double.valueOf(item.discountPrice).intValue() + "");

        TextView tvPriceLogo = helper.getView(R.id.tv_item_price_logo);

        // Selected rows use orange #FF6E45 highlights and the others use grey #A2B1BF. Each branch
        // sets every color and background, so a reused row keeps none of its previous item's
        // state.
        if (item.selected) {
            tvTag.setBackgroundResource(R.drawable.corner_10_bottom_ff6e45);
            tvTag.setTextColor(Color.parseColor("#FFFFFF"));
            llItemBg.setBackgroundResource(R.drawable.bg_corner_10_fff8f5_stroke_1_ff6e45);

            tvName.setTextColor(Color.parseColor("#3A4961"));
            tvPrice.setTextColor(Color.parseColor("#FF6E45"));
            tvPriceLogo.setTextColor(Color.parseColor("#FF6E45"));
        } else {
            tvTag.setBackgroundResource(R.color.transparent);
            tvTag.setTextColor(Color.parseColor("#A2B1BF"));
            llItemBg.setBackgroundResource(R.drawable.bg_corner_10_stroke_1_e6eaed);

            tvName.setTextColor(Color.parseColor("#A2B1BF"));
            tvPrice.setTextColor(Color.parseColor("#A2B1BF"));
            tvPriceLogo.setTextColor(Color.parseColor("#A2B1BF"));
        }
    }


}
