/*
 * Shows a dialog listing payment products through PaymentPKAdapter and reports the tapped item to
 * a registered listener. Callers set the items, the renew flag and the listener on the dialog. The
 * items and the renew flag are copied into the adapter only when the view is created, while the
 * listener is read at tap time. Tapping the rl_root view dismisses the dialog.
 */
package cn.cyvorio.androidaiclass.expand.arena.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.expand.arena.bean.OnlinePaymentPKInfo;
import cn.cyvorio.androidaiclass.expand.arena.payment.PaymentPKAdapter;

import com.cyvorio.rc.commons.xutils.FrameDialog;

import java.util.List;

public class PaymentPkDialog extends FrameDialog {
    private PaymentPKAdapter adapter;
    private List<OnlinePaymentPKInfo.PaymentPKItemInfo> items;
    private boolean renew;
    private LinearLayout layout;
    private PaymentPkDialog.OnProductItemClickListener itemClickListener;

    @Override
    public View onCreateView() {
        return View.inflate(getActivityIn(), R.layout.dialog_pk_payment, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        layout = (LinearLayout) view.findViewById(R.id.dialog_layout);
        ListView productList = (ListView) view.findViewById(R.id.dialog_product_list);
        // The adapter is created here, so it exists only after the view is built. setItems and
        // setRenew called later change the fields but not the list on screen.
        productList.setAdapter(adapter = new PaymentPKAdapter(getActivity()));
        productList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no listener set, taps do nothing.
                if (itemClickListener != null) {
                    OnlinePaymentPKInfo.PaymentPKItemInfo info = (OnlinePaymentPKInfo.PaymentPKItemInfo) adapter.getItem(position);
                    itemClickListener.onProductItemClick(info);
                }
            }
        });

        // For null or empty items the adapter gets neither the list nor the renew flag, so it
        // keeps its defaults.
        if (items != null && items.size() > 0) {
            adapter.setItems(items);
            adapter.setRenew(renew);
        }
        productList.requestLayout();
        view.findViewById(R.id.rl_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    public void setItems(List<OnlinePaymentPKInfo.PaymentPKItemInfo> items) {
        this.items = items;
    }

    public void setOnProductItemClickListener(PaymentPkDialog.OnProductItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setRenew(boolean renew) {
        this.renew = renew;
    }

    /**
     * Receives the product item at the tapped row.
     */
    public interface OnProductItemClickListener {
        void onProductItemClick(OnlinePaymentPKInfo.PaymentPKItemInfo info);
    }
}
