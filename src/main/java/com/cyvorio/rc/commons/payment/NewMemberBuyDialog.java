/*
 * Shows a member purchase dialog after a trial ends. Once the sale page arrives it shows one of
 * two layouts: a trial card offer when the server returns at least one card and comeFrom is not
 * 23, otherwise a horizontal list of member products. It can also show an activity banner. The
 * chosen product and card live in fields shared by the click handlers, the network callbacks and
 * openPaymentFragment. Action type 0 fetches the sale page and action type 200 posts the card use,
 * and onGet and onFail branch on the same numbers. Every call to MemberDialogOptsListener is
 * followed by dismiss.
 */
package com.cyvorio.rc.commons.payment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solsabex.framework.app.fragment.AnimType;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.bean.KeyValuePair;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.utils.AppPreferences;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.payment.OnlineMemberSalePageInfo;
import com.cyvorio.rc.commons.payment.log.MemberLogUtils;
import com.cyvorio.rc.commons.recyclerview.recyclerviewadapter.BaseQuickAdapter;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.commons.xutils.CommonOnlineServices;
import com.cyvorio.rc.commons.xutils.FrameDialog;
import com.cyvorio.rc.commons.xutils.WebUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 会员选购
 */

public class NewMemberBuyDialog extends FrameDialog {
    /**
     * Optional: each callback is null-checked, so the dialog still dismisses when no listener was
     * set.
     */
    private MemberDialogOptsListener optsListener;
    private ImageView closeIcon;
    private TextView titleView;
    private RelativeLayout memberLayout;
    private TextView memberSubmitView;
    private TextView buyCurrentView;
    private LinearLayout protocolLayout;
    private TextView buyProtocolView;
    private TextView renewalProtocolView;
    private TextView itemsDescView;
    private RecyclerView itemsRecyclerView;
    private MemberSaleAdapter saleAdapter;

    private RelativeLayout experienceLayout;
    private TextView experienceSubmitView;
    private TextView experienceTitleView;

    private View clockinBannerView;
    private TextView clockinBannerTagView;
    private TextView clockinBannerDescView;
    private TextView clockinBannerBtnView;

    /**
     * Null until the action 0 response reaches onGet, and stays null if that request fails;
     * openPaymentFragment treats null as not loaded and falls back to onBuyCurrent.
     */
    private OnlineMemberSalePageInfo salePageInfo;
    /**
     * The product whose selected flag is true, first taken from the server's flags in onGet and
     * replaced on each item click; while null, the submit button does nothing.
     */
    private OnlineMemberSalePageInfo.MemberProductInfo selectedProduct;
    /**
     * First entry of memberCardList, set only in the trial card branch of onGet; action 200 posts
     * its id and picks the endpoint by its type.
     */
    private OnlineMemberSalePageInfo.MemberCardInfo cardInfo;

    /**
     * Read from the payment_come_from argument; it picks the title text, and the value 23 forces
     * the product list even when cards exist.
     */
    private int comeFrom;
    private String payChannel;
    private String pageChannelId;
    /**
     * Read from app preferences rather than the arguments, and sent only with the activity banner
     * events.
     */
    private String pageChannelLog;

    @Override
    public View onCreateView() {
        View dialogView = View.inflate(getActivityIn(), R.layout.dialog_new_member_buy, null);
        closeIcon = dialogView.findViewById(R.id.iv_close_icon);
        titleView = dialogView.findViewById(R.id.tv_title);
        memberLayout = dialogView.findViewById(R.id.rl_member);
        memberSubmitView = dialogView.findViewById(R.id.tv_member_submit);
        buyCurrentView = dialogView.findViewById(R.id.tv_member_buy_current);
        protocolLayout = dialogView.findViewById(R.id.ll_protocol);
        buyProtocolView = dialogView.findViewById(R.id.tv_member_buy_protocol);
        renewalProtocolView = dialogView.findViewById(R.id.tv_member_renewal_protocol);
        itemsDescView = dialogView.findViewById(R.id.tv_member_items_desc);
        itemsRecyclerView = dialogView.findViewById(R.id.rv_member_items);

        experienceLayout = dialogView.findViewById(R.id.rl_experience);
        experienceSubmitView = dialogView.findViewById(R.id.tv_experience_submit);
        experienceTitleView = dialogView.findViewById(R.id.tv_experience_title);

        clockinBannerView = dialogView.findViewById(R.id.iv_member_clockin_banner);
        clockinBannerTagView = dialogView.findViewById(R.id.iv_member_clockin_banner_tag);
        clockinBannerDescView = dialogView.findViewById(R.id.iv_member_clockin_banner_desc);
        clockinBannerBtnView = dialogView.findViewById(R.id.iv_member_clockin_banner_btn);

        return dialogView;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // These keys are read once here; the whole argument bundle is later copied into the
        // payment fragment, so keys passed by the caller reach it too.
        comeFrom = getArguments().getInt("payment_come_from");
        payChannel = getArguments().getString("payment_channel");
        pageChannelId = getArguments().getString("pageChannelId");
        pageChannelLog = AppPreferences.getStringValue("payment_channel_log");

        // 17, 96 and 105 each get their own trial-ended title; any other value gets the default
        // one.
        if (comeFrom == 17) {
            titleView.setText("试读已结束");
        } else if (comeFrom == 96) {
            titleView.setText("试听已结束");
        }
        else if (comeFrom == 105) {
            titleView.setText("试看已结束");
        }else {
            titleView.setText("试学已结束");
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivityIn(), LinearLayoutManager.HORIZONTAL, false);
        itemsRecyclerView.setLayoutManager(layoutManager);
        saleAdapter = new MemberSaleAdapter(this);
        itemsRecyclerView.setAdapter(saleAdapter);
        // Single select: every flag is rewritten so only the tapped position stays true. For
        // example, tapping position 1 of three products leaves false, true, false and makes item 1
        // the selected product. The whole list is then redrawn so the highlight moves.
        saleAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                for (int i = 0; i < salePageInfo.memberProductList.size(); i++) {
                    salePageInfo.memberProductList.get(i).selected = (i == position);
                    if (i == position) {
                        selectedProduct = salePageInfo.memberProductList.get(i);
                    }
                }
                refreshProductDesc();
                adapter.notifyDataSetChanged();
            }
        });

        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != optsListener)
                    optsListener.onCancel();

                // cardInfo is set only in the trial card branch of onGet, so the close event
                // carries a card id only in that mode.
                if (null != cardInfo) {
                    HashMap<String, String> log = new HashMap<>();
                    log.put("cardID", cardInfo.id);
                    BoxLogUtils.logEvent("hzxx3131", log, true);
                }


                dismiss();
            }
        });

        memberSubmitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPaymentFragment();
                MemberLogUtils.logClick(pageChannelId);
            }
        });

        buyCurrentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != optsListener)
                    optsListener.onBuyCurrent();
                dismiss();
            }
        });

        experienceSubmitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the card-use request that onProcess handles under action 200; the dialog
                // stays open until onGet reports success.
                loadData(200, 2);


                HashMap<String, String> log = new HashMap<>();
                log.put("cardID", cardInfo.id);
                BoxLogUtils.logEvent("hzxx3130", log, true);
            }
        });

        buyProtocolView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebUtils.openHybridInMain(NewMemberBuyDialog.this, CommonOnlineServices.getMemberServiceAgreementUrl());
            }
        });

        renewalProtocolView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebUtils.openHybridInMain(NewMemberBuyDialog.this, CommonOnlineServices.getMemberRenewUrl());
            }
        });

        // Started after every view, adapter and listener above is in place, since onGet writes
        // into these views and the adapter.
        loadDefaultData(2);
        MemberLogUtils.logShow(pageChannelId);
    }

    @Override
    public BaseObject onProcess(int actionType, int load_type, Object... params) {
        // Action 0 fetches the sale page into a new OnlineMemberSalePageInfo. Action 200 posts the
        // current card id, choosing the endpoint by whether the card type is 2. Any other action
        // goes to the base class.
        if (0 == actionType) {
            return new DataAcquirer<OnlineMemberSalePageInfo>().get(CommonOnlineServices.getMemberSalePageUrl(),
                    new OnlineMemberSalePageInfo());
        } else if (200 == actionType) {
            String url = CommonOnlineServices.getUseMemberCardUrl(2 == cardInfo.type);
            ArrayList<KeyValuePair> keyValuePairs = new ArrayList<>();
            keyValuePairs.add(new KeyValuePair("id", cardInfo.id));
            return new DataAcquirer<BaseObject>().post(url, keyValuePairs, new BaseObject());
        }
        return super.onProcess(actionType, load_type, params);
    }

    @Override
    public void onGet(int actionType, int load_type, BaseObject responseInfo, Object... params) {
        super.onGet(actionType, load_type, responseInfo, params);
        if (0 == actionType) {
            salePageInfo = (OnlineMemberSalePageInfo) responseInfo;
            // Trial card mode wins whenever any card exists, unless comeFrom is 23, and only the
            // first card is offered.
            if (salePageInfo.memberCardList.size() > 0 && 23 != comeFrom) {
                experienceLayout.setVisibility(View.VISIBLE);
                memberLayout.setVisibility(View.GONE);
                cardInfo = salePageInfo.memberCardList.get(0);
                experienceTitleView.setText(cardInfo.title);

                HashMap<String, String> log = new HashMap<>();
                log.put("cardID", cardInfo.id);
                BoxLogUtils.logEvent("hzxx3129", log, true);
            } else {
                memberLayout.setVisibility(View.VISIBLE);
                experienceLayout.setVisibility(View.GONE);
                saleAdapter.setNewData(salePageInfo.memberProductList);
                // The initial selection comes from the server: the first product flagged selected
                // wins. If none is flagged, selectedProduct stays as it was, which is null on the
                // first load.
                for (int i = 0; i < salePageInfo.memberProductList.size(); i++) {
                    if (salePageInfo.memberProductList.get(i).selected) {
                        selectedProduct = salePageInfo.memberProductList.get(i);
                        break;
                    }
                }
                refreshProductDesc();
            }

            // The banner is filled in only when activity info is present, and its show event is
            // logged whether or not isShow makes it visible.
            if (null != salePageInfo.memberActInfo) {
                HashMap<String, String> log = new HashMap<>();
                log.put("activityId", salePageInfo.memberActInfo.id);
                log.put("pageChannel", pageChannelLog);
                BoxLogUtils.logEvent("hzxx3247", log, true);

                clockinBannerView.setVisibility(salePageInfo.memberActInfo.isShow ? View.VISIBLE : View.GONE);
                clockinBannerTagView.setText(salePageInfo.memberActInfo.tag);
                clockinBannerDescView.setText(salePageInfo.memberActInfo.desc);
                clockinBannerBtnView.setText(salePageInfo.memberActInfo.buttonName);

                clockinBannerBtnView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HashMap<String, String> log = new HashMap<>();
                        log.put("activityId", salePageInfo.memberActInfo.id);
                        log.put("pageChannel", pageChannelLog);
                        BoxLogUtils.logEvent("hzxx3248", log, true);

                        // Opens the jump URL through the parent fragment, so getParent() must be a
                        // BaseUIFragment at this point or the cast throws.
                        WebUtils.openHybridInMain((BaseUIFragment) getParent(), salePageInfo.memberActInfo.jumpUrl);
                    }
                });
            }
        } else if (200 == actionType) {
            // Action 200 means the trial card was applied; the listener is told and the dialog
            // closes.
            if (null != optsListener)
                optsListener.onExperienceCardUsed();
            dismiss();
        }
    }

    @Override
    public void onFail(int actionType, int load_type, BaseObject baseObject, Object... params) {
        super.onFail(actionType, load_type, baseObject, params);
        // Only a failed sale page load hides the description, protocol links and submit button.
        // INVISIBLE keeps their space, so the layout does not shift.
        if (0 == actionType) {
            itemsDescView.setVisibility(View.INVISIBLE);
            protocolLayout.setVisibility(View.INVISIBLE);
            memberSubmitView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shows the second entry of the selected product's description list. For example, ["a", "b"]
     * shows "b", while a one-element list or an empty second entry hides the text. Nothing changes
     * while no product is selected.
     */
    private void refreshProductDesc() {
        if (null != itemsDescView && null != selectedProduct) {
            if (selectedProduct.productDescList.size() >= 2 && !TextUtils.isEmpty(selectedProduct.productDescList.get(1))) {
                itemsDescView.setVisibility(View.VISIBLE);
                itemsDescView.setText(selectedProduct.productDescList.get(1));
            } else {
                itemsDescView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 跳转到支付流程
     */
    private void openPaymentFragment() {
        // A null sale page means the load failed or has not returned, so the purchase falls back
        // to the caller's current-item purchase.
        if (null == salePageInfo) {
            if (null != optsListener)
                optsListener.onBuyCurrent();
            dismiss();
            return;
        }
        if (null == selectedProduct) {
            return;
        }
        MemberPaymentFragment fragment = BaseUIFragment.newFragment(
                getActivity(), MemberPaymentFragment.class);

        // Starts from a copy of the dialog's own arguments, then overrides the payment keys. The
        // product id goes under two keys, and an empty channel defaults to wx.
        Bundle arguments = new Bundle(getArguments());
        arguments.putString("payment_exchange_product_name", selectedProduct.title);
        arguments.putString("productID", selectedProduct.productId);
        arguments.putString("payment_exchage_product_id", selectedProduct.productId);
        arguments.putInt("payment_come_from", comeFrom);
        arguments.putString("payment_channel", TextUtils.isEmpty(payChannel) ? "wx" : payChannel);
        arguments.putInt("pay_way", 1);
        arguments.putInt("payment_type", 1);
        // 2 for pure-sign products, otherwise 1.
        arguments.putInt("payment_for_smooth_vip_type", selectedProduct.isPureSign ? 2 : 1);

        fragment.setAnimationType(AnimType.ANIM_NONE);
        fragment.setArguments(arguments);
        // A failed payment is reported to the listener as onCancel, not as a separate failure.
        fragment.setOnPayCallBackListener(new MemberPaymentFragment.OnPayCallBackListener() { //支付成功或失败均关闭dialog
            @Override
            public void onPaySuccess() {
                if (null != optsListener)
                    optsListener.onPaySuccess();
                dismiss();
            }

            @Override
            public void onPayFail() {
                if (null != optsListener)
                    optsListener.onCancel();
                dismiss();
            }
        });
        showFragment(fragment);
    }

    public void setOptsListener(MemberDialogOptsListener listener) {
        optsListener = listener;
    }

    public interface MemberDialogOptsListener {
        public void onCancel();//取消购买

        public void onExperienceCardUsed();//使用体验卡

        public void onPaySuccess();//直接购买支付成功

        /**
         * Called by the buy-current button and by openPaymentFragment when the sale page never
         * loaded.
         */
        public void onBuyCurrent();
    }
}
