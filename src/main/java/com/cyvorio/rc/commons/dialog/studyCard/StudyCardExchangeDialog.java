/*
 * Offers two ways to unlock content from a dialog that slides in from the bottom: opening the VIP
 * center or spending study cards. The caller fills the dialog through setData. A tap on exchange
 * or the single button picks a card count (the VIP value when mIsVip is true), opens a centered
 * StudyCardUseConfirmDialog with that count and the product text, and then closes this dialog. The
 * confirm result goes to the listener passed in setData, and the overridden dismiss also closes
 * any confirm dialog opened from here.
 */
package com.cyvorio.rc.commons.dialog.studyCard;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsabex.framework.app.fragment.DialogFragment;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.services.CardService;
import com.cyvorio.rc.commons.services.module.ModuleManager;
import com.cyvorio.rc.commons.widgets.HorizontalLineTextView;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.commons.xutils.FrameDialog;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * 学习卡使用dialog,可以兑换，也可以开通vip
 */

public class StudyCardExchangeDialog extends FrameDialog implements View.OnClickListener {

    private TextView mTitleTv;
    private TextView mSubTitleTv;
    private TextView mDiscountPriceTv;
    private HorizontalLineTextView mOriginPriceTv;
    private ImageView mDiscountDescIcon;
    private TextView mDiscountDescTv;
    private TextView mToBuyVipTv;
    private TextView mToExchangeTv;
    private LinearLayout mDoubleBtnLayout;
    private TextView mSingleBtnTv;
    private RelativeLayout mParentView;
    private RelativeLayout mContentView;

    private ModuleManager mModuleManager;

    private String mExchangeValue;
    private String mVipExchangeValue;
    private String mSingleBtnValue;
    private String mProductInfo;

    private boolean mIsVip;

    /**
     * Entry-point code read by getFriendIds and logCardEvent; a negative value turns off
     * logCardEvent.
     */
    private int mFromType;

    /**
     * Sent as the "sku" entry of each logged card event.
     */
    private String mSku;

    private CardService mCardService;

    private StudyCardUseConfirmDialog mUseConfirmDialog;
    private StudyCardUseConfirmDialog.OnViewClickListener mOnViewClickListener;

    /**
     * Its pending messages are cleared in onPauseImpl.
     */
    private ActionHandler mActionHandler = new ActionHandler(this);

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setAnimStyle(DialogFragment.AnimStyle.STYLE_BOTTOM);
        mCardService = (CardService) getActivity().getSystemService("com.cyvorio.card");
    }

    @Override
    public View onCreateView() {
        View root = View.inflate(getActivityIn(), R.layout.study_card_dialog_exchange_layout, null);
        initViews(root);
        mModuleManager = (ModuleManager) this.getSystemService("com.cyvorio.module_manager");
        return root;
    }

    public void initViews(View view) {
        mTitleTv = (TextView) view.findViewById(R.id.title);
        mSubTitleTv = (TextView) view.findViewById(R.id.sub_title);
        mDiscountPriceTv = (TextView) view.findViewById(R.id.discount_price_text);
        mOriginPriceTv = (HorizontalLineTextView) view.findViewById(R.id.origin_price_text);
        mToBuyVipTv = (TextView) view.findViewById(R.id.to_buy_vip);
        mToExchangeTv = (TextView) view.findViewById(R.id.to_exchange);
        mDoubleBtnLayout = (LinearLayout) view.findViewById(R.id.double_btn_layout);
        mSingleBtnTv = (TextView) view.findViewById(R.id.single_btn);
        mParentView = (RelativeLayout) view.findViewById(R.id.parent_view);
        mContentView = (RelativeLayout) view.findViewById(R.id.content_view);
        mDiscountDescTv = (TextView) view.findViewById(R.id.discount_desc);
        mDiscountDescIcon = (ImageView) view.findViewById(R.id.discount_desc_icon);

        //设置需要删除线
        mOriginPriceTv.setLineColor(getActivityIn().getResources().getColor(R.color.color_b6c6d4));

        mToBuyVipTv.setOnClickListener(this);
        mToExchangeTv.setOnClickListener(this);
        mSingleBtnTv.setOnClickListener(this);
        mParentView.setOnClickListener(this);
        // The content area gets a listener that has no matching branch in onClick, so taps inside
        // it are consumed and never reach parent_view, whose tap dismisses the dialog.
        mContentView.setOnClickListener(this);
    }

    /**
     * Call this before a button is tapped: the card counts are decimal strings, and the listener
     * is handed on to the confirm dialog.
     */
    public void setData(String exchangeValue, String vipExchangeValue, String singleBtnValue, String productInfo,
                        boolean isVip, StudyCardUseConfirmDialog.OnViewClickListener listener) {
        mExchangeValue = exchangeValue;
        mVipExchangeValue = vipExchangeValue;
        mSingleBtnValue = singleBtnValue;
        mProductInfo = productInfo;
        mIsVip = isVip;
        mOnViewClickListener = listener;
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.to_buy_vip) {
            mModuleManager.openFragment(StudyCardExchangeDialog.this, "module_id_cyvorio_main", "vipCenter", null);
        } else if (id == R.id.to_exchange) {
            showUseConfirmDialog(mIsVip ? mVipExchangeValue : mExchangeValue);
            // Calls super.dismiss rather than dismiss, because the overridden dismiss would also
            // close the confirm dialog that was just opened.
            super.dismiss();
        } else if (id == R.id.single_btn) {
            // Works like the exchange button, except that non-VIP users spend mSingleBtnValue
            // instead of mExchangeValue.
            showUseConfirmDialog(mIsVip ? mVipExchangeValue : mSingleBtnValue);
            super.dismiss();
        } else if (id == R.id.parent_view) {
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        // A later tap replaces mUseConfirmDialog, so only the most recently opened confirm dialog
        // is closed here.
        if (mUseConfirmDialog != null) {
            mUseConfirmDialog.dismiss();
        }
        super.dismiss();
    }

    /**
     * 显示确认使用学习卡弹窗
     */
    private void showUseConfirmDialog(String exchangeValue) {
        // The event is logged before parsing, so it is recorded even when the count string fails
        // to parse.
        logCardEvent(1);
        mUseConfirmDialog = (StudyCardUseConfirmDialog) FrameDialog.createCenterDialog(getActivity(), StudyCardUseConfirmDialog.class, 0);
        // Integer.parseInt throws NumberFormatException for null or non-numeric text, so setData
        // must supply a decimal string for the chosen button.
        mUseConfirmDialog.setData(Integer.parseInt(exchangeValue), mProductInfo, mOnViewClickListener);
        mUseConfirmDialog.show(this);
    }

    @Override
    public String[] getFriendIds(Bundle bundle) {
        // Returns one scene id for types 1001 to 1003, null for 1004, and the parent's result for
        // any other type.
        if (mFromType == 1001) {
            return new String[]{"studyCardAndMoneyExercisePayPageFragment"};
        }
        if (mFromType == 1002) {
            return new String[]{"studyCardAndMoneyExerciseChinesePayPageFragment"};
        }
        if (mFromType == 1003) {
            return new String[]{"studyCardAndMoneyExerciseEnglishPayPageFragment"};
        }
        if (mFromType == 1004) {
            return null;
        }
        return super.getFriendIds(bundle);
    }

    private void logCardEvent(int index, Object... args) {
        // Negative types log nothing. Other types that are not in the switch build the map but
        // also log nothing.
        if (mFromType < 0) {
            return;
        }
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("sku", mSku);
        // Only index 1, sent when the confirm dialog opens, logs anything.
        if (index == 1) {
            switch (mFromType) {
                case 1001:
                    BoxLogUtils.logEvent("cp0x", map, false);
                    break;
                case 1002:
                    BoxLogUtils.logEvent("cp1w", map, false);
                    break;
                case 1003:
                    BoxLogUtils.logEvent("cp2c", map, false);
                    break;
                case 1004:
                    BoxLogUtils.logEvent("cp3e", map, false);
                    break;
                case 1005:
                    BoxLogUtils.logEvent("cp3w", map, false);
                    break;
                case 1006:
                    BoxLogUtils.logEvent("cp32", map, false);
                    break;
                case StudyCardDetailDialog.FROM_TYPE_GRADED:
                    BoxLogUtils.logEvent("cp2q", map, false);
                    break;
            }
        }
    }

    @Override
    public void onPauseImpl() {
        super.onPauseImpl();
        // Dropping pending messages means none of them reaches onActionTimeout after the dialog
        // pauses.
        if (mActionHandler != null) {
            mActionHandler.removeCallbacksAndMessages(null);
        }
    }

    private void onActionTimeout() {

    }

    /**
     * Holds the dialog weakly, so a queued message does not keep a dismissed dialog in memory; a
     * message whose what is 17 calls onActionTimeout only while the dialog is still reachable.
     */
    private static class ActionHandler extends Handler {
        private WeakReference<StudyCardExchangeDialog> mDialogRef;

        private ActionHandler(StudyCardExchangeDialog dialog) {
            mDialogRef = new WeakReference<StudyCardExchangeDialog>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 17:
                    if (mDialogRef == null || mDialogRef.get() == null) {
                        return;
                    } else {
                        mDialogRef.get().onActionTimeout();
                    }
            }
        }
    }
}
