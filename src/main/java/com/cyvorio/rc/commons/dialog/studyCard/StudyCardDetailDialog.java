/*
 * Shows the user's study card balance in a dialog and offers ways to get more, switching between a
 * VIP layout and a non-VIP layout. onCreateImpl fetches the analytics and module services,
 * onCreateView inflates the layout and wires the click handlers, and onViewCreatedImpl subscribes
 * to card updates and runs the first refreshView. Every card update re-runs refreshView, which
 * redraws the counts and fires the load analytics events again. A button tap goes to a
 * caller-supplied OnBtnClickListener, or, when none is set, opens a payment or VIP scene directly.
 * onDestroyImpl removes the card subscription.
 */
package com.cyvorio.rc.commons.dialog.studyCard;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsabex.framework.annotation.Scene;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.service.navigate.exception.SceneNotFoundException;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.BaseApp;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.services.CardService;
import com.cyvorio.rc.commons.services.UmengService;
import com.cyvorio.rc.commons.services.card.CardInfoUpdateListener;
import com.cyvorio.rc.commons.services.module.ModuleManager;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.commons.xutils.FrameDialog;

import java.util.HashMap;

@Scene("studyCardDetailDialog")
public class StudyCardDetailDialog extends FrameDialog {
    /**
     * Entry-point value that StudyCardExchangeDialog's logCardEvent also switches on, so changing
     * it changes what both dialogs log.
     */
    public static final int FROM_TYPE_GRADED = 1007;

    private View mCloseBtn;
    private TextView mStudyCardNumTv;
    private TextView mGivenStudyCardTv;
    private TextView mStudyCardChargeTipTv;

    private TextView mStudyCardUseTipTv;
    private TextView mVipChargeStudyCardTv;

    private LinearLayout mNotVipView;
    private TextView mOpenVipTv;
    private TextView mChargeStudyCardTv;



    /**
     * Kept in a field so onDestroyImpl can remove the exact instance that initData registered with
     * the card observer.
     */
    protected CardInfoUpdateListener mCardInfoUpdateListener;
    private CardService mCardService;
    private ModuleManager mModuleManager;

    private UmengService mUmengService;

    /**
     * Entry-point code set through setFromType; uMengCount and getEventBundleValue switch on it,
     * and a value that matches none of their cases, including the default 0, produces no analytics
     * event.
     */
    private int mFromType;

    /**
     * Product id put in the payment scene's bundle under "bundel_args_productid" when no external
     * listener handles a charge tap; it stays "1" unless setProductId is called.
     */
    private String mPorductId = "1";


    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        // Both services are fetched here, before onCreateView, because the click handlers and
        // refreshView use them.
        mUmengService = (UmengService) this.getSystemService("service_umeng");
        mModuleManager = (ModuleManager) this.getSystemService("com.cyvorio.module_manager");
    }

    @Override
    public View onCreateView() {
        View view = View.inflate(getActivityIn(), R.layout.study_card_detail_dialog, null);

        mStudyCardNumTv = (TextView) view.findViewById(R.id.tv_study_card_num);
        mGivenStudyCardTv = (TextView) view.findViewById(R.id.tv_given_study_card_num);
        mVipChargeStudyCardTv = (TextView) view.findViewById(R.id.tv_vip_charge_study_card);

        mNotVipView = (LinearLayout) view.findViewById(R.id.ll_not_vip);
        mOpenVipTv = (TextView) view.findViewById(R.id.tv_open_vip);
        mChargeStudyCardTv = (TextView) view.findViewById(R.id.tv_charge_study_card);

        mCloseBtn = view.findViewById(R.id.img_close);
        mStudyCardUseTipTv = (TextView) view.findViewById(R.id.tv_study_card_use_tip);

        // Listeners are wired only after every findViewById above, because initListener
        // dereferences the close button and the three action views.
        initListener();
        return view;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);

        // initData must run before refreshView, because refreshView reads its counts from
        // mCardService, which initData assigns.
        initData();
        refreshView();
    }

    /**
     * Call this before the view is created: refreshView runs from onViewCreatedImpl and logs load
     * events keyed on this value, so setting it later misses those events.
     */
    public void setFromType(int formType) {
        mFromType = formType;
    }

    /**
     * Used only when no OnBtnClickListener is set; the id travels in the bundle opened by either
     * charge button.
     */
    public void setProductId(String productId){
        mPorductId = productId;
    }

    private void initListener() {
        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing logs no analytics event.
                dismiss();
            }
        });
        mVipChargeStudyCardTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index 3 logs the VIP charge tap. A listener, when one is set, replaces the
                // built-in navigation entirely.
                uMengCount(3);
                if(mOnBtnClickLisetener != null){
                    mOnBtnClickLisetener.onChargeClick();
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("bundel_args_productid", mPorductId);
                    // Opens the payment scene through the module manager, while the non-VIP charge
                    // button below goes through getUIFragmentHelper().openScene.
                    mModuleManager.openFragment(StudyCardDetailDialog.this, "module_id_cyvorio_main", "studyCardPaymentFragment", bundle);
                }
            }
        });
        mOpenVipTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index 6 logs the open-VIP tap from the non-VIP layout.
                uMengCount(6);
                if(mOnBtnClickLisetener != null){
                    mOnBtnClickLisetener.onVipClick();
                } else {
                    mModuleManager.openFragment(StudyCardDetailDialog.this, "module_id_cyvorio_main", "vipCenter", null);
                }
            }
        });
        mChargeStudyCardTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index 5 logs the non-VIP charge tap before the handoff.
                uMengCount(5);
                if(mOnBtnClickLisetener != null){
                    mOnBtnClickLisetener.onChargeClick();
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("bundel_args_productid", mPorductId);
                    try {
                        // A missing scene is caught and only printed, so the tap ends without
                        // navigation; its analytics event has already been logged.
                        getUIFragmentHelper().openScene("studyCardPaymentFragment", bundle);
                    } catch (SceneNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void initData() {
        // The card service comes from the host activity, not from this dialog as the other two
        // services do.
        mCardService = (CardService) getActivityIn().getSystemService("com.cyvorio.card");
        // Card updates can arrive at any time after registration, and each one re-runs refreshView
        // in full, including its analytics calls.
        mCardInfoUpdateListener = new CardInfoUpdateListener() {
            @Override
            public void onCardInfoUpdated() {
                refreshView();
            }
        };
        mCardService.getCardObserver().addListener(mCardInfoUpdateListener);
    }


    /**
     * The study card count is shown as the main count and the given count as the included gift
     * card count. A given count of 0 or less hides the gift line.
     */
    private void refreshView() {
        if(mStudyCardNumTv != null) {
            mStudyCardNumTv.setText(mCardService.getStudyCardCount() + "");
        }
        if(mGivenStudyCardTv != null) {
            mGivenStudyCardTv.setText("（含" + mCardService.getGivenStudyCardCount() + "张赠送卡）");
        }
        if(mCardService.getGivenStudyCardCount() > 0) {
            mGivenStudyCardTv.setVisibility(View.VISIBLE);
        } else {
            mGivenStudyCardTv.setVisibility(View.GONE);
        }

        // VIP status comes from preferences keyed by user id and defaults to false when unset; for
        // a userId of 42 the key is "sp_is_vip42".
        boolean isVip = AppPreferences.getInstance().getBoolean("sp_is_vip" + BaseApp.getUserInfo().userId, false);
        // VIP users see only the VIP charge button; other users see the open-VIP and charge pair
        // and a longer usage tip.
        if(isVip){
            mVipChargeStudyCardTv.setVisibility(View.VISIBLE);
            mNotVipView.setVisibility(View.GONE);
            mStudyCardUseTipTv.setText("学习卡可以解锁地图包和自学功能");
        } else {
            mVipChargeStudyCardTv.setVisibility(View.GONE);
            mNotVipView.setVisibility(View.VISIBLE);
            mStudyCardUseTipTv.setText("学习卡可以解锁地图包和自学功能开通会员或直接充值均可获得学习卡");

        }

        // Index 1 (counts shown) always fires, followed by 2 for the VIP layout or 4 for the
        // non-VIP layout; because refreshView runs on every card update, these load events repeat
        // each time the counts change.
        uMengCount(1);
        if(isVip){
            uMengCount(2);
        } else {
            uMengCount(4);
        }
    }

    /**
     * Lets a host take over the purchase actions: once set through setListener, both charge
     * buttons call onChargeClick and the open-VIP button calls onVipClick.
     */
    public interface OnBtnClickListener{
        void onVipClick();
        void onChargeClick();
    }

    private OnBtnClickListener mOnBtnClickLisetener;

    public void setListener(OnBtnClickListener listener){
        mOnBtnClickLisetener = listener;
    }


    /**
     * Maps the entry-point code to a string, for example 1004 to "7". Codes 1003 and 1006 both
     * give "5", and any other code returns the initial value unchanged.
     */
    private String getEventBundleValue(){
        String value = "";
        switch (mFromType){
            case 1001:
                value = "2";
                break;
            case 1002:
                value = "3";
                break;
            case 1003:
                value = "5";
                break;
            case 1004:
                value = "7";
                break;
            case 1005:
                value = "6";
                break;
            case 1006:
                value = "5";
                break;
            case FROM_TYPE_GRADED:
                value = "10";
                break;
        }
        return value;
    }


    @Override
    public void onDestroyImpl() {
        // Both fields are null if initData never ran, and the guard keeps teardown from
        // dereferencing them. Removing the listener stops card updates from refreshing a destroyed
        // dialog.
        if (mCardService != null && mCardInfoUpdateListener != null) {
            mCardService.getCardObserver().removeListener(mCardInfoUpdateListener);
        }
        super.onDestroyImpl();
    }

    /**
     * The index picks the action (1 counts shown, 2 VIP layout shown, 3 VIP charge tap, 4 non-VIP
     * layout shown, 5 non-VIP charge tap, 6 open-VIP tap), and mFromType picks the event name. For
     * example, index 5 with type 1005 sends the study charge-click event to mUmengService and also
     * logs through BoxLogUtils.
     */
    private void uMengCount(int id, Object... args) {
        // This debug line records every call, including calls whose from type matches no case.
        LogUtil.debug("card.log", "mFromType" + mFromType + "umengIndex" + id);
        switch (id) {
            case 1:
                // In every index block, types 1001 to 1003 send only the mUmengService event,
                // while 1004, 1005, 1006 and FROM_TYPE_GRADED also log a BoxLogUtils event.
                switch (mFromType) {
                    case 1001:
                        mUmengService.onEvent("b_syncmath_pay_card_ver_card_amount_load");
                        break;
                    case 1002:
                        mUmengService.onEvent("b_syncchinese_pay_card_ver_card_amount_load");
                        break;
                    case 1003:
                        mUmengService.onEvent("b_syncenglish_pay_card_ver_card_amount_load");
                        break;
                    case 1004:
                        mUmengService.onEvent("b_phrase_pay_card_ver_card_amount_load");
                        BoxLogUtils.logEvent("cp3h", null, false);
                        break;
                    case 1006:
                        mUmengService.onEvent("b_head_pay_card_ver_card_amount_load");
                        BoxLogUtils.logEvent("cp35", null, false);
                        break;
                    case 1005:
                        mUmengService.onEvent("b_study_pay_card_ver_card_amount_load");
                        BoxLogUtils.logEvent("cp3z", null, false);
                        break;
                    case FROM_TYPE_GRADED:
                        mUmengService.onEvent("b_book_pay_card_ver_card_amount_load");
                        BoxLogUtils.logEvent("cp2t", null, false);
                        break;
                }
                break;
            case 2:
                switch (mFromType) {
                    case 1001:
                        mUmengService.onEvent("b_syncmath_pay_card_ver_card_popup_vip_load");
                        break;
                    case 1002:
                        mUmengService.onEvent("b_syncchinese_pay_card_ver_card_popup_vip_load");
                        break;
                    case 1003:
                        mUmengService.onEvent("b_syncenglish_pay_card_ver_card_popup_vip_load");
                        break;
                    case 1004:
                        mUmengService.onEvent("b_phrase_pay_card_ver_card_popup_vip_load");
                        BoxLogUtils.logEvent("cp3i", null, false);
                        break;
                    case 1006:
                        mUmengService.onEvent("b_head_pay_card_ver_card_popup_vip_load");
                        BoxLogUtils.logEvent("cp36", null, false);
                        break;
                    case 1005:
                        mUmengService.onEvent("b_study_pay_card_ver_card_popup_vip_load");
                        BoxLogUtils.logEvent("cp40", null, false);
                        break;
                    case FROM_TYPE_GRADED:
                        mUmengService.onEvent("b_book_pay_card_ver_card_popup_vip_load");
                        BoxLogUtils.logEvent("cp2u", new HashMap<String, String>(), false);
                        break;
                }
                break;
            case 3:
                switch (mFromType) {
                    case 1001:
                        mUmengService.onEvent("b_syncmath_pay_card_ver_card_popup_vip_pay_click");
                        break;
                    case 1002:
                        mUmengService.onEvent("b_syncchineseh_pay_card_ver_card_popup_vip_pay_click");
                        break;
                    case 1003:
                        mUmengService.onEvent("b_syncenglish_pay_card_ver_card_popup_vip_pay_click");
                        break;
                    case 1004:
                        mUmengService.onEvent("b_phrase_pay_card_ver_card_popup_vip_pay_click");
                        BoxLogUtils.logEvent("cp3j", null, false);
                        break;
                    case 1006:
                        mUmengService.onEvent("b_head_pay_card_ver_card_popup_vip_pay_click");
                        BoxLogUtils.logEvent("cp37", null, false);
                        break;
                    case 1005:
                        mUmengService.onEvent("b_study_pay_card_ver_card_popup_vip_pay_click");
                        BoxLogUtils.logEvent("cp41", null, false);
                        break;
                    case FROM_TYPE_GRADED:
                        mUmengService.onEvent("b_book_pay_card_ver_card_popup_vip_pay_click");
                        BoxLogUtils.logEvent("cp2v", new HashMap<String, String>(), false);
                        break;
                }
                break;
            case 4:
                switch (mFromType) {
                    case 1001:
                        mUmengService.onEvent("b_syncmath_pay_card_ver_card_popup_nor_load");
                        break;
                    case 1002:
                        mUmengService.onEvent("b_syncchinese_pay_card_ver_card_popup_nor_load");
                        break;
                    case 1003:
                        mUmengService.onEvent("b_syncenglish_pay_card_ver_card_popup_nor_load");
                        break;
                    case 1004:
                        mUmengService.onEvent("b_phrase_pay_card_ver_card_popup_nor_load");
                        BoxLogUtils.logEvent("cp3k", null, false);
                        break;
                    case 1006:
                        mUmengService.onEvent("b_head_pay_card_ver_card_popup_nor_load");
                        BoxLogUtils.logEvent("cp38", null, false);
                        break;
                    case 1005:
                        mUmengService.onEvent("b_study_pay_card_ver_card_popup_nor_load");
                        BoxLogUtils.logEvent("cp42", null, false);
                        break;
                    case FROM_TYPE_GRADED:
                        mUmengService.onEvent("b_book_pay_card_ver_card_popup_nor_load");
                        BoxLogUtils.logEvent("cp2w", new HashMap<String, String>(), false);
                        break;
                }
                break;
            case 5:
                switch (mFromType) {
                    case 1001:
                        mUmengService.onEvent("b_syncmath_pay_card_ver_card_popup_nor_pay_click");
                        break;
                    case 1002:
                        mUmengService.onEvent("b_syncchinese_pay_card_ver_card_popup_nor_pay_click");
                        break;
                    case 1003:
                        mUmengService.onEvent("b_syncenglish_pay_card_ver_card_popup_nor_pay_click");
                        break;
                    case 1004:
                        mUmengService.onEvent("b_phrase_pay_card_ver_card_popup_nor_pay_click");
                        BoxLogUtils.logEvent("cp3l", null, false);
                        break;
                    case 1006:
                        mUmengService.onEvent("b_head_pay_card_ver_card_popup_nor_pay_click");
                        BoxLogUtils.logEvent("cp39", null, false);
                        break;
                    case 1005:
                        mUmengService.onEvent("b_study_pay_card_ver_card_popup_nor_pay_click");
                        BoxLogUtils.logEvent("cp43", null, false);
                        break;
                    case FROM_TYPE_GRADED:
                        mUmengService.onEvent("b_book_pay_card_ver_card_popup_nor_pay_click");
                        BoxLogUtils.logEvent("cp2x", new HashMap<String, String>(), false);
                        break;
                }
                break;
            case 6:
                switch (mFromType) {
                    case 1001:
                        mUmengService.onEvent("b_syncmath_pay_card_ver_card_popup_nor_vip_click");
                        break;
                    case 1002:
                        mUmengService.onEvent("b_syncchinese_pay_card_ver_card_popup_nor_vip_click");
                        break;
                    case 1003:
                        mUmengService.onEvent("b_syncenglish_pay_card_ver_card_popup_nor_vip_click");
                        break;
                    case 1004:
                        mUmengService.onEvent("b_phrase_pay_card_ver_card_popup_nor_vip_click");
                        BoxLogUtils.logEvent("cp3m", null, false);
                        break;
                    case 1006:
                        mUmengService.onEvent("b_head_pay_card_ver_card_popup_nor_vip_click");
                        BoxLogUtils.logEvent("cp3a", null, false);
                        break;
                    case 1005:
                        mUmengService.onEvent("b_study_pay_card_ver_card_popup_nor_vip_click");
                        BoxLogUtils.logEvent("cp44", null, false);
                        break;
                    case FROM_TYPE_GRADED:
                        mUmengService.onEvent("b_book_pay_card_ver_card_popup_nor_vip_click");
                        BoxLogUtils.logEvent("cp2y", new HashMap<String, String>(), false);
                        break;
                }
                break;
        }
    }
}
