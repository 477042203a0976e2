/*
 * Runs one product payment through an external payment SDK; when opened from a web page, it also
 * runs a server order flow with polling and result pages. In that flow it first posts an address
 * order as type 3. The reply then either schedules a retry or hands the agreement JSON to the SDK,
 * by agreement signing or by starting PaymentActivity. A successful SDK result or a new intent
 * shows a blocking dialog whose buttons start status polling as type 2, and scheduleRetry repeats
 * this every 2 s for a limited number of tries. Outcomes pass through handleChargeStatus, which
 * opens a result page and logs analytics, and the back key stays blocked until payFinished is set.
 */
package cn.cyvorio.androidaiclass.payment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.base.OnlineServices;
import cn.cyvorio.androidaiclass.base.UIFragmentHelper;

import com.huawei.hms.framework.common.Logger;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.rc.commons.xutils.CommonSceneIds;
import com.cyvorio.rc.commons.xutils.CommonUIFragmentHelper;
import com.cyvorio.rc.commons.xutils.FrameDialog;
import com.cyvorio.rc.commons.xutils.WebUtils;
import com.pingplusplus.android.PaymentActivity;
import com.pingplusplus.android.Pingpp;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentFragment extends BaseUIFragment<UIFragmentHelper> {

    private String amount;
    private String payChannel;
    private String productId;
    private String orderId;
    private String price;

    /**
     * Starts at 1 and is never reset here, so scheduleRetry itself issues at most two polls over
     * the life of the fragment before it settles with a made-up status.
     */
    private int retryCount = 1;
    /**
     * elapsedRealtime of the last order reply or dialog tap; scheduleRetry measures its 60 s
     * window from this value.
     */
    private long lastPayTime;
    /**
     * Order id made up when none is passed in, kept so that the submit and finish analytics events
     * carry the same id.
     */
    private String generatedOrderId;
    private String wechatInfo;

    /**
     * Used as the parse target of every order request and replaced by each reply, so a product
     * order or poll sends the agreement JSON from the latest reply.
     */
    private LivingPaymentResultInfo livingResult;
    /**
     * 1 when opened from a web page. Server requests, reply handling and result pages all run only
     * in that case.
     */
    private int fromH5;
    private String addressId;
    private String contactName;
    private String mobile;
    private String city;
    private String district;
    private String detailAddress;
    private String province;
    private String chargePath;
    private String hbTerm;
    private String verifyPath;

    private String successPage;
    private String failPage;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(false);
        setTitleStyle(1);
        // Arguments are read without a null check here and on the following lines, so the fragment
        // must be created with arguments.
        fromH5 = getArguments().getInt("living_pay_from_h5", 0);
        if (fromH5 == 1) {
            addressId = getArguments().getString("living_parment_address_id");
            contactName = getArguments().getString("living_parment_name");
            mobile = getArguments().getString("living_parment_mobile");
            city = getArguments().getString("living_parment_city");
            district = getArguments().getString("living_parment_district");
            detailAddress = getArguments().getString("living_parment_detail");
            province = getArguments().getString("living_parment_province");
            chargePath = getArguments().getString("living_parment_charge_path");
            hbTerm = getArguments().getString("living_parment_hb_term");
            verifyPath = getArguments().getString("living_parment_verify_path");
            successPage = getArguments().getString("living_parment_success_page");
            failPage = getArguments().getString("living_parment_fail_page");
        }

        amount = getArguments().getString("payment_amount");
        payChannel = getArguments().getString("payment_channel");
        productId = getArguments().getString("productID");
        orderId = getArguments().getString("payment_order_id");
        price = getArguments().getString("product_price");
        // A value of 2 picks agreement signing instead of the charge activity and makes 30003 the
        // status used when retries run out.
        vipType = getArguments().getInt("payment_for_smooth_vip_type");
        Map<String, String> map = new HashMap<>();
        map.put("userid", BaseApp.getUserInfo().userId);
        // Item falls back from productID to living_parment_product_id and then to
        // params_product_id; if neither is present, the empty productID value is kept.
        String itemId = productId;
        if (TextUtils.isEmpty(itemId)) {
            Bundle arguments = getArguments();
            if (arguments != null) {
                if (arguments.getString("living_parment_product_id") != null) {
                    itemId = arguments.getString("living_parment_product_id");
                } else if (arguments.getString("params_product_id") != null) {
                    itemId = arguments.getString("params_product_id");
                }
                map.put("item", itemId);
            }

        } else {
            map.put("item", itemId);
        }
        if (TextUtils.isEmpty(orderId)) {
            // Example: productID P1 with no order id gives P1 followed by a 36-character random
            // UUID.
            generatedOrderId = itemId + UUID.randomUUID().toString();
            map.put("orderid", generatedOrderId);
        } else {
            map.put("orderid", orderId);
        }
        if (TextUtils.isEmpty(price)) {
            // Amount defaults to 1 when no price is given; reportPaymentFinish applies the same
            // rule.
            map.put("amount", "1");
        } else {
            map.put("amount", price);
        }
        MobclickAgent.onEvent(getContext(), "__submit_payment", map);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.parent_layout_payment, null);
        // Transparent background, so only the dialogs and toasts show while the payment runs.
        view.setBackgroundColor(Color.TRANSPARENT);
        return view;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        if (fromH5 == 1) {
            livingResult = new LivingPaymentResultInfo();
            // The web flow starts with the address order; onProcess maps type 3 to that request.
            loadData(3, 1);
        }
    }

    @Override
    public BaseObject onProcess(int type, int key, Object... objArrs) {
        // Type 3 posts the address order. Any other type, including the type 2 poll, posts the
        // product order built from the last reply's agreementJson and the verify path. Outside the
        // web flow nothing is requested and null is returned.
        if (fromH5 == 1) {
            if (type == 3) {
                String[] url = OnlineServices.buildAddressOrderParams(
                        orderId,
                        addressId,
                        contactName,
                        mobile,
                        city,
                        district,
                        detailAddress,
                        province,
                        "pingxx",
                        payChannel,
                        chargePath,
                        hbTerm);
                livingResult = new DataAcquirer<LivingPaymentResultInfo>().post(url[0], url[1], livingResult);
                return livingResult;
            } else {
                String[] url = OnlineServices.buildProductOrderParams(
                        productId,
                        livingResult.agreementJson,
                        "pingxx",
                        verifyPath);
                livingResult = new DataAcquirer<LivingPaymentResultInfo>().post(url[0], url[1], livingResult);
                return livingResult;
            }
        }
        return null;
    }

    @Override
    public void onGet(int type, int key, BaseObject baseObject, Object... objArrs) {
        // Outside the web flow replies are ignored, and the framework's onGet is not reached.
        if (fromH5 == 1) {
            handleLivingResult(type, key, baseObject, objArrs);
        }
    }

    @Override
    public void onFail(int type, int key, BaseObject baseObject, Object... objArrs) {
        // A failed poll goes back into the timed retry loop. Any other failure ends the payment
        // and lets back work again; the web flow opens the fail page instead of the framework's
        // failure handling.
        if (type == 2) {
            scheduleRetry();
        } else {
            if (fromH5 == 1) {
                openFailPage();
                payFinished = true;
            } else {
                payFinished = true;
                super.onFail(type, key, baseObject, objArrs);
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Any new intent shows the after-pay dialog, which leads to status polling.
        showAfterPayDialog();
    }

    private void handleLivingResult(int type, int key, BaseObject baseObject, Object... objArrs) {
        // Types 3 and 1 are order replies. Status 80004 starts the timed retry; any other status
        // hands agreementJson to the SDK, by signing when vipType is 2 or by PaymentActivity,
        // whose result arrives in onActivityResult. Type 2 is a poll reply: 80003 polls again
        // after the delay, and anything else is settled by handleChargeStatus.
        LivingPaymentResultInfo info = (LivingPaymentResultInfo) baseObject;
        if (type == 3 || type == 1) {
            if("80004".equals(info.agreementStatus)) {
                // Starts the 60 s window at this reply so the retries that follow are timed from
                // it.
                lastPayTime = SystemClock.elapsedRealtime();
                scheduleRetry();
            } else {
                if (vipType == 2) {
                    Pingpp.signAgreement(getActivity(), info.agreementJson);
                    showAfterPayDialog();
                } else {
                    Intent intent = new Intent(getActivity(), PaymentActivity.class);
                    intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", info.agreementJson);
                    startActivityForResult(intent, REQUEST_CODE_PAYMENT);
                }
                super.onGet(type, key, baseObject, objArrs);
            }
        } else if (type == 2) {
            if("80003".equals(info.agreementStatus)) {
                scheduleRetry();
            } else {
                super.onGet(type, key, baseObject, objArrs);
                handleChargeStatus(info.agreementJson);
            }
        }
    }

    private int vipType;
    private static final int REQUEST_CODE_PAYMENT = 1;
    /**
     * Set once the outcome is final or polling has stopped; until then onKeyDown swallows back.
     */
    private boolean payFinished = false;

    private void showAfterPayDialog() {
        // Either button dismisses the dialog, restarts the 60 s window and sends one poll; later
        // polls come from scheduleRetry. If the dialog cannot be created, no poll is sent.
        if (getContentView() != null) {
            getContentView().setBackgroundColor(Color.TRANSPARENT);
        }
        final PaymentAfterPayQuestionDailog paymentAfterPayQuestionDailog = FrameDialog.createCenterDialog(getActivity(), PaymentAfterPayQuestionDailog.class, 35);
        if (paymentAfterPayQuestionDailog != null) {
            paymentAfterPayQuestionDailog.setAlign(13);
            paymentAfterPayQuestionDailog.setCanceledOnTouchOutside(false);
            paymentAfterPayQuestionDailog.setButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    paymentAfterPayQuestionDailog.dismiss();
                    lastPayTime = SystemClock.elapsedRealtime();
                    loadData(2, 2);
                }
            });
            paymentAfterPayQuestionDailog.show(PaymentFragment.this);
        }
    }

    private void scheduleRetry() {
        UiThreadHandler.postDelayed(new Runnable() {
            public void run() {
                // lastPayTime and this check must use the same clock, elapsedRealtime.
                // Each retry runs 2000 ms after it is posted. Outside the 60000 ms window polling
                // stops without a result, and the back key works again.
                if (SystemClock.elapsedRealtime() - lastPayTime < 60000) {
                    // Example with retryCount starting at 1: the first two runs raise it to 2 and
                    // then 3, each sending a poll. The third run stops and settles with status
                    // 30003 when vipType is 2, otherwise 99999.
                    if (retryCount < 3) {
                        retryCount++;
                        loadData(2, 2);
                    } else {
                        payFinished = true;
                        showContent();
                        JSONObject jsonObject = new JSONObject();
                        try {
                            if (vipType == 2) {
                                jsonObject.put("status", "30003");
                            } else {
                                jsonObject.put("status", "99999");
                            }
                            handleChargeStatus(jsonObject.toString());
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

    /**
     * Takes a JSON string carrying a status field. In the web flow, 99999 opens the success page;
     * every other value opens the fail page, including unparsable input, which leaves status
     * empty. Separately, in either flow, 99999 sends the finish analytics event.
     */
    private void handleChargeStatus(String chargeStatus) {
        String status = "";
        String chargeId = "";
        if (fromH5 == 1) {
            try {
                JSONObject jsonObject = new JSONObject(chargeStatus);
                status = jsonObject.optString("status");
                wechatInfo = jsonObject.optString("wechat");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if ("99999".equals(status)) {
                openSuccessPage();
            } else {
                openFailPage();
            }
        }
        try {
            chargeId = new JSONObject(chargeStatus).optString("status");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if ("99999".equals(chargeId)) {
            reportPaymentFinish(orderId, productId);
        }
    }

    private void openSuccessPage() {
        if (successPage.contains("hybird://")) {
            getNavigateActivity().removeAllFragment();
            WebUtils.openHybridInMain(this, successPage);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("weburl", successPage);
            getUIFragmentHelper().showWebFragment(bundle, null, null, new CommonUIFragmentHelper.SceneCloseListener() {
                @Override
                public void onSceneClose(BaseObject obj) {
                    Bundle bundle = new Bundle();
                    bundle.putString("friend_action", "com.cyvorio.rc.action_living_light_course_pay_success");
                    notifyFriendsDataChange(bundle);
                }

            });
            finish();
        }
    }

    /**
     * Opens the fail page the same way as a non-hybrid success page; its close broadcasts the same
     * friend action name, and this fragment finishes.
     */
    private void openFailPage() {
        Bundle bundle = new Bundle();
        bundle.putString("weburl", failPage);
        getUIFragmentHelper().showWebFragment(bundle, null, null, new CommonUIFragmentHelper.SceneCloseListener() {
            @Override
            public void onSceneClose(BaseObject obj) {
                Bundle bundle = new Bundle();
                bundle.putString("friend_action", "com.cyvorio.rc.action_living_light_course_pay_success");
                notifyFriendsDataChange(bundle);
            }

        });
        finish();
    }

    @Override
    public String[] getFriendIds(Bundle bundle) {
        return new String[]{"web", CommonSceneIds.FRIEND_SCENE_ID};
    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_PAYMENT) {
            if (resultCode == Activity.RESULT_OK) {
                String result = data.getExtras().getString("pay_result");
                String error = data.getExtras().getString("error_msg");
                String extraMsg = data.getExtras().getString("extra_msg");
                Logger.e("payment", "result:" + result + ", error:" + error + ", extra:" + extraMsg);
                if ("success".equals(result) || "in_process".equals(result)) {
                    showAfterPayDialog();
                } else if ("cancel".equals(result)) {
                    ToastUtils.showLongToast(getActivity(), "取消支付");
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("status", "20000");
                        jsonObject.put("message", error);
                        handleChargeStatus(jsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if ("fail".equals(result)) {
                    if ("wx_app_not_support".equals(error)) {
                        ToastUtils.showLongToast(getActivity(), "请先启动微信,然后再尝试");
                    } else {
                        ToastUtils.showLongToast(getActivity(), "支付失败,请重新支付");
                    }
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("status", "20000");
                        jsonObject.put("message", error);
                        handleChargeStatus(jsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if ("invalid".equals(result)) {
                    ToastUtils.showLongToast(getActivity(), "未安装微信客户端");
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("status", "20000");
                        jsonObject.put("message", error);
                        handleChargeStatus(jsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("status", "20000");
                        jsonObject.put("message", error);
                        handleChargeStatus(jsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                finish();
            } else {
                finish();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //返回键禁止
        if (keyCode != KeyEvent.KEYCODE_BACK || payFinished) {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    private void reportPaymentFinish(String paymentOrderId, String paymentProductId) {
        // Repeats the submit event's rules for item, order id and amount so both events describe
        // the same order; with no order id passed in, the id generated in onCreateImpl is used.
        Map<String, String> map = new HashMap<>();
        map.put("userid", BaseApp.getUserInfo().userId);
        if (TextUtils.isEmpty(paymentProductId)) {
            Bundle arguments = getArguments();
            if (arguments != null) {
                if (arguments.getString("living_parment_product_id") != null) {
                    paymentProductId = arguments.getString("living_parment_product_id");
                } else if (arguments.getString("params_product_id") != null) {
                    paymentProductId = arguments.getString("params_product_id");
                }
                map.put("item", paymentProductId);
            }

        } else {
            map.put("item", paymentProductId);
        }
        if (TextUtils.isEmpty(paymentOrderId)) {
            map.put("orderid", generatedOrderId);
        } else {
            map.put("orderid", paymentOrderId);
        }
        if (TextUtils.isEmpty(price)) {
            map.put("amount", "1");
        } else {
            map.put("amount", price);
        }
        MobclickAgent.onEvent(getContext(), "__finish_payment", map);
    }

}
