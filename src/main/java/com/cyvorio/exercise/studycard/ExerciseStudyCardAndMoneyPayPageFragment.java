/*
 * Pay page that lets a user buy an exercise product with money or exchange it for study cards.
 * Product loading and selection come from ExercisePayPageFragment. This class adds a study-card
 * counter kept in step through a CardService listener, and a request id 2 whose work runs in
 * onProcess() and whose result is handled in onGet(). The buy button either shows a VIP
 * introduction first or opens the pay scene with every price of the selected product. An exchange
 * starts from a broadcast handled in onFriendsDataChange(): its confirm dialog calls loadData(2,
 * 2), and a non-null result updates the card counts and shows a success dialog. Subclasses
 * override the URLs, header image, analytics events and codes.
 */
package com.cyvorio.exercise.studycard;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.solsabex.framework.annotation.AttachViewStrId;
import com.solsabex.framework.annotation.Scene;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.BaseApp;
import com.cyvorio.exercise.ExercisePayPageFragment;
import com.cyvorio.exercise.R;
import com.cyvorio.exercise.bean.ExercisePayProductList;
import com.cyvorio.exercise.utils.ActionUtils;
import com.cyvorio.exercise.utils.BoxLogUtils;
import com.cyvorio.exercise.utils.OnlineServices;
import com.cyvorio.exercise.utils.SceneManager;
import com.cyvorio.rc.commons.bean.studycard.StudyCardExchangeResult;
import com.cyvorio.rc.commons.dialog.VipIntroducePageFragment;
import com.cyvorio.rc.commons.dialog.studyCard.StudyCardDetailDialog;
import com.cyvorio.rc.commons.dialog.studyCard.StudyCardUseConfirmDialog;
import com.cyvorio.rc.commons.dialog.studyCard.StudyCardUseSuccessDialog;
import com.cyvorio.rc.commons.services.CardService;
import com.cyvorio.rc.commons.services.card.CardInfoUpdateListener;
import com.cyvorio.rc.commons.services.module.ModuleManager;
import com.cyvorio.rc.commons.xutils.CommonDialogUtils;
import com.cyvorio.rc.commons.xutils.FrameDialog;
import com.cyvorio.rc.commons.xutils.Utils;

import java.util.HashMap;

@Scene("studyCardAndMoneyExercisePayPageFragment")
public class ExerciseStudyCardAndMoneyPayPageFragment extends ExercisePayPageFragment {

    /**
     * Bound through the annotation to the view id named tv_study_card_num; clicks on it open the
     * study card detail dialog.
     */
    @AttachViewStrId("tv_study_card_num")
    public TextView mTvStudyCardNum;
    protected CardService mCardService;
    /**
     * Sku index reported by analytics ids 7 and 8. uMengCount ids 2 to 5 set it to 1 to 4, and it
     * starts at 2.
     */
    protected int selectItem = 2;

    StudyCardExchangeResult mStudyCardExchangeResult;

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        // Logs the page-shown event before the layout is inflated.
        uMengCount(1);
        return View.inflate(getContext(), R.layout.study_card_exercise_pay_page_layout, null);
    }

    @Override
    protected String getPayProductListUrl() {
        if (TextUtils.equals(mFrom, "unity")) {
            return OnlineServices.getAdventureProductListUrl(0);
        }
        return OnlineServices.getExerciseAllProductListUrl();
    }

    @Override
    public void initTopImg() {
        super.initTopImg();
        if (TextUtils.equals(mFrom, "unity")) {
            mTopImgUntiy.setImageResource(R.drawable.exercise_math_unity_pay_head);
        }
    }

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        // onGet(), updateStudyCardCount() and onDestroyImpl() all call into this service, so it
        // has to be obtained here, before any request result or teardown.
        mCardService = (CardService) getActivity().getSystemService("com.cyvorio.card");
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);

        // Routes counter taps to this fragment's onClick(), which passes them on to
        // setStudyCardNumClick().
        mTvStudyCardNum.setOnClickListener(this);
    }

    @Override
    public BaseObject onProcess(int id, int what, Object... objs) {
        // Id 2 is the study-card exchange started by loadData(2, 2) in onFriendsDataChange();
        // every other id, such as the product list, goes to the base class.
        if (id == 2) {
            DataAcquirer<StudyCardExchangeResult> acquirer = new DataAcquirer<StudyCardExchangeResult>();
            return acquirer.acquire(getExchangeStudyCardUrl(), new StudyCardExchangeResult(), -1L);
        } else {
            return super.onProcess(id, what, objs);
        }
    }

    protected String getExchangeStudyCardUrl() {
        // Reads mSelectedProduct, so a product must be selected before an exchange request runs.
        return OnlineServices.getExerciseExchangeUrl(mSelectedProduct.productId);
    }

    @Override
    public void onGet(int id, int result, BaseObject baseObject, Object... objs) {
        // After an exchange, friend data is notified and content shown. Card counts are stored and
        // the success dialog shown only when the result is non-null, while the final-sprint page
        // is told to refresh either way.
        if (id == 2) {
            notifyFriendsDataChange();
            showContent();
            mStudyCardExchangeResult = (StudyCardExchangeResult) baseObject;
            if (mStudyCardExchangeResult != null) {
                mCardService.setStudyCardCount(mStudyCardExchangeResult.cardLevel);
                mCardService.setGivenStudyCardCount(mStudyCardExchangeResult.selectedCard);
                showExchangeSuccessDialog();

            }
            ActionUtils.notifyFinalSprintPageRefresh(this);

        } else {
            super.onGet(id, result, baseObject, objs);
        }

        // Runs for every request id, so the counter's visibility and listener are reset after each
        // load; "unity" pages hide it.
        if (TextUtils.equals(mFrom, "unity")) {
            mTvStudyCardNum.setVisibility(View.GONE);
        } else {
            mTvStudyCardNum.setVisibility(View.VISIBLE);
        }
        // false shows the service's current count at once rather than asking it to refresh.
        updateStudyCardCount(false);
    }

    /**
     * With resetNum true the service is asked to refresh and the listener below shows the new
     * count. With false the current count is shown directly, and a negative count such as -1 is
     * shown as "0". The previous listener is then removed before a new one is added, so repeated
     * onGet() calls leave one listener registered.
     */
    private void updateStudyCardCount(boolean resetNum) {
        if (resetNum) {
            mCardService.refreshStudyCards();
        } else {
            int cardNum = mCardService.getStudyCardCount();
            mTvStudyCardNum.setText(cardNum < 0 ? "0" : String.valueOf(cardNum));
        }
        if (mCardInfoUpdateListener != null) {
            mCardService.getCardObserver().removeListener(mCardInfoUpdateListener);
        }
        mCardInfoUpdateListener = new CardInfoUpdateListener() {

            @Override
            public void onCardInfoUpdated() {
                int cardNum = mCardService.getStudyCardCount();
                if (mTvStudyCardNum != null) {
                    mTvStudyCardNum.setText(cardNum < 0 ? "0" : String.valueOf(cardNum));
                }
            }
        };
        mCardService.getCardObserver().addListener(mCardInfoUpdateListener);
    }

    @Override
    public void onResumeImpl() {
        super.onResumeImpl();
        // The flag is stored per user under is_buy_study_card plus the user id. While it is true,
        // the buy-study-card dialog is shown on every resume.
        boolean isbuyStudyCard = AppPreferences.getBooleanValue("is_buy_study_card" + BaseApp.getUserInfo().userId, false);
        if (isbuyStudyCard) {
            CommonDialogUtils.showBuyStudyCardDialog(this, mCardService);
        }

    }

    @Override
    public void setPriceText(ExercisePayProductList.Product product) {
        // The discounted coupon label wins over the VIP label. For VIP, the saving is
        // discountPrice minus vipPrice; for example, "30" and "25" show 25 with 5 saved. Both
        // fields must be integer strings, or parseInt throws NumberFormatException.
        if (product.withDiscount) {
            mPrice.setVisibility(View.VISIBLE);
            SpannableStringBuilder style = new SpannableStringBuilder("限时特惠仅需 ￥" + product.couponPrice);
            mPrice.setText(style);
        } else if (product.isVip.equals("1")) {
            mPrice.setVisibility(View.VISIBLE);
            int sub = Integer.parseInt(product.discountPrice) - Integer.parseInt(product.vipPrice);
            SpannableStringBuilder style = new SpannableStringBuilder("超级会员仅需 ￥" + product.vipPrice + "（已减￥" + sub + "）");
            mPrice.setText(style);
        } else {
            mPrice.setVisibility(View.GONE);
        }
    }

    @Override
    public String getItemPrice(int pos) {
        // Uses the same priority as setPriceText(): coupon price, then VIP price, then discount
        // price. Each is formatted by getSubString(), so "25" becomes "￥ 25".
        if (mExercisePayProductList.productList.get(pos).withDiscount) {
            return getSubString(mExercisePayProductList.productList.get(pos).couponPrice);

        } else if (mExercisePayProductList.productList.get(pos).isVip.equals("1")) {
            return getSubString(mExercisePayProductList.productList.get(pos).vipPrice);
        } else {
            return getSubString(mExercisePayProductList.productList.get(pos).discountPrice);
        }
    }

    @Override
    protected void jumpToPay() {
        // Users with vipIntroduceType 1 see the VIP introduction first, and its buy button then
        // continues to originBuyBtn().
        if (Utils.getCurrentUser().vipIntroduceType == 1) {
            showSmoothVipIntroduce();
        } else {
            originBuyBtn();
        }
    }

    @Override
    protected void showSmoothVipIntroduce() {
        Bundle bundle = new Bundle();
        bundle.putString("productID", mSelectedProduct.productId);
        VipIntroducePageFragment f = (VipIntroducePageFragment) VipIntroducePageFragment.newFragment(
                getActivity(), VipIntroducePageFragment.class);
        f.setPageChannelId(pageChannelId);
        f.setArguments(bundle);
        // Learn more opens the web module at the user's vipIntroduceUrl; buy continues with the
        // normal pay scene.
        f.setVipIntroducePageDialogBtnListener(new VipIntroducePageFragment.VipIntroducePageDialogBtnListener() {
            @Override
            public void onLearnMoreClick() {
                Bundle bundle = new Bundle();
                bundle.putString("weburl", Utils.getCurrentUser().vipIntroduceUrl);
                ModuleManager manager = (ModuleManager) getSystemService("com.cyvorio.module_manager");
                manager.openFragment(ExerciseStudyCardAndMoneyPayPageFragment.this, "module_id_cyvorio_main", "web", bundle);
            }

            @Override
            public void onBuyClick() {
                originBuyBtn();
            }
        });
        showFragment(f);
    }

    /**
     * Packs every price and card cost of mSelectedProduct into a bundle for the new pay scene.
     * is_vip is true for any isVip other than "0", including null, because "0".equals(null) is
     * false.
     */
    protected void originBuyBtn() {
        Bundle bundle = new Bundle();
        bundle.putString("productID", mSelectedProduct.productId);
        bundle.putString("product_name", mSelectedProduct.title);
        bundle.putString("product_sub_title", mSelectedProduct.subTitle);
        bundle.putString("product_desc", mSelectedProduct.productDesc);
        bundle.putInt("payment_come_from", getComFrom());
        bundle.putString("product_price", mSelectedProduct.discountPrice + "");
        bundle.putString("vip_price", mSelectedProduct.vipPrice);
        bundle.putString("coupon_price", mSelectedProduct.couponPrice + "");
        bundle.putBoolean("is_with_discount", mSelectedProduct.withDiscount);
        bundle.putBoolean("is_vip", !"0".equals(mSelectedProduct.isVip));
        bundle.putBoolean("ad_is_show", false);
        bundle.putString("payment_product_need_card", mSelectedProduct.cardDiscountPrice + "");
        bundle.putString("payment_discount_need_card", mSelectedProduct.cardCouponPrice);
        bundle.putString("payment_vip_need_card", mSelectedProduct.cardVipPrice);
        new SceneManager(getUIFragmentHelper()).openNewPayScene(bundle);
    }

    private void showExchangeSuccessDialog() {
        final StudyCardUseSuccessDialog dialog =
                FrameDialog.createCenterDialog(getActivity(), StudyCardUseSuccessDialog.class, 0);
        // Confirming closes the dialog and, if a listener was set through setExchangeListener(),
        // reports the successful exchange.
        dialog.setData(mSelectedProduct.title, new StudyCardUseSuccessDialog.OnViewClickListener() {
            @Override
            public void onConfirm() {
                dialog.dismiss();
                if (mExchangeSuccessListener != null) {
                    mExchangeSuccessListener.onExchangeSuccess();
                }
            }
        });
        dialog.show(this);
        // Analytics id 8 logs the sku last set in selectItem.
        uMengCount(8);
    }

    /**
     * The listener currently registered with the card observer; updateStudyCardCount() replaces it
     * and onDestroyImpl() unregisters it.
     */
    protected CardInfoUpdateListener mCardInfoUpdateListener;

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        mCardService.getCardObserver().removeListener(mCardInfoUpdateListener);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        setStudyCardNumClick(v);
    }

    protected void setStudyCardNumClick(View v) {
        if (v.getId() == R.id.tv_study_card_num) {
            StudyCardDetailDialog studyCardDetailDialog =
                    FrameDialog.createCenterDialog(getActivity(), StudyCardDetailDialog.class, 0);
            studyCardDetailDialog.setFromType(1001);
            // Falls back to product id "2" when no product is selected yet.
            studyCardDetailDialog.setProductId(mSelectedProduct != null ? mSelectedProduct.productId : "2");
            studyCardDetailDialog.show(this);
        }
    }

    @Override
    protected void uMengCount(int id, Object... objs) {
        HashMap<String, String> map = new HashMap<String, String>();
        // Ids 2 to 5 record which item was chosen in selectItem, so that the later ids 7 and 8 can
        // report it as sku.
        switch (id) {
            case 1:
                BoxLogUtils.log("cp0p", map, false);
                break;
            case 2:
                selectItem = 1;
                BoxLogUtils.log("cp0q", map, false);
                break;
            case 3:
                selectItem = 2;
                BoxLogUtils.log("cp0r", map, false);
                break;
            case 4:
                selectItem = 3;
                BoxLogUtils.log("cp0s", map, false);
                break;
            case 5:
                selectItem = 4;
                BoxLogUtils.log("cp0t", map, false);
                break;
            case 6:
                // status is "3" for a discounted product, "1" when the per-user sp_is_vip
                // preference is true, and "4" otherwise.
                if (mSelectedProduct.withDiscount) {
                    map.put("status", "3");
                } else if (AppPreferences.getBooleanValue("sp_is_vip" + BaseApp.getUserInfo().userId, false)) {
                    map.put("status", "1");
                } else {
                    map.put("status", "4");
                }
                BoxLogUtils.log("cp0u", map, false);
                break;
            case 7:
                if (mSelectedProduct.withDiscount) {
                    map.put("status", "3");
                } else if (AppPreferences.getBooleanValue("sp_is_vip" + BaseApp.getUserInfo().userId, false)) {
                    map.put("status", "1");
                } else {
                    map.put("status", "4");
                }
                map.put("sku", selectItem + "");
                BoxLogUtils.log("cp0v", map, false);
                break;
            case 8:
                map.put("sku", selectItem + "");
                BoxLogUtils.log("cp0z", map, false);
                break;
            default:
                break;
        }
    }

    /**
     * Sent as payment_come_from in the pay bundle; the Chinese and English subclasses return their
     * own values.
     */
    protected int getComFrom() {
        return 18;
    }

    protected int getModuleType() {
        return 1001;
    }

    /**
     * Called after the user confirms the exchange success dialog.
     */
    public interface ExchangeSuccessListener {
        void onExchangeSuccess();
    }

    public void setExchangeListener(ExchangeSuccessListener exchangeListener) {
        this.mExchangeSuccessListener = exchangeListener;
    }

    private ExchangeSuccessListener mExchangeSuccessListener;

    @Override
    public String getSubString(String val) {
        // Prefixes a price with the currency sign and a space, so "25" becomes "￥ 25".
        return "￥ " + val;
    }

    @Override
    public void onFriendsDataChange(Intent intent) {
        super.onFriendsDataChange(intent);
        // Only intents whose friendAction extra equals the study-card-to-exchange action open the
        // confirm dialog.
        if (intent != null
                && TextUtils.equals(intent.getStringExtra(ActionUtils.friendAction), "com.cyvorio.rc.action_study_card_to_exchange")) {
            final StudyCardUseConfirmDialog dialog = FrameDialog.createCenterDialog(getActivity(), StudyCardUseConfirmDialog.class, 0);

            // The card cost follows the price priority. It is cardCouponPrice when discounted,
            // cardVipPrice when isVip is "1", and cardDiscountPrice otherwise, and each must parse
            // as an integer.
            int needCardNum = mSelectedProduct.withDiscount ? Integer.parseInt(mSelectedProduct.cardCouponPrice) : mSelectedProduct.isVip.equals("1") ?
                    Integer.parseInt(mSelectedProduct.cardVipPrice) : Integer.parseInt(mSelectedProduct.cardDiscountPrice);

            dialog.setData(needCardNum, mSelectedProduct.title, new StudyCardUseConfirmDialog.OnViewClickListener() {
                @Override
                public void onConfirm() {
                    // Starts request id 2, which onProcess() performs and onGet() then completes.
                    loadData(2, 2);
                    dialog.dismiss();
                }
            });
            dialog.show(this);
        }
    }
}
