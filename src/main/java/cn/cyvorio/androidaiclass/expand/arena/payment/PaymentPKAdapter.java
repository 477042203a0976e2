/*
 * Fills one row per payment product with its original price, a discount or member price, a buy or
 * renew label and the item's subtitle. A single renew flag picks the label for all rows, and
 * changing it redraws the list.
 */
package cn.cyvorio.androidaiclass.expand.arena.payment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.expand.arena.bean.OnlinePaymentPKInfo;

import com.solsabex.framework.app.adapter.SingleTypeAdapter;

public class PaymentPKAdapter extends SingleTypeAdapter<OnlinePaymentPKInfo.PaymentPKItemInfo> {
    private boolean renew;

    public PaymentPKAdapter(Context context) {
        super(context);
    }

    public void setRenew(boolean renew) {
        this.renew = renew;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Each row is inflated once, and its text views are cached in a ViewHolder stored as the
        // row's tag. Recycled rows reuse that holder and only have their text reset.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.layout_payment_pk_item, null);
            viewHolder.originPriceView = convertView.findViewById(R.id.tv_originPrice);
            viewHolder.vipPriceView = convertView.findViewById(R.id.tv_vipPrice);
            viewHolder.openClassView = convertView.findViewById(R.id.lav_open_class);
            viewHolder.timeView = convertView.findViewById(R.id.tv_time);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.originPriceView.setText("原价:¥" + ((OnlinePaymentPKInfo.PaymentPKItemInfo) getItem(position)).price);
        // withDiscount selects the coupon price over the VIP price. For price "99", couponPrice
        // "79" and withDiscount true, the row reads original price ¥99 and discount price ¥79.
        if (((OnlinePaymentPKInfo.PaymentPKItemInfo) getItem(position)).withDiscount) {
            viewHolder.vipPriceView.setText("折扣价:¥" + ((OnlinePaymentPKInfo.PaymentPKItemInfo) getItem(position)).couponPrice);
        } else {
            viewHolder.vipPriceView.setText("会员价:¥" + ((OnlinePaymentPKInfo.PaymentPKItemInfo) getItem(position)).vipPrice);
        }
        if (this.renew) {
            viewHolder.openClassView.setText("续期");
        } else {
            viewHolder.openClassView.setText("购买");
        }
        // The time view shows the item's subTitle, not its title.
        viewHolder.timeView.setText(((OnlinePaymentPKInfo.PaymentPKItemInfo) getItem(position)).subTitle);
        return convertView;
    }

    private static class ViewHolder {
        TextView originPriceView;
        TextView vipPriceView;
        TextView openClassView;
        TextView timeView;
    }
}
