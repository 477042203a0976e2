/*
 * Binds purchase products to grid cells for the new payment layout and keeps track of which cell
 * is selected. Each cell shows a struck-through original price, then either the coupon or the VIP
 * price with a matching label, a subtitle and an optional hot tag. Selection is drawn by swapping
 * the background and text colors. Each cell's click target carries its position as a tag, and the
 * shared listener passed in by the fragment reads it and calls setSelectedPosition, which redraws
 * the grid.
 */
package cn.cyvorio.androidaiclass.expand.arena.payment;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.expand.arena.bean.OnlinePaymentPKInfo;

import com.solsabex.framework.app.adapter.SingleTypeAdapter;

public class PaymentPKGridAdapter extends SingleTypeAdapter<OnlinePaymentPKInfo.PaymentPKItemInfo> {

    /**
     * Starts at 1, so the second product is selected before any tap.
     */
    private int selectedPosition = 1;
    /**
     * A single listener is shared by every cell; it tells cells apart by the position tag set in
     * getView.
     */
    private View.OnClickListener clickListener;
    public PaymentPKGridAdapter(Context context, View.OnClickListener clickListener) {
        super(context);
        this.clickListener = clickListener;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = View.inflate(context, R.layout.layout_payment_pk_grid_item, null);
            viewHolder.chooseProduct = view.findViewById(R.id.id_choose_product);
            viewHolder.productTag = (ImageView) view.findViewById(R.id.id_product_tag);
            viewHolder.originPrice = (TextView) view.findViewById(R.id.tv_originPrice);
            viewHolder.vipPrice = (TextView) view.findViewById(R.id.tv_vipPrice);
            viewHolder.time = (TextView) view.findViewById(R.id.tv_time);
            viewHolder.discountOrVip = (TextView) view.findViewById(R.id.id_discount_or_vip);
            viewHolder.background = (ImageView) view.findViewById(R.id.id_background);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

		// The strike-through flag is ORed in on every bind, so recycled views keep the other paint
		// flags and never lose the strike.
		viewHolder.originPrice.getPaint().setFlags(viewHolder.originPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        viewHolder.originPrice.setText("\u539f\u4ef7:" + "\u00a5" + getItem(i).price);
        // Discounted items show couponPrice with the discount label; all other items show vipPrice
        // with the member label.
        if(getItem(i).withDiscount){
            viewHolder.vipPrice.setText( "\u00a5" + getItem(i).couponPrice);
            viewHolder.discountOrVip.setText("(\u6298\u6263\u4ef7)");
        }else{
            viewHolder.vipPrice.setText("\u00a5" + getItem(i).vipPrice);
            viewHolder.discountOrVip.setText("(\u4f1a\u5458\u4ef7)");
        }
        viewHolder.time.setText(getItem(i).subTitle);
        // Only flag 1 and flag 2 set a tag image; other values leave the tag image unchanged.
        if (getItem(i).flag == 1) {// 热销
            viewHolder.productTag.setImageResource(R.drawable.ic_payment_hot);
        } else if (getItem(i).flag == 2) {// 抢购
            viewHolder.productTag.setImageResource(R.drawable.ic_payment_very_hot);
        }

        // The selected cell and the others swap the same two text colors, so the selection shows
        // in both the background and the text.
        if(i == selectedPosition){
            // 被选中的背景
            viewHolder.background.setBackgroundResource(R.drawable.ic_payment_product_gb_select);
            viewHolder.time.setTextColor(context.getResources().getColor(R.color.color_ff702a));
            viewHolder.vipPrice.setTextColor(context.getResources().getColor(R.color.color_339bfc));
            viewHolder.discountOrVip.setTextColor(context.getResources().getColor(R.color.color_339bfc));
        }else{
            // 未被选中的背景
            viewHolder.background.setBackgroundResource(R.drawable.ic_payment_product_bg);
            viewHolder.time.setTextColor(context.getResources().getColor(R.color.color_339bfc));
            viewHolder.vipPrice.setTextColor(context.getResources().getColor(R.color.color_ff702a));
            viewHolder.discountOrVip.setTextColor(context.getResources().getColor(R.color.color_ff702a));
        }

        // The position is stored under R.id.id_item_view, the key the fragment's grid listener
        // reads back.
        viewHolder.chooseProduct.setTag(R.id.id_item_view, i);
        viewHolder.chooseProduct.setOnClickListener(clickListener);

        return view;
    }

    /**
     * Calls notifyDataSetChanged so every visible cell is redrawn with the new selection colors.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Holds the looked-up child views of one cell so recycled views skip findViewById.
     */
    private static class ViewHolder {
        View chooseProduct;
        ImageView background , productTag;
        TextView originPrice , vipPrice , time , discountOrVip;
    }
}
