/*
 * Shows the arena weapon-store purchase screen in one of two layouts, chosen by the static
 * PaymentPKABTestInfo.showNew flag: a product grid with a buy button, or a scrolling product list
 * with the user's avatar and an upgrade/renew bar. Creation reads the entry type used for event
 * logging, the view phase wires whichever widgets the chosen layout has, and onProcess acquires an
 * OnlinePaymentPKInfo that onGet stores and pushes into the matching adapter. Clicks on products,
 * the bottom bar or the dialogs all end in openPayment, which turns one product into request
 * fields. Background music starts on view creation and resume and is released on destroy.
 */
package cn.cyvorio.androidaiclass.expand.arena.payment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.base.OnlineServices;
import cn.cyvorio.androidaiclass.base.UIFragmentHelper;
import cn.cyvorio.androidaiclass.expand.arena.bean.OnlinePaymentPKInfo;
import cn.cyvorio.androidaiclass.expand.arena.bean.PaymentPKABTestInfo;
import cn.cyvorio.androidaiclass.expand.arena.dialog.PaymentPkDialog;
import cn.cyvorio.androidaiclass.expand.arena.dialog.StudyCardBuyVipDialog;
import cn.cyvorio.androidaiclass.widgets.ObservableScrollView;

import com.solsabex.framework.annotation.Scene;
import com.solsabex.framework.annotation.SystemService;
import android.text.Html;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.fragment.DialogFragment;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.imageloader.base.displayer.RoundDisplayer;
import com.solsabex.framework.utils.ImageFetcher;
import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.rc.commons.database.bean.UserItem;
import com.cyvorio.rc.commons.dialog.SmoothVipUpgradeDialog;
import com.cyvorio.rc.commons.services.config.OnlineConfigService;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.commons.xutils.FrameDialog;
import com.cyvorio.rc.commons.xutils.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 购买准备界面
 * 
 */
@Scene("paymentPKFragment")
public class PaymentPKFragment extends BaseUIFragment<UIFragmentHelper> implements View.OnClickListener {

    /**
     * Injected through the annotation; only the buy-VIP dialog's OK handler reads it, and that
     * handler checks it for null first.
     */
    @SystemService("service_config")
    OnlineConfigService configService;

    private TextView mTvbuy, mRemainTime, mBuyPaymentTv;

    private ListView mListView;

    private GridView mGridView;

    private TextView tvPayment0, tvPayment1, tvPayment2, tvPayment3;

    private LinearLayout mLlUpgradeArena;

    private RelativeLayout mRLBottom;

    private TextView mTvUpgrade;

    private ImageView mTvUpgradeSmoothVip;

    private ImageView mIvAvatar, mIvSword, mIvBack;

    private TextView mTvUsername;

    private PaymentPKAdapter mPaymentPKAdapter;

    private PaymentPKGridAdapter paymentPKGridAdapter;

    private ObservableScrollView mScrollView;

    /**
     * Null until onGet runs; showProductDialog checks for null, but openPayment reads its vip flag
     * directly, so products can only be opened once data has arrived.
     */
    private OnlinePaymentPKInfo mOnlinePaymentPKInfo;

    private PaymentByVipHelper mPaymentByVipHelper;

    private boolean mShowPaySuccessDialog;

    /**
     * statusBar and screenHeight are filled by initWindowInfo during onViewCreatedImpl.
     */
    private int statusBar;

    private int screenHeight;

    /**
     * Entry type used to pick event names: 1 and 2 get their own names, and every other value
     * falls to the third name.
     */
    private int type = 1;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        mPaymentByVipHelper = new PaymentByVipHelper(this);
        // Bundle.getInt returns 0 when "from_type" is absent, so arguments without that key turn
        // the default 1 into 0, which logs the third event name.
        if (getArguments() != null) {
            type = getArguments().getInt("from_type");
        }
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        View view ;
        // The flag must keep the same value until onGet, because onGet and onClick use the adapter
        // created in this branch and the other adapter stays null.
        if (PaymentPKABTestInfo.showNew) {
            view = View.inflate(getActivity(), R.layout.layout_payment_pk_new, null);
            mGridView = view.findViewById(R.id.gv_pk_payment);
            mBuyPaymentTv = view.findViewById(R.id.id_payment_buy);
            tvPayment3 = view.findViewById(R.id.tv_pk_payment_3);
            paymentPKGridAdapter = new PaymentPKGridAdapter(getActivity(), mOnGridItemClickListener);
            mGridView.setAdapter(paymentPKGridAdapter);
            mBuyPaymentTv.setOnClickListener(this);
        } else {
            // type 1 logs "ssbq01", type 2 logs "ssbq03", and any other value, including 0, logs
            // "ssbq05"; this view event is logged only for the list layout.
            BoxLogUtils.logEvent(type == 1 ? "ssbq01" : (type == 2 ? "ssbq03" : "ssbq05"));
            view = View.inflate(getActivity(), R.layout.layout_payment_pk, null);
            mScrollView = view.findViewById(R.id.scroll_view);
            mScrollView.setScrollViewListener(mScrollViewListener);

            mListView = view.findViewById(R.id.lv_pk_payment);
            mIvAvatar = view.findViewById(R.id.iv_avatar);
            mTvUsername = view.findViewById(R.id.tv_username);

            mTvUpgrade = view.findViewById(R.id.tv_upgrade);
            mTvbuy = view.findViewById(R.id.tv_upgrade2);
            mLlUpgradeArena = view.findViewById(R.id.ll_upgrade_arena);

            mTvUpgrade.setOnClickListener(this);
            mRLBottom = view.findViewById(R.id.rl_pk_payment_bottom);
            mRLBottom.setOnClickListener(this);
            mRemainTime = view.findViewById(R.id.tv_remain_time);
            mIvSword = view.findViewById(R.id.iv_payment_sword);

            mPaymentPKAdapter = new PaymentPKAdapter(getActivity());
            mListView.setAdapter(mPaymentPKAdapter);
            mListView.setOnItemClickListener(mOnItemClickListener);
        }

        // These views are looked up after the branch because both layouts contain them; the back
        // button and smooth-VIP button share the fragment's onClick.
        mTvUpgradeSmoothVip = view.findViewById(R.id.tv_upgrade_smooth_vip);
        mTvUpgradeSmoothVip.setOnClickListener(this);

        mIvBack = view.findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(this);

        tvPayment0 = view.findViewById(R.id.tv_pk_payment_0);
        tvPayment1 = view.findViewById(R.id.tv_pk_payment_1);
        tvPayment2 = view.findViewById(R.id.tv_pk_payment_2);

        return view;
    }

    /**
     * 初始化UI和数据
     */
    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);

        // Any sound still held is released before the looping background track starts, so only one
        // copy plays.
        getUIFragmentHelper().releaseSound();
        getUIFragmentHelper().playMusic("music/arena/bg_pk_payment.mp3", true);

        initWindowInfo();

        // the grid layout has no list and no upgrade area
        if (mListView != null) {
            mListView.setVisibility(View.GONE);
        }
        if (mLlUpgradeArena != null) {
            mLlUpgradeArena.setVisibility(View.GONE);
        }

        if (PaymentPKABTestInfo.showNew) {
            // tvPayment3 exists only in the grid layout, so it is set only inside this branch.
            tvPayment3.setText(Html.fromHtml(getContext().getString(R.string.payment_pk_3)));
        } else {
            UserItem item = Utils.getCurrentUser();
            if (item != null) {
                ImageFetcher.getInstance().displayWithDisplayer(item.headPhoto, //
                        new RoundDisplayer(mIvAvatar, Integer.valueOf(-1), UIUtils.dip2px(2)), R.drawable.default_student);
                mTvUsername.setText(item.userName);
            }
        }

        // The action id 1 starts the load handled by onPreAction, onProcess and onGet below.
        loadDefaultData(1);

        tvPayment0.setText(Html.fromHtml(getContext().getString(R.string.payment_pk_0)));
        tvPayment1.setText(Html.fromHtml(getContext().getString(R.string.payment_pk_1)));
        tvPayment2.setText(Html.fromHtml(getContext().getString(R.string.payment_pk_2)));
    }

    /**
     * Returns silently for a null item, which covers a grid selection with no product behind it.
     */
    private void openPayment(OnlinePaymentPKInfo.PaymentPKItemInfo item) {
        if(item == null){
            return;
        }
        // The map and bundle copy the item's price fields (normal, coupon and VIP price, plus
        // whether the discount applies) and the loaded VIP state; the ad fields are fixed empty or
        // false.
        Map<String, String> map = new HashMap<>();
        map.put("productId", item.productId);
        map.put("isVip", mOnlinePaymentPKInfo.vip ? "1" : "0");
        Bundle bundle = new Bundle();
        bundle.putString("product_name", item.title);
        bundle.putString("product_desc", item.desc);
        bundle.putString("product_price", item.price);
        bundle.putString("productID", item.productId);
        bundle.putInt("payment_come_from", 7);
        bundle.putString("coupon_price", item.couponPrice);
        bundle.putString("vip_price", item.vipPrice);
        bundle.putBoolean("is_with_discount", item.withDiscount);
        bundle.putBoolean("is_vip", mOnlinePaymentPKInfo.vip);
        bundle.putString("ad_title", "");
        bundle.putString("ad_desc", "");
        bundle.putString("ad_url", "");
        bundle.putBoolean("ad_is_show", false);
    }

    @Override
    public void onResumeImpl() {
        super.onResumeImpl();
        // The track is started again on every resume because onViewCreatedImpl plays it only once.
        getUIFragmentHelper().playMusic("music/arena/bg_pk_payment.mp3", true);
    }

    @Override
    public void onPreAction(int action, int ownerId) {
        super.onPreAction(action, ownerId);
        // 透明化loading背景
        getLoadingView().setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public BaseObject onProcess(int action, int ownerId, Object... objects) {
        // Runs the fetch for every action id against the red-diamond URL and returns whatever
        // object the acquirer produces.
        String url = OnlineServices.getRedDiamondUrl();
        BaseObject baseObject = new DataAcquirer<>().acquire(url, new OnlinePaymentPKInfo(), -1l);
        return baseObject;
    }

    @Override
    public void onGet(int action, int ownerId, BaseObject baseObject, Object... objects) {
        super.onGet(action, ownerId, baseObject, objects);
        // The cast assumes the received object is the OnlinePaymentPKInfo built in onProcess.
        mOnlinePaymentPKInfo = (OnlinePaymentPKInfo) baseObject;

        // The smooth-VIP button is hidden whenever data arrives, whatever the layout.
        mTvUpgradeSmoothVip.setVisibility(View.GONE);
        if(PaymentPKABTestInfo.showNew){
            paymentPKGridAdapter.setItems(mOnlinePaymentPKInfo.items);
        }else{
            mPaymentPKAdapter.setItems(mOnlinePaymentPKInfo.items);
            // An empty or "0" remainTime means no active stock, so the bar offers an upgrade; any
            // other value is treated as days left and switches the list and bar into renew mode.
            if (TextUtils.isEmpty(mOnlinePaymentPKInfo.remainTime) || "0".equals(mOnlinePaymentPKInfo.remainTime)) {
                mIvSword.setVisibility(View.GONE);
                mPaymentPKAdapter.setRenew(false);
                mTvbuy.setText("\u5347\u7ea7\u5175\u5668\u5e93");
                mTvUpgrade.setVisibility(View.VISIBLE);
                mTvUpgrade.setEnabled(true);
                mRemainTime.setVisibility(View.GONE);
            } else {
                mIvSword.setVisibility(View.VISIBLE);
                mPaymentPKAdapter.setRenew(true);
                mTvbuy.setText("\u7acb\u5373\u7eed\u671f");
                mTvUpgrade.setVisibility(View.VISIBLE);
                mRemainTime.setVisibility(View.GONE);
                // The prefix is two characters plus a space, so the number starts at index 3; for
                // remainTime "12" the bold, colored, 15dp spans cover indices 3 to 5.
                String text = "\u5269\u4f59 " + mOnlinePaymentPKInfo.remainTime + " \u5929";
                SpannableString spannableString = new SpannableString(text);
                StyleSpan colorSpan1 = new StyleSpan(Typeface.BOLD);
                ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(getResources().getColor(R.color.color_ffc63c));
                AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(15, true);
                spannableString.setSpan(colorSpan1, 3, mOnlinePaymentPKInfo.remainTime.length() + 3, //
                        SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(colorSpan2, 3, mOnlinePaymentPKInfo.remainTime.length() + 3, //
                        SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(sizeSpan, 3, mOnlinePaymentPKInfo.remainTime.length() + 3, //
                        SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
                mTvUpgrade.setText(spannableString);
                // While days remain, the upgrade text only displays the countdown and cannot be
                // clicked.
                mTvUpgrade.setEnabled(false);
            }
        }
    }

    @Override
    public void onClick(View view) {

        // Every branch except the smooth-VIP button plays the click sound first.
        switch (view.getId()) {
            case R.id.iv_back:
                // 返回
                getUIFragmentHelper().playMusic("music/arena/sound_pk_click.wav", false);
                finish();
                break;
            case R.id.tv_upgrade_smooth_vip:
                showSmoothVipUpgradeDialog();
                break;
            case R.id.tv_upgrade:
                getUIFragmentHelper().playMusic("music/arena/sound_pk_click.wav", false);
                // Same type-to-name rule as on view creation: type 1 logs "ssbq02", type 2
                // "ssbq04", anything else "ssbq06".
                BoxLogUtils.logEvent(type == 1 ? "ssbq02" : (type == 2 ? "ssbq04" : "ssbq06"));
                showBuySuperVipDialog();
                break;
            case R.id.rl_pk_payment_bottom:
                // 开通 续期
                getUIFragmentHelper().playMusic("music/arena/sound_pk_click.wav", false);
                showProductDialog();
                break;
            case R.id.id_payment_buy:
                getUIFragmentHelper().playMusic("music/arena/sound_pk_click.wav", false);
                // The adapter preselects position 1, so pressing buy without tapping a card opens
                // the second product.
                int pos = paymentPKGridAdapter.getSelectedPosition();
                openPayment(paymentPKGridAdapter.getItem(pos));
                break;
        }
    }

    /**
     * The upgrade button opens a web page at the current user's smoothVipUrl and closes the
     * dialog.
     */
    private void showSmoothVipUpgradeDialog() {
        final SmoothVipUpgradeDialog dialog = (SmoothVipUpgradeDialog) FrameDialog.createCenterDialog(getActivity(),
                SmoothVipUpgradeDialog.class, 0);
        dialog.setBtnListener(new SmoothVipUpgradeDialog.VipUpgradeDialogBtnListener() {
            @Override
            public void onUpgradeClick() {
                Bundle bundle = new Bundle();
                bundle.putString("weburl", Utils.findCurrentUserItem().smoothVipUrl);
                getUIFragmentHelper().showWebFragment(bundle);
                dialog.dismiss();
            }
        });
        dialog.show(this);
    }

    /**
     * 显示商品的兵器库
     * 
     */
    private void showProductDialog() {
        // Does nothing until data has loaded with at least one product, so an early tap on the
        // bottom bar has no effect.
        if (mOnlinePaymentPKInfo != null && mOnlinePaymentPKInfo.items != null && !mOnlinePaymentPKInfo.items.isEmpty()) {
            final PaymentPkDialog productDialog = (PaymentPkDialog) FrameDialog.create(getActivity(),
                    PaymentPkDialog.class, 0, 0, DialogFragment.AnimStyle.STYLE_BOTTOM);

            if (productDialog != null) {
                // Picking a product in the sheet plays the sound, opens that product and closes
                // the sheet.
                productDialog.setOnProductItemClickListener(new PaymentPkDialog.OnProductItemClickListener() {
                    @Override
                    public void onProductItemClick(OnlinePaymentPKInfo.PaymentPKItemInfo info) {
                        getUIFragmentHelper().playMusic("music/arena/sound_pk_click.wav", false);
                        openPayment(info);
                        productDialog.dismiss();
                    }
                });
                productDialog.setCanceledOnTouchOutside(true);
                productDialog.setItems(mOnlinePaymentPKInfo.items);
                productDialog.setAlign(RelativeLayout.ALIGN_PARENT_BOTTOM);
                productDialog.setCanceledOnTouchOutside(false);
                productDialog.show(this);

                // Uses the same empty-or-"0" rule as onGet to pick upgrade or renew wording inside
                // the sheet.
                if (TextUtils.isEmpty(mOnlinePaymentPKInfo.remainTime) || "0".equals(mOnlinePaymentPKInfo.remainTime)) {
                    productDialog.setRenew(false);
                } else {
                    productDialog.setRenew(true);
                }
            }
        }
    }

    private void showBuySuperVipDialog() {
        // "hzxx3227" marks the dialog being shown and "hzxx3228" marks the OK button being
        // pressed.
        BoxLogUtils.logEvent("hzxx3227");

        final StudyCardBuyVipDialog buyVipDialog = (StudyCardBuyVipDialog) FrameDialog.createCenterDialog(
                getActivity(), StudyCardBuyVipDialog.class, 15);
        buyVipDialog.setExtraText("hy1058_");
        buyVipDialog.updateContent(R.drawable.study_card_buy_vip_top_icon, "", "\u524d\u5f80\u5c0f\u76d2\u5b66\u4e60App\u6210\u4e3a\u4f1a\u5458\u540e\n\u53ef\u514d\u8d39\u5347\u7ea7\u5175\u5668\u5e93", "\u7acb\u5373\u524d\u5f80");
        // Requires a current user, since promotionPrice is read without a null check.
        buyVipDialog.showPromotionPrice(Utils.getCurrentUser().promotionPrice);
        buyVipDialog.setOkClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The deep link comes from the online config; any exception from parsing or
                // starting the intent is caught, so the event is still logged and the dialog still
                // closes.
                if (configService != null && configService.getConfigInfo() != null) {
                    try {
                        Uri uri = Uri.parse(configService.getConfigInfo().pkDeeplink);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    } catch (Exception e) {
                    }
                }
                BoxLogUtils.logEvent("hzxx3228");
                buyVipDialog.dismiss();
            }
        });
        buyVipDialog.show(this);

    }

    /**
     * ListView OnItemClickListener
     */
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            getUIFragmentHelper().playMusic("music/arena/sound_pk_click.wav", false);
            OnlinePaymentPKInfo.PaymentPKItemInfo item = (OnlinePaymentPKInfo.PaymentPKItemInfo) mPaymentPKAdapter
                    .getItem(position);
            openPayment(item);
        }
    };

    /**
     * Used by the grid layout: a card tap only moves the selection, and buying waits for the buy
     * button. The position comes from the tag the grid adapter sets on each card.
     */
    private View.OnClickListener mOnGridItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int pos = (int) v.getTag(R.id.id_item_view);
            paymentPKGridAdapter.setSelectedPosition(pos);
        }
    };

    /**
     * The status-bar height is the screen height minus the visible frame; for a 1920px screen with
     * a 1845px visible frame it is 75px.
     */
    private void initWindowInfo() {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenHeight = dm.heightPixels;
        Rect rect = new Rect();
        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        statusBar = screenHeight - rect.height();
    }

    /**
     * The two location arrays are reused on every scroll callback instead of being allocated each
     * time.
     */
    private ObservableScrollView.ScrollViewListener mScrollViewListener = new ObservableScrollView.ScrollViewListener() {
        int[] avatarLocation = new int[2];
        int[] listLocation = new int[2];

        @Override
        public void onScrolled(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {

            mIvAvatar.getLocationInWindow(avatarLocation);
            mListView.getLocationInWindow(listLocation);

            // A 5dp dead zone keeps small jitters from toggling the back button; scrolling down
            // more than that hides it and scrolling up more than that shows it.
            if (y > oldy + UIUtils.dip2px(5)) {
                // 向下滑动
                 mIvBack.setVisibility(View.GONE);
            } else if (y < oldy - UIUtils.dip2px(5)) {
                // 向上滑动
                mIvBack.setVisibility(View.VISIBLE);
            }

        }
    };

    @Override
    public void onFriendsDataChange(Intent intent) {
        super.onFriendsDataChange(intent);
    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        // Releases the background music started in onViewCreatedImpl and onResumeImpl.
        getUIFragmentHelper().releaseSound();
    }
}
