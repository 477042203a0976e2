/*
 * Runs a member purchase as a full-screen fragment. When the view is created it asks the server
 * for payment data and hands that data to the payment SDK. After the user confirms in a question
 * dialog, it polls the server to verify the payment and then pushes a result fragment.
 * smoothVipType picks the server flow: values 1 and 2 use LivingPaymentResultInfo and its
 * agreement JSON, and any other value uses PaymentResultInfo. onProcess builds and posts the
 * request for an action, onGet, onFail and handlePayResult react to the reply, and scheduleRetry
 * re-enters loadData on a timer using the shared payStartTime and retryCount. The back key is
 * swallowed until payFinished is set.
 */
package com.cyvorio.rc.commons.payment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.widget.HSlidingPaneLayout;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.payment.LivingPaymentResultInfo;
import com.cyvorio.rc.commons.bean.payment.PaymentResultInfo;
import com.cyvorio.rc.commons.xutils.CommonOnlineServices;
import com.cyvorio.rc.commons.xutils.FrameDialog;
import com.pingplusplus.android.PaymentActivity;
import com.pingplusplus.android.Pingpp;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberPaymentFragment extends BaseUIFragment<PaymentUIFragmentHelper> {
    /**
     * Receives the outcome when the result panel opens or when finish() runs; which method is
     * called depends only on paymentSucceeded.
     */
    public interface OnPayCallBackListener {
        /**
         * 支付成功回调
         */
        public void onPaySuccess();
        public void onPayFail();
    }

    /**
     * Each value is passed to loadData as both action and flag. ACTION_PAYMENT fetches the charge
     * or agreement data for the SDK, and ACTION_CHECK_PAY_RESULT posts to a verify endpoint.
     */
    private static final int ACTION_PAYMENT = 1;
    private static final int ACTION_CHECK_PAY_RESULT = 2;

    private String paymentChannel;
    private String productId;
    private String orderId;
    /**
     * Never changed here; it is passed to the result fragment under the key "payment_product_fom".
     */
    private String productFrom = "1";
    private PaymentResultInfo paymentResultInfo;
    private LivingPaymentResultInfo livingPaymentResultInfo;
    /**
     * Starts at 1, and scheduleRetry increments it while it is below 3. Two timed re-checks
     * therefore run (1 to 2, 2 to 3), and the third timer run shows the fallback result. It is
     * never reset.
     */
    private int retryCount = 1;
    /**
     * Measured with elapsedRealtime, so wall-clock changes do not affect the 60-second window. It
     * is set when creation returns "80004" and when the user confirms the dialog.
     */
    private long payStartTime;

    /**
     * Only while this is true does the back key reach the base class; it is set when order
     * creation fails, the retries run out or the 60-second window passes.
     */
    private boolean payFinished = false;
    private int comeFrom;

    /**
     * Set by trackPaymentEvent when no order id was passed in, so the finish event reuses the
     * random id of the submit event.
     */
    private String generatedOrderId;
    private String productPrice;
    /**
     * True only when the last shown result had status "99999"; it decides which listener method
     * fires.
     */
    private boolean paymentSucceeded;
    private OnPayCallBackListener callBackListener;
    /**
     * Values 1 and 2 send every reply through handlePayResult; any other value takes the
     * PaymentResultInfo path in onProcess and onGet.
     */
    private int smoothVipType;
    private String groupSaleProductId;
    private String payNo;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(false);
        setTitleStyle(1);
        // Every input comes from the arguments, which must be non-null here. A missing string key
        // yields null and a missing int yields 0, so an absent vip type selects the
        // PaymentResultInfo path.
        paymentChannel = getArguments().getString("payment_channel");
        productId = getArguments().getString("productID");
        comeFrom = getArguments().getInt("payment_come_from");
        orderId = getArguments().getString("payment_order_id");
        productPrice = getArguments().getString("product_price");
        smoothVipType = getArguments().getInt("payment_for_smooth_vip_type");
        groupSaleProductId = getArguments().getString("group_sale_product_id");

        // Fired before any request. When orderId is empty, this call generates the id that the
        // finish event later reuses.
        trackPaymentEvent(orderId, productId, "__submit_payment");
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.parent_layout_payment, null);
        view.setBackgroundColor(Color.TRANSPARENT);
        return view;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // A fresh object is required before the first load, because the default branch of
        // onProcess writes key and iv into it and posts it as the target.
        paymentResultInfo = new PaymentResultInfo();
        // Starts the first request; every later request comes from the dialog or from
        // scheduleRetry.
        loadData(ACTION_PAYMENT, ACTION_PAYMENT);
    }

    @Override
    public BaseObject onProcess(int action, int flag, Object... params) {
        String[] payinfo = new String[0];
        DataAcquirer<BaseObject> mDataAcquirer;
        // Creation for type 1 posts to the order endpoint into a new LivingPaymentResultInfo.
        // payinfo[0] and payinfo[1] become the two post arguments.
        if(action == ACTION_PAYMENT && smoothVipType == 1) {
            payinfo = CommonOnlineServices.buildPayParams(productId, groupSaleProductId, paymentChannel,
                    "/pay/common/order-add-pay-obj");
            mDataAcquirer = new DataAcquirer<BaseObject>();
            livingPaymentResultInfo = (LivingPaymentResultInfo) mDataAcquirer.post(payinfo[0],
                    payinfo[1], new LivingPaymentResultInfo());
            return livingPaymentResultInfo;
        } else if(action == ACTION_PAYMENT && smoothVipType == 2) {
            payinfo = CommonOnlineServices.buildPayParams(productId, groupSaleProductId, paymentChannel,
                    "/pay/common/create-agreement");
            mDataAcquirer = new DataAcquirer<BaseObject>();
            livingPaymentResultInfo = (LivingPaymentResultInfo) mDataAcquirer.post(payinfo[0],
                    payinfo[1], new LivingPaymentResultInfo());
            return livingPaymentResultInfo;
        } else if (action == ACTION_CHECK_PAY_RESULT && smoothVipType == 1) {
            // Verification posts into the existing livingPaymentResultInfo and reuses its
            // agreementJson, and for type 2 also its agreementId. It therefore depends on an
            // earlier successful ACTION_PAYMENT.
            payinfo = CommonOnlineServices.buildChargeParams(productId, groupSaleProductId,
                    livingPaymentResultInfo.agreementJson, "/pay/common/order-verify");
            mDataAcquirer = new DataAcquirer<BaseObject>();
            livingPaymentResultInfo = (LivingPaymentResultInfo) mDataAcquirer.post(payinfo[0],
                    payinfo[1], livingPaymentResultInfo);
            return livingPaymentResultInfo;
        } else if (action == ACTION_CHECK_PAY_RESULT && smoothVipType == 2) {
            payinfo = CommonOnlineServices.buildAgreementParams(productId, livingPaymentResultInfo.agreementJson,
                    livingPaymentResultInfo.agreementId, "/pay/common/agreement-verify");
            mDataAcquirer = new DataAcquirer<BaseObject>();
            livingPaymentResultInfo = (LivingPaymentResultInfo) mDataAcquirer.post(payinfo[0],
                    payinfo[1], livingPaymentResultInfo);
            return livingPaymentResultInfo;
        }
        // In the remaining path, payinfo[2] and payinfo[3] are copied onto the target object as
        // key and iv before it is posted.
        paymentResultInfo.key = payinfo[2];
        paymentResultInfo.iv = payinfo[3];
        mDataAcquirer = new DataAcquirer<BaseObject>();
        paymentResultInfo = (PaymentResultInfo) mDataAcquirer.post(payinfo[0], payinfo[1], paymentResultInfo);
        return paymentResultInfo;
    }

    @Override
    public void onGet(int action, int flag, BaseObject object, Object... params) {
        // Agreement-style flows are handled entirely in handlePayResult.
        if(smoothVipType == 1 || smoothVipType == 2) {
            handlePayResult(action, flag, object, params);
            return;
        }
        PaymentResultInfo paymentResultInfo = (PaymentResultInfo) object;
        try {
            if (TextUtils.isEmpty(payNo) && !TextUtils.isEmpty(paymentResultInfo.id)) {
                payNo = this.paymentResultInfo.id;
            }
            if (action == ACTION_PAYMENT) {
                // On creation, "80004" starts the 60-second window and begins timed verification
                // instead of opening the SDK.
                if (paymentResultInfo.getRawResult().equals("80004")) {
                    payStartTime = SystemClock.elapsedRealtime();
                    scheduleRetry();
                } else {
                    // Otherwise the decrypted charge goes to PaymentActivity with request code 1;
                    // the answer arrives in onActivityResult.
                    Intent intent = new Intent(getActivity(), PaymentActivity.class);
                    intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", paymentResultInfo.decryptedResult);
                    startActivityForResult(intent, 1);
                    super.onGet(action, flag, object, params);
                }
            } else if (action == ACTION_CHECK_PAY_RESULT) {
                // "80003" from verification schedules another check; any other status is treated
                // as final and shown.
                if (paymentResultInfo.getRawResult().equals("80003")) {
                    scheduleRetry();
                } else {
                    super.onGet(action, flag, object, params);
                    showPaymentResult(paymentResultInfo.decryptedResult);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            super.onGet(action, flag, object, params);
            getUIFragmentHelper().getEmptyView().showError("服务器错误,获取数据失败");
        }
    }

    @Override
    public void onFail(int action, int flag, BaseObject object, Object... params) {
        // A failed verification keeps polling inside the window. A failed creation ends the flow
        // and lets the back key through.
        if (action == ACTION_CHECK_PAY_RESULT) {
            scheduleRetry();
        } else {
            payFinished = true;
            super.onFail(action, flag, object, params);
        }
    }

    @Override
    public void onNewIntent(Intent data) {
        super.onNewIntent(data);
        showAfterPayDialog();
    }

    /**
     * Applies the same status codes as onGet but reads agreementJson, both as the SDK input and as
     * the result string that is shown.
     */
    private void handlePayResult(int action, int flag, BaseObject object, Object... params) {
        LivingPaymentResultInfo paymentResultInfo = (LivingPaymentResultInfo) object;
        if (action == ACTION_PAYMENT) {
            if("80004".equals(paymentResultInfo.getRawResult())) {
                payStartTime = SystemClock.elapsedRealtime();
                scheduleRetry();
            } else {
                // Type 2 starts agreement signing and opens the confirm dialog right away, without
                // waiting for a result from the SDK.
                if(smoothVipType == 2) {
                    Pingpp.signAgreement(getActivity(), paymentResultInfo.agreementJson);
                    showAfterPayDialog();
                } else {
                    Intent intent = new Intent(getActivity(), PaymentActivity.class);
                    intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", paymentResultInfo.agreementJson);
                    startActivityForResult(intent, 1);
                }
                super.onGet(action, flag, object, params);
            }
        } else if (action == ACTION_CHECK_PAY_RESULT) {
            if ("80003".equals(paymentResultInfo.getRawResult())) {
                scheduleRetry();
            } else {
                super.onGet(action, flag, object, params);
                showPaymentResult(paymentResultInfo.agreementJson);
            }
        }
    }

    /**
     * Confirming the dialog restarts the 60-second window and requests verification; touches
     * outside the dialog do not dismiss it.
     */
    private void showAfterPayDialog() {
        if (getContentView() != null) {
            getContentView().setBackgroundColor(Color.TRANSPARENT);
        }

        final MemberPaymentAfterPayQuestionDialog dialog =
                (MemberPaymentAfterPayQuestionDialog) FrameDialog
                .createCenterDialog(getActivity(),
                MemberPaymentAfterPayQuestionDialog.class, 35);
        if (dialog != null) {
            dialog.setAlign(13);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnConfirmClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    payStartTime = SystemClock.elapsedRealtime();
                    // retryCount is not reset here, so checks after a second confirm share the
                    // earlier retry budget.
                    loadData(ACTION_CHECK_PAY_RESULT, ACTION_CHECK_PAY_RESULT);
                }
            });
            dialog.show(this);
        }
    }

    /**
     * Waits 2 seconds, then re-checks while under 60 seconds from payStartTime and retryCount is
     * below 3. Once 60 seconds have passed, the content comes back and the back key works again.
     */
    private void scheduleRetry() {
        UiThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Example: a first run 2 s after the start, with retryCount 1, raises the count to
                // 2 and checks again.
                if (SystemClock.elapsedRealtime() - payStartTime < 60 * 1000) {
                    if (retryCount < 3) {
                        retryCount++;
                        loadData(ACTION_CHECK_PAY_RESULT, ACTION_CHECK_PAY_RESULT);
                    } else {
                        payFinished = true;
                        showContent();
                        JSONObject object = new JSONObject();
                        try {
                            // With retries used up, a synthetic status is shown: "30003" for type
                            // 2 and "99999" otherwise. showPaymentResult counts "99999" as
                            // success.
                            if (smoothVipType == 2) {
                                object.put("status", "30003");
                            } else {
                                object.put("status", "99999");
                            }
                            showPaymentResult(object.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // The window has passed unconfirmed: the back key is let through again.
                    payFinished = true;
                    showContent();
                }
            }
        }, 2000);
    }

    private void showPaymentResult(String result) {
        // Copies this fragment's arguments, so the result fragment receives every input plus the
        // result string.
        Bundle bundle = new Bundle(getArguments());
        bundle.putString("payment_result", result);
        bundle.putString("payment_product_fom", productFrom);
        MemberPaymentResultFragmentNew paymentResultFragment = (MemberPaymentResultFragmentNew)
                Fragment.instantiate(getActivity(),
                MemberPaymentResultFragmentNew.class.getName(), bundle);
        paymentResultFragment.setPanelSlideListener(new PaymentResultPanelSlideListener());
        showPushFragment(paymentResultFragment);

        // The status stays empty when parsing fails, so an unparseable result counts as not
        // succeeded.
        String status = "";
        try {
            status = new JSONObject(result).optString("status");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        paymentSucceeded = "99999".equals(status);
        if (paymentSucceeded) {
            // Uses the passed order id, or else the one generated for the submit event, so both
            // events carry the same id.
            trackPaymentEvent(TextUtils.isEmpty(orderId) ? generatedOrderId : orderId, productId, "__finish_payment");
        }
    }

    /**
     * When the pushed result panel opens, the listener is told the outcome and this fragment
     * closes without animation.
     */
    private class PaymentResultPanelSlideListener implements
            HSlidingPaneLayout.PanelSlideListener {
        @Override
        public void onPanelSlide(View panel, float slideOffset) {
        }

        @Override
        public void onPanelOpened(View panel) {
            if (callBackListener != null) {
                if (paymentSucceeded) {
                    callBackListener.onPaySuccess();
                } else {
                    callBackListener.onPayFail();
                }
            }
            finishWithOutAnim();
        }

        @Override
        public void onPanelClosed(View panel) {
        }
    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches both startActivityForResult calls.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                // For RESULT_OK the returned intent must carry extras, otherwise getExtras()
                // yields null here.
                String result = data.getExtras().getString("pay_result");
                String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
                // Both success and in_process go to the confirm dialog, so the server's
                // verification decides the outcome.
                if ("success".equals(result) || "in_process".equals(result)) {
                    showAfterPayDialog();
                } else if ("cancel".equals(result)) {
                    ToastUtils.showLongToast(getActivity(), "取消支付");
                    JSONObject object = new JSONObject();
                    try {
                        object.put("status", "20000");
                        object.put("message", errorMsg);
                        showPaymentResult(object.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if ("fail".equals(result)) {
                    if ("wx_app_not_support".equals(errorMsg)) {
                        ToastUtils.showLongToast(getActivity(), "请先启动微信,然后再尝试");
                    } else {
                        ToastUtils.showLongToast(getActivity(), "支付失败,请重新支付");
                    }
                    JSONObject object = new JSONObject();
                    try {
                        object.put("status", "20000");
                        object.put("message", errorMsg);
                        showPaymentResult(object.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if ("invalid".equals(result)) {
                    ToastUtils.showLongToast(getActivity(), "未安装微信客户端");
                    JSONObject object = new JSONObject();
                    try {
                        object.put("status", "20000");
                        object.put("message", errorMsg);
                        showPaymentResult(object.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    JSONObject object = new JSONObject();
                    try {
                        object.put("status", "20000");
                        object.put("message", errorMsg);
                        showPaymentResult(object.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else if ((resultCode == Activity.RESULT_CANCELED)
                    || resultCode == 1) {
                finish();
            } else {
                finish();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 防止用户在支付过程中，按收返回键取消支付。
        if (keyCode != KeyEvent.KEYCODE_BACK || payFinished) {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    @Override
    public void finish() {
        // Reports the outcome before closing; this also runs when the SDK activity returns without
        // RESULT_OK.
        if (callBackListener != null) {
            if (paymentSucceeded) {
                callBackListener.onPaySuccess();
            } else {
                callBackListener.onPayFail();
            }
        }
        super.finish();
    }

    /**
     * Builds the analytics map with userid, item, orderid and amount. Example: an item "p1" with
     * an empty order id gives orderid "p1" followed by a random UUID. An empty price gives amount
     * "1".
     */
    private void trackPaymentEvent(String trackOrderId, String trackItem, String trackType) {
        Map<String, String> paymentMap = new HashMap<>();
        paymentMap.put("userid", BaseApp.getUserInfo().userId);
        // An empty item falls back to the "params_product_id" argument. With no arguments at all,
        // the item key is left out.
        if (TextUtils.isEmpty(trackItem)) {
            Bundle arguments = getArguments();
            if (arguments != null) {
                if (arguments.getString("params_product_id") != null) {
                    trackItem = arguments.getString("params_product_id");
                }
                paymentMap.put("item", trackItem);
            }
        } else {
            paymentMap.put("item", trackItem);
        }
        if (TextUtils.isEmpty(trackOrderId)) {
            generatedOrderId = trackItem + UUID.randomUUID().toString();
            paymentMap.put("orderid", generatedOrderId);
        } else {
            paymentMap.put("orderid", trackOrderId);
        }
        if (TextUtils.isEmpty(productPrice)) {
            paymentMap.put("amount", "1");
        } else {
            paymentMap.put("amount", productPrice);
        }

        Context context = getContext();
        // The event name is trackType, which is "__submit_payment" or "__finish_payment" in this
        // class.
        MobclickAgent.onEvent(context, trackType, paymentMap);
    }

    /**
     * A null listener, or none set, means outcomes are only shown on screen and not reported.
     */
    public void setOnPayCallBackListener(OnPayCallBackListener listener) {
        this.callBackListener = listener;
    }
}
