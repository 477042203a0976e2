/*
 * Shows the outcome screen after a member purchase and reports that outcome to other screens.
 * onCreateImpl copies the purchase details from the arguments, and onViewCreatedImpl parses the
 * JSON result, where a "status" of "99999" means success. setResult then fills the title, icon and
 * texts and requests ad info; onProcess fetches it and onGet shows the first popup ad with view
 * and click logging. Other screens are told through bundles keyed "friend_action", sent to the ids
 * that getFriendIds returns. finish hands mPayStatus and the arguments to the static
 * resultService.
 */
package com.cyvorio.rc.commons.payment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsabex.framework.annotation.AttachViewStrId;
import com.solsabex.framework.annotation.Scene;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.ImageFetcher;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.OnlineAdInfo;
import com.cyvorio.rc.commons.services.CardService;
import com.cyvorio.rc.commons.services.MemberPaymentResultService;
import com.cyvorio.rc.commons.services.card.OnlineNoviceGiftInfo;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.commons.xutils.CommonDialogUtils;
import com.cyvorio.rc.commons.xutils.CommonOnlineServices;
import com.cyvorio.rc.commons.xutils.Utils;
import com.cyvorio.rc.commons.xutils.WebUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@Scene("MemberPaymentResultFragmentNew")
public class MemberPaymentResultFragmentNew extends BaseUIFragment<PaymentUIFragmentHelper> implements View.OnClickListener {


    @AttachViewStrId("img_pay_result")
    private ImageView mPayResultImg;
    @AttachViewStrId("tv_pay_result")
    private TextView mPayResultTv;
    @AttachViewStrId("tv_pay_result_desc")
    private TextView mPayResultDesc;
    @AttachViewStrId("iv_ad")
    private ImageView mIvAd;
    //学习卡数量
    @AttachViewStrId("tv_study_card_remain")
    private TextView mStudyCardNumTv;
    @AttachViewStrId("payment_result_study_card_num_tip")
    private TextView mTvStudyCardNumTip;
    @AttachViewStrId("rl_charge_study_card")
    private RelativeLayout mRlChargeStudyCard;

    @AttachViewStrId("tv_pay_title")
    private TextView mPayTitleTv;

    @AttachViewStrId("tv_pay_desc")
    private TextView mPayDescTv;

    @AttachViewStrId("img_back")
    private View mBackImg;

    @AttachViewStrId("tv_back")
    private TextView mBackTv;

    @AttachViewStrId("tv_pay_result_tip")
    private TextView mTvPayResultTip;
    @AttachViewStrId("tv_payment_result_next_action")
    private TextView mTvNextAction;
    @AttachViewStrId("tv_product_title")
    private TextView mTvProductTitle;

    /**
     * Value 1 picks the ad request in onProcess and onGet; 0 picks the novice-gift request, so the
     * two constants must stay distinct.
     */
    public static final int ACTION_LOAD_AD_INFO = 0x01;
    //真实的支付结果
    private String mPayResult;
    //是否支付成功
    private boolean mPayStatus = false;
    /**
     * A value of 1 or 2 sends the smooth-VIP success and failure actions, just as mFrom 112 or 113
     * does.
     */
    private int mPayForSmoothVipType = 0;
    private CardService mCardService;
    private OnlineNoviceGiftInfo mCardInfo;

    private int mPayWay, mFrom;
    private String mTitle, mProductId, mPaymentChannel;

    private String mGroupSaleProductId;

    /**
     * Static, so it is shared by every instance; each onCreateImpl overwrites it, and finish uses
     * whichever value was set last.
     */
    public static MemberPaymentResultService resultService;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
        setTitleStyle(1);
        // The lookup may give null; onGet checks for null before it updates the card count.
        mCardService = (CardService) this.getActivity().getSystemService("com.cyvorio.card");
        if (getArguments() != null) {
            mPayResult = getArguments().getString("payment_result");
            mPayWay = getArguments().getInt("pay_way");
            mTitle = getArguments().getString("payment_exchange_product_name");
            mFrom = getArguments().getInt("payment_exchange_product_from");
            mPaymentChannel = getArguments().getString("payment_channel");
            mProductId = getArguments().getString("payment_exchage_product_id");
            mGroupSaleProductId = getArguments().getString("group_sale_product_id");

           // For source 23 line breaks become "、", so a title "A\nB" shows as "成功开通A、B" on
           // success.
           if(mFrom == 23 && mTitle.contains("\n")){
                mTitle =  mTitle.replace("\n","、");
            }
            mPayForSmoothVipType = getArguments().getInt("payment_for_smooth_vip_type");

        }
        // Assigned even when there are no arguments, so finish can still report a result.
        resultService = (MemberPaymentResultService) this.getSystemService("com.knownbox.member_payment_result_service");
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        View view = View.inflate(getActivity(),
                R.layout.payment_result_fragment_new, null);
        return view;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        mBackImg.setOnClickListener(this);
        mBackTv.setOnClickListener(this);
        // Runs after the listeners are set, because setResult writes to the views bound for this
        // layout.
        paymentResult();
    }

    private void paymentResult() {
        try {
            // On invalid JSON the catch below skips setResult, so the views keep their layout
            // defaults.
            JSONObject resultObject = new JSONObject(mPayResult);
            String resultStatus = resultObject.optString("status");
            // optString also turns a numeric 99999 into "99999"; any other status, or a missing
            // one, counts as failure.
            if ("99999".equals(resultStatus)) {
                mPayStatus = true;
                // The key ends with the user id, so each user keeps their own last successful
                // channel.
                AppPreferences.setStringValue("last_success_payment_channel" + Utils.getCurrentUserId(), mPaymentChannel);
                notifyPaySuccess();
            }

            setResult();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setResult() {
        // The ad request is made before the branch, so an ad can show after both success and
        // failure.
        loadData(ACTION_LOAD_AD_INFO,2);

        if (mPayStatus) {
            uMengCount(1);
            gioLog(false);
            mPayTitleTv.setText("支付成功");
            mPayDescTv.setText("成功开通" + mTitle);
            mStudyCardNumTv.setVisibility(View.GONE);
            mPayResultImg.setImageResource(R.drawable.icon_pay_success);
            mPayResultTv.setText("支付成功");
            mPayResultDesc.setVisibility(View.GONE);
        } else {
            mPayTitleTv.setText("支付失败");
            mPayDescTv.setText("支付遇到问题，重新支付试试吧");
            mPayDescTv.setTextColor(Color.parseColor("#cccccc"));
            mPayResultTv.setTextColor(Color.parseColor("#4f6171"));
            mStudyCardNumTv.setVisibility(View.GONE);
            mPayResultImg.setImageResource(R.drawable.icon_pay_fail);
            mPayResultTv.setText("支付失败");
            mPayResultDesc.setVisibility(View.GONE);
            // A failure first sends the smooth-VIP failure action if it applies, then the
            // study-card failure action, which carries mFrom.
            notifyPayFail();
            notifyStudyCardPayResult("com.cyvorio.rc.action_pay_fail");
        }

    }

    private void notifyStudyCardPayResult(String action) {
        Bundle bundle = new Bundle();
        bundle.putString("friend_action", action);
        bundle.putInt("payment_come_from", mFrom);
        notifyFriendsDataChange(bundle);
    }

    /**
     * Uses the same condition as notifyPayFail; only the action string differs.
     */
    private void notifyPaySuccess() {
        if (mFrom == 112 || mFrom == 113
                || mPayForSmoothVipType == 1
                || mPayForSmoothVipType == 2) {
            Bundle bundle = new Bundle();
            bundle.putString("friend_action", "action_smooth_vip_pay_success");
            notifyFriendsDataChange(bundle);
        }
    }

    public void notifyPayFail() {
        if (mFrom == 112 || mFrom == 113
                || mPayForSmoothVipType == 1
                || mPayForSmoothVipType == 2) {
            Bundle bundle = new Bundle();
            bundle.putString("friend_action", "action_smooth_vip_pay_fail");
            notifyFriendsDataChange(bundle);
        }
    }

    @Override
    public BaseObject onProcess(int action, int resultType, Object... params) {
        // 0：学习卡与新手礼包信息
        if (action == 0) {
            String url = CommonOnlineServices.getNoviceGiftPacksUrl(1);
            DataAcquirer acquirer = new DataAcquirer();
            OnlineNoviceGiftInfo obj = new OnlineNoviceGiftInfo();

            // Action 0 loads study-card and novice-gift info into an OnlineNoviceGiftInfo; other
            // unknown actions go to the superclass.
            return acquirer.get(url, obj);
        }else if(action == ACTION_LOAD_AD_INFO){
            String url = CommonOnlineServices.getPayResultUrl();
            DataAcquirer acquirer = new DataAcquirer();
            OnlineAdInfo obj = new OnlineAdInfo();

            return acquirer.get(url, obj);
        }
        return super.onProcess(action, resultType, params);
    }

    @Override
    public void onGet(int action, int resultType, BaseObject resultObj, Object... params) {
        super.onGet(action, resultType, resultObj, params);
        if (action == 0) {
            mCardInfo = (OnlineNoviceGiftInfo) resultObj;
            if(mCardService != null){
                // studyCards is a string and is parsed as an int before it goes to the card
                // service.
                mCardService.setCoinCount(Integer.parseInt(mCardInfo.studyCards));
                if (mCardInfo.pop != null) {
                    // The popup id is stored under a per-user key built from NOVICE_GIFT_POP_KEY.
                    AppPreferences.setStringValue(CommonDialogUtils.NOVICE_GIFT_POP_KEY + BaseApp.getUserInfo().userId, mCardInfo.pop.id);
                }
            }


            setResult();
        }else if(action == ACTION_LOAD_AD_INFO){
            OnlineAdInfo viewInfo = (OnlineAdInfo) resultObj;
            // Only the first popup entry is used; a null or empty list leaves mIvAd as the layout
            // set it.
            if(viewInfo.popwindowList != null && viewInfo.popwindowList.size() > 0){
                mIvAd.setVisibility(View.VISIBLE);

                final OnlineAdInfo.PopwindowBean popwindow = viewInfo.popwindowList.get(0);
                HashMap<String, String> eventMap = new HashMap<>();
                // Under the event name "adxszf", "2" is logged when the ad is shown and "1" when
                // it is tapped.
                eventMap.put("event", "2");
                eventMap.put("adId", popwindow.adId + "");
                BoxLogUtils.logEvent("adxszf", eventMap, true);
                ImageFetcher.getInstance().display(popwindow.imageUrl,mIvAd,0);
                mIvAd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HashMap<String, String> eventMap = new HashMap<>();
                        eventMap.put("event", "1");
                        eventMap.put("adId", popwindow.adId + "");
                        BoxLogUtils.logEvent("adxszf", eventMap, true);
                        WebUtils.openHybridInMain(MemberPaymentResultFragmentNew.this,popwindow.jumpUrl);
                        // Saves "3.13_" plus the ad id, for example "3.13_42"; gioLog later reads
                        // this key as pageChannel.
                        AppPreferences.setStringValue("payment_channel_log", "3.13_" + popwindow.adId);
                    }
                });
            }
        }
    }

    @Override
    public String[] getFriendIds(Bundle arguments) {
        // Only sources 112 and 113 name receiving screens; any other source returns null.
        if (mFrom == 113 || mFrom == 112) {
            return new String[]{"MainTeachingFragment", "web", "BukeListeningHomeFragment", "courseDetail",
                    "exerciseSecondaryHomePage",
                    "exerciseChineseSecondaryHomePage", "exerciseEnglishSecondaryHomePage",
                    "exerciseMap", "studyCardPaymentFragment", "exercisePayPage",
                    "studyCardAndMoneyExercisePayPageFragment", "studyCardAndMoneyExerciseChinesePayPageFragment",
                    "studyCardAndMoneyExerciseEnglishPayPageFragment", "PaymentStudyCardFragment",
                    "ReadingBookRack", "ReadingPayment", "StudyCardReadingPayment", "PaymentStudyCardFragment",
                    "ReadingSwitchPaymentDialog", "StudyCardReadingSwitchPaymentDialog",
                    "StudyCardAndMoneyReadingSwitchPaymentDialog", "freePracticeFragment",
                    "paymentPKFragment", "mainAbility", "AbilityVipFragment", "dotReadPayment",
                    "myDotReadBook",
            };
        } else {
            return null;
        }
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        // The back icon and the back text both close the screen, and through finish both report
        // the result.
        if (vId == R.id.img_back || vId == R.id.tv_back) {
            finish();
        }
    }

    @Override
    public void onDestroyImpl() {
        // This close action is sent on every destroy, whatever the payment outcome.
        super.onDestroyImpl();
        Bundle bundle = new Bundle();
        bundle.putString("friend_action", "com.cyvorio.rc.action_close_reading_payment");
        notifyFriendsDataChange(bundle);
    }


    /**
     * Key 1 logs "jg01" and key 2 logs "jg02"; a mPayWay of 0 sends method "2" and any other value
     * sends "1", with mProductId as the source.
     */
    private void uMengCount(int key, Object... objects) {
        HashMap<String, String> args;
        switch (key) {
            case 1:
                args = new HashMap<>();
                if (mPayWay == 0) {
                    args.put("method", "2");
                } else {
                    args.put("method", "1");
                }
                args.put("source", mProductId);
                BoxLogUtils.logEvent("jg01", args, false);
                break;
            case 2:
                args = new HashMap<>();
                if (mPayWay == 0) {
                    args.put("method", "2");
                } else {
                    args.put("method", "1");
                }
                args.put("source", mProductId);
                BoxLogUtils.logEvent("jg02", args, false);
                break;
            default:
                break;
        }
    }

    /**
     * Builds the product id: an empty mProductId falls back to the "productID" argument, and a
     * group-sale id other than empty or "0" is appended. For example "p1" with "g7" gives "p1_g7".
     */
    private void gioLog(boolean isStudyCard) {
        JSONObject object = new JSONObject();
        try {
            String productId = mProductId;
            if(TextUtils.isEmpty(productId)){
                productId = getArguments().getString("productID","");
            }
            if(!TextUtils.isEmpty(mGroupSaleProductId) && !TextUtils.equals(mGroupSaleProductId,"0")){
                productId += "_" + mGroupSaleProductId;
            }

            object.put("productId",productId);
            object.put("pageChannel", AppPreferences.getStringValue("payment_channel_log"));
            // The study-card flag is written as the string "1" or "0".
            object.put("isStudyCard", isStudyCard ? "1" : "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void finish() {
        // The screen finishes first, then resultService gets the status and the original
        // arguments; a null service skips the report.
        super.finish();
        if (resultService != null) {
            resultService.onPaymentResult(this, mPayStatus, getArguments());
        }
    }

}
