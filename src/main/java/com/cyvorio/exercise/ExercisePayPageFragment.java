/*
 * Renewal page for the exercise subscription: it downloads a product list, shows up to four plan
 * tiles (week, month, quarter and year, read from productList indices 0 to 3), tracks which plan
 * is selected, and sends the chosen plan to the payment scene. Arguments and preferences read in
 * onCreateImpl decide the list URL, the top image and an optional activity line. onViewCreatedImpl
 * wires the clicks and requests the list; onProcess fetches it for that action, and onGet passes
 * the result to setData. setData uses payStatus to decide whether the week tile exists and whether
 * month or quarter starts selected. After that, clicks restyle the tiles through the span helpers
 * and update mSelectedView and mSelectedProduct, which the pay path reads, while a handler
 * restarts the pay button's frame animation every 4 seconds until pause or destroy clears its
 * queue.
 */
package com.cyvorio.exercise;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsabex.coretext.utils.Const;
import com.solsabex.framework.annotation.AttachViewStrId;
import com.solsabex.framework.annotation.Scene;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.service.navigate.exception.SceneNotFoundException;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.exercise.base.WebFragment;
import com.cyvorio.exercise.bean.ExercisePayProductList;
import com.cyvorio.exercise.utils.ActionUtils;
import com.cyvorio.exercise.utils.BoxLogUtils;
import com.cyvorio.exercise.utils.OnlineServices;
import com.cyvorio.exercise.widgets.CornerImageView;
import com.cyvorio.rc.commons.bean.OnlineSmoothVipIntroduceInfo;
import com.cyvorio.rc.commons.dialog.VipIntroducePageFragment;
import com.cyvorio.rc.commons.payment.log.MemberLogUtils;
import com.cyvorio.rc.commons.services.CardService;
import com.cyvorio.rc.commons.services.UmengService;
import com.cyvorio.rc.commons.utils.AudioPlayHelper;
import com.cyvorio.rc.commons.widgets.HorizontalLineTextView;
import com.cyvorio.rc.commons.widgets.RoundedBitmapDisplayer;
import com.cyvorio.rc.commons.xutils.RecycleAnimationList;
import com.cyvorio.rc.commons.xutils.Utils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * 【作业-续费页面】
 */
@Scene("exercisePayPage")
public class ExercisePayPageFragment extends AttachViewHelperFragment implements View.OnClickListener {

    /**
     * setData shows this only when the loaded list carries both img and jumpUrl; a tap opens
     * jumpUrl with the common query appended in a web page.
     */
    @AttachViewStrId("iv_corner_banner")
    public CornerImageView mIvCornerBanner;
    @AttachViewStrId("top_title")
    public ImageView mTopImg;
    @AttachViewStrId("top_title_foot")
    public ImageView mTopImgFoot;
    @AttachViewStrId("top_titel_unity")
    public ImageView mTopImgUntiy;
    /**
     * Slides in from the right after the list loads and on each resume, and is hidden on pause;
     * when mFrom is "unity" it is hidden instead. A tap either opens the parent reading page or
     * closes this page.
     */
    @AttachViewStrId("iv_exercise_payment_parent_letter")
    public ImageView mIvParentLetter;
    @AttachViewStrId("title")
    public TextView mTitle;
    /**
     * Shows onlineCount followed by a fixed six-character suffix, and setData colours only the
     * count digits.
     */
    @AttachViewStrId("pay_users_count")
    public TextView mPayUserCount;
    @AttachViewStrId("gift_text")
    public TextView mGiftText;
    /**
     * Week tile; setData hides it unless payStatus is 1 or 2, and records that choice in
     * isWeekItemVisible.
     */
    @AttachViewStrId("week_item")
    public LinearLayout mWeekItem;
    @AttachViewStrId("month_item")
    public LinearLayout mMonthItem;
    @AttachViewStrId("quarter_item")
    public LinearLayout mQuarterItem;
    @AttachViewStrId("year_item")
    public LinearLayout mYearItem;
    /**
     * Each of these four texts holds the plan subtitle, an optional activity line and a price
     * line. The span helpers style them small and large around a split index passed per tile: 2
     * for week, 3 for month and quarter, 4 for year.
     */
    @AttachViewStrId("tv_week")
    public TextView mWeek;
    @AttachViewStrId("tv_month")
    public TextView mMonth;
    @AttachViewStrId("tv_quarter")
    public TextView mQuarter;
    @AttachViewStrId("tv_year")
    public TextView mYear;
    /**
     * These show each plan's discountPrice as "￥ " plus its integer part. Line and text use
     * #899fb3 on the selected tile and #94c136 on the others. A view is hidden when its plan has
     * no discount and carries no VIP flag.
     */
    @AttachViewStrId("tv_week_discount")
    public HorizontalLineTextView mWeekDiscount;
    @AttachViewStrId("tv_month_discount")
    public HorizontalLineTextView mMonthDiscount;
    @AttachViewStrId("tv_quarter_discount")
    public HorizontalLineTextView mQuarterDiscount;
    @AttachViewStrId("tv_year_discount")
    public HorizontalLineTextView mYearDiscount;
    /**
     * This and the next three views show the selected product's awardList: coinCount here, then
     * healthCount, then pkCount, then headFrameCount followed by 天. changeSelectedItem refreshes
     * all four.
     */
    @AttachViewStrId("coin_cnt")
    public TextView mCoinCnt;
    @AttachViewStrId("pk_cnt")
    public TextView mHealCnt;
    @AttachViewStrId("energy_cnt")
    public TextView mEnergyCnt;
    @AttachViewStrId("head_portrait")
    public TextView mHeadPortrait;
    /**
     * changeSelectedItem shows this tag and the no-gift view for index 0 (week) and hides them for
     * every other index, where the gift view appears instead.
     */
    @AttachViewStrId("week_gift_tag")
    public TextView mWeekGiftTag;
    @AttachViewStrId("no_gift_view")
    public TextView mNoGiftView;
    @AttachViewStrId("have_gift_view")
    public LinearLayout mHaveGiftView;
    /**
     * Holds the selected plan's pay price followed by 立即支付, written by setPriceText.
     */
    @AttachViewStrId("price")
    public TextView mPrice;
    /**
     * Pay button; it displays the looping frame animation, and a tap calls jumpToPay.
     */
    @AttachViewStrId("price_bg_img")
    public ImageView mPriceBg;
    @AttachViewStrId("back")
    public ImageView mBack;
    /**
     * Argument key whose string value becomes mFrom in onCreateImpl.
     */
    public static final String BUNDLE_ARGS_FROM = "bundle_args_from";
    /**
     * When mFrom equals this value, the parent letter button closes this page instead of opening
     * the parent reading page again.
     */
    public static final String BUNDLE_ARGS_FROM_PARENT_READING = "bundle_args_from_parent_reading";
    public static final String EXERCISE_ACTIVITY_FLAG = "exerciseActivityFlag";
    public static final String EXERCISE_PAY_FIRST_COME = "exercise_pay_first_come";
    //期末冲刺 and 寒假巩固
    public TextView mTvFinalSprintDeadLine;
    /**
     * Read from preferences. 0 shows the default top image, 1 the final-sprint image and 2 the
     * holiday image. Any nonzero value inserts a 7-character line into each plan text, so both
     * span helpers move their split point by 7.
     */
    public int mExerciseActivityFlag;
    /**
     * Deadline string from preferences; the deadline label appears only for flags 1 and 2, and
     * only when this string is non-empty.
     */
    private String mFinalSprintDeadLine;

    //获得商品列表的action
    public static final int TO_GET_PRODUCT_LIST_ACTION = 1;
    //兑换的action
    public static final int TO_EXCHANGE_ACTION = 2;
    /**
     * Passed to the VIP introduce dialog and to member click logging; set from outside through
     * setPageChannelId.
     */
    protected String pageChannelId;
    /**
     * Handler whose message 1 replays the pay button animation; it holds the page only through a
     * weak reference.
     */
    protected ActionHandler mActionHandler = new ActionHandler(this);

    /**
     * Last list handed to setData, possibly null; onClick ignores taps while it is null or has no
     * products.
     */
    protected ExercisePayProductList mExercisePayProductList;
    /**
     * Product at the selected index of productList. Only changeSelectedItem sets it, and both pay
     * paths read it.
     */
    protected ExercisePayProductList.Product mSelectedProduct;
    /**
     * Price TextView of the selected tile. onClick compares it by identity to decide which
     * previous tile background to reset.
     */
    protected TextView mSelectedView;
    /**
     * Twenty-four frames for the pay button animation, built lazily into animationDrawable.
     */
    protected int[] mDrawableIds = new int[]{//初始化要播放的帧动画的帧图片资源
            R.drawable.exercise_pay_bg_00,
            R.drawable.exercise_pay_bg_01,
            R.drawable.exercise_pay_bg_02,
            R.drawable.exercise_pay_bg_03,
            R.drawable.exercise_pay_bg_04,
            R.drawable.exercise_pay_bg_05,
            R.drawable.exercise_pay_bg_06,
            R.drawable.exercise_pay_bg_07,
            R.drawable.exercise_pay_bg_08,
            R.drawable.exercise_pay_bg_09,
            R.drawable.exercise_pay_bg_10,
            R.drawable.exercise_pay_bg_11,
            R.drawable.exercise_pay_bg_12,
            R.drawable.exercise_pay_bg_13,
            R.drawable.exercise_pay_bg_14,
            R.drawable.exercise_pay_bg_15,
            R.drawable.exercise_pay_bg_16,
            R.drawable.exercise_pay_bg_17,
            R.drawable.exercise_pay_bg_18,
            R.drawable.exercise_pay_bg_19,
            R.drawable.exercise_pay_bg_20,
            R.drawable.exercise_pay_bg_21,
            R.drawable.exercise_pay_bg_22,
            R.drawable.exercise_pay_bg_23,
    };
    /**
     * Created on first play and reused across resumes. onDestroyImpl recycles and nulls it, so a
     * later play rebuilds it.
     */
    protected AnimationDrawable animationDrawable;//帧动画

    public void setPageChannelId(String pageChannelId){
        this.pageChannelId=pageChannelId;
    }

    protected UmengService mUmengService;
    public OnlineSmoothVipIntroduceInfo onlineSmoothVipIntroduceInfo;
    /**
     * When true, the next resume reloads with loadDefaultData(2) and resets this to false.
     */
    private boolean paySuccessToRefresh = false;
    private CardService mCardService;

    /**
     * Reads mFrom from the arguments, and the activity flag and deadline from preferences. The
     * Umeng service looked up here must exist before onCreateViewImpl logs the load event.
     */
    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        this.setSlideable(true);
        setTitleStyle(1);
        mCardService = (CardService) getSystemService("com.cyvorio.card");
        mUmengService = (UmengService) getSystemService("service_umeng");
        Bundle bundle = getArguments();
        if (bundle != null) {
            mFrom = bundle.getString(BUNDLE_ARGS_FROM);
        }
        mExerciseActivityFlag = AppPreferences.getIntValue("activity_flag");
        mFinalSprintDeadLine = AppPreferences.getStringValue("final_sprint_deadline");
    }

    /**
     * Logs the list load event before inflating, so it depends on mUmengService having been set in
     * onCreateImpl.
     */
    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        uMengCount(TO_GET_PRODUCT_LIST_ACTION);
        View rootView = View.inflate(getContext(), R.layout.exercise_pay_page_layout, null);
        return rootView;
    }

    /**
     * Starts the looping page music and registers this page as click listener for the tiles, pay
     * button, back button, parent letter and banner, then requests the product list.
     * mTvFinalSprintDeadLine is looked up before initTopImg runs, because that method writes to
     * it.
     */
    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        AudioPlayHelper.playFile(ExercisePayPageFragment.class.getName(), "music/exercise/exercise_music_jiemian.mp3", true);
        mWeekItem.setOnClickListener(this);
        mMonthItem.setOnClickListener(this);
        mQuarterItem.setOnClickListener(this);
        mYearItem.setOnClickListener(this);
        mPriceBg.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mIvParentLetter.setOnClickListener(this);
        mTvFinalSprintDeadLine = (TextView) view.findViewById(R.id.tv_final_sprint_deadline);
        mIvCornerBanner.setOnClickListener(this);
        loadData(TO_GET_PRODUCT_LIST_ACTION, 1);
        initTopImg();
    }

    /**
     * For mFrom "unity", only the unity title image is shown. Otherwise the regular title image
     * and footer are shown and the flag picks the image. With flag 1 and a deadline D, the label
     * reads 期末冲刺限D前使用; flag 2 gives 寒假巩固限D前使用. Flag values other than 0, 1 and 2 leave the
     * layout's default image and label untouched.
     */
    public void initTopImg() {
        if (TextUtils.equals(mFrom, "unity")) {
            mTopImgUntiy.setVisibility(View.VISIBLE);
            mTopImg.setVisibility(View.GONE);
            mTopImgFoot.setVisibility(View.GONE);
        } else {
            mTopImgUntiy.setVisibility(View.GONE);
            mTopImg.setVisibility(View.VISIBLE);
            mTopImgFoot.setVisibility(View.VISIBLE);
            switch (mExerciseActivityFlag) {
                case 0:
                    mTopImg.setImageResource(R.drawable.exercise_pay_top_title);
                    mTvFinalSprintDeadLine.setVisibility(View.GONE);
                    break;
                //期末冲刺
                case 1:
                    mTopImg.setImageResource(R.drawable.exercise_pay_final_sprint);
                    if (!TextUtils.isEmpty(mFinalSprintDeadLine)) {
                        mTvFinalSprintDeadLine.setText("期末冲刺限" + mFinalSprintDeadLine + "前使用");
                        mTvFinalSprintDeadLine.setVisibility(View.VISIBLE);
                    }
                    break;
                //寒假巩固
                case 2:
                    mTopImg.setImageResource(R.drawable.exercise_pay_holiday);
                    if (!TextUtils.isEmpty(mFinalSprintDeadLine)) {
                        mTvFinalSprintDeadLine.setText("寒假巩固限" + mFinalSprintDeadLine + "前使用");
                        mTvFinalSprintDeadLine.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * A unity entry uses the adventure product list URL; every other entry uses the exercise
     * product list URL.
     */
    protected String getPayProductListUrl() {
        String url;
        if (TextUtils.equals(mFrom, "unity")) {
            url = OnlineServices.getAdventureProductListUrl(0);
        } else {
            url = OnlineServices.getExerciseProductListUrl();
        }
        return url;
    }

    /**
     * For the list action, fills a fresh ExercisePayProductList from the URL chosen by
     * getPayProductListUrl and returns what DataAcquirer.acquire yields. Other actions go to the
     * superclass.
     */
    @Override
    public BaseObject onProcess(int action, int type, Object... objects) {
        if (action == TO_GET_PRODUCT_LIST_ACTION) {
            DataAcquirer<ExercisePayProductList> dataAcquirer = new DataAcquirer<>();
            ExercisePayProductList payProductList = new ExercisePayProductList();
            return dataAcquirer.acquire(getPayProductListUrl(), payProductList, -1);
        }
        return super.onProcess(action, type, objects);
    }

    /**
     * When the list arrives, records the arrival time, fills the page, starts the pay button
     * animation, and either hides the parent letter or slides it in. setData returns early on
     * null, but the animations below still start.
     */
    @Override
    public void onGet(int action, int type, BaseObject result, Object... objects) {
        super.onGet(action, type, result, objects);
        if (action == TO_GET_PRODUCT_LIST_ACTION) {
            mobileStartTime = SystemClock.elapsedRealtime();
            setData((ExercisePayProductList) result);
            playPayBtnAnimation();
            if (TextUtils.equals(mFrom, "unity")) {
                mIvParentLetter.setVisibility(View.GONE);
            } else {
                playParentLetterAnimation();
            }
        }
    }
    
    /**
     * Stores the list. When the list is non-null, shownewVersionDialog runs first, because the
     * tile styling below reads the isWeekItemVisible it sets. A non-empty list is read at indices
     * 0 to 3, so it is expected to hold the four plans in week, month, quarter, year order.
     */
    public void setData(ExercisePayProductList result) {
        mExercisePayProductList = result;
        if (mExercisePayProductList == null) {
            return;
        }
        shownewVersionDialog();
        // The suffix 位家长的选择 is six characters, so the yellow span covers just the count. For
        // example, onlineCount 1200 gives 1200位家长的选择, length 10, span 0 to 4.
        SpannableString spannableString = new SpannableString(result.onlineCount + "位家长的选择");
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ffdb32")), 0, spannableString.length() - 6, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        mPayUserCount.setText(spannableString);
        if (result.productList != null && result.productList.size() > 0) {
            // The preselected tile gets the highlighted style: month when the week tile is shown,
            // quarter otherwise. Week and year always start in the plain style.
            if (isWeekItemVisible) {
                mMonth.setText(getTextStyleSpanWithIndex(getItemText(1, mMonth, mMonthDiscount), 3));
                mQuarter.setText(getTextStyleSpanSizeWithIndex(getItemText(2, mQuarter, mQuarterDiscount), 3));
            } else {
                mMonth.setText(getTextStyleSpanSizeWithIndex(getItemText(1, mMonth, mMonthDiscount), 3));
                mQuarter.setText(getTextStyleSpanWithIndex(getItemText(2, mQuarter, mQuarterDiscount), 3));
            }
            mYear.setText(getTextStyleSpanSizeWithIndex(getItemText(3, mYear, mYearDiscount), 4));
            mWeek.setText(getTextStyleSpanSizeWithIndex(getItemText(0, mWeek, mWeekDiscount), 2));
        }
        // The span starts at index 11, the first digit of 100, and stops one character before the
        // end, which leaves the closing dash uncoloured.
        SpannableString sb = new SpannableString("- 每天完成学习可获得100学贝、130积分 -");
        sb.setSpan(new ForegroundColorSpan(Color.parseColor("#ffa902")), 11, sb.length() - 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        mGiftText.setText(sb);

        // The banner needs both an image and a jump URL. The corner radius scales 35 by
        // Const.DP_1.
        if (mExercisePayProductList == null || TextUtils.isEmpty(mExercisePayProductList.img) || TextUtils.isEmpty(mExercisePayProductList.jumpUrl)) {
            mIvCornerBanner.setVisibility(View.GONE);
        } else {
            mIvCornerBanner.setVisibility(View.VISIBLE);
            ImageFetcher.getInstance().displayWithDisplayer(mExercisePayProductList.img, new RoundedBitmapDisplayer(mIvCornerBanner, 35 * Const.DP_1), R.drawable.default_banner);
        }
    }

    /**
     * Chooses the layout from payStatus. Status 1 or 2 keeps the week tile, titles the page 开通学习,
     * preselects month and logs status payStatus - 1. Any other status hides the week tile, sets
     * the 30/90/365 backgrounds, titles the page 续费学习, preselects quarter and logs payStatus - 3.
     * A unity entry overrides either title. mExercisePayProductList must be set before this runs.
     */
    private void shownewVersionDialog() {
        if (mExercisePayProductList.payStatus == 1 || mExercisePayProductList.payStatus == 2) {
            isWeekItemVisible = true;
            mTitle.setText("开通学习");
            changeSelectedItem(mMonth, 1);
            uMengCount(10);
        } else {
            isWeekItemVisible = false;
            mWeekItem.setVisibility(View.GONE);
            // Month starts on its selected background here; the changeSelectedItem call with index
            // 2 then flips month to unselected and quarter to selected.
            mMonthItem.setBackgroundResource(R.drawable.exericse_pay_30_select);
            mQuarterItem.setBackgroundResource(R.drawable.exericse_pay_90_unselect);
            mYearItem.setBackgroundResource(R.drawable.exericse_pay_365_unselect);
            mTitle.setText("续费学习");
            changeSelectedItem(mQuarter, 2);
            uMengCount(11);
        }
        if (TextUtils.equals(mFrom, "unity")) {
            mTitle.setText("开通学习，完成单元送水晶");
        }
    }

    /**
     * Opens the VIP introduce dialog for the selected product. It reads mSelectedProduct.productId
     * directly, so a product must already be selected. The dialog's pay button builds the same pay
     * bundle as jumpToPay, and its member button logs two member clicks.
     */
    protected void showSmoothVipIntroduce() {
        Bundle bundle = new Bundle();
        bundle.putString("productID", mSelectedProduct.productId);
        VipIntroducePageFragment fragment = VipIntroducePageFragment.newFragment(getActivity(), VipIntroducePageFragment.class);
        fragment.setArguments(bundle);
        fragment.setPageChannelId(pageChannelId);
        fragment.setVipIntroducePageDialogBtnListener(new VipIntroducePageFragment.VipIntroducePageDialogBtnListener() {
            @Override
            public void onMemberBtnClick() {
                MemberLogUtils.logClick(pageChannelId);
                MemberLogUtils.logClick(ExercisePayPageFragment.this, Utils.getCurrentUser().memberUrl, pageChannelId);
            }

            @Override
            public void onPayBtnClick() {
                // Bundle keys match those in jumpToPay; prices are sent as strings, and vip_price
                // as an empty string.
                if (mSelectedProduct != null) {
                    uMengCount(6);
                    Bundle pay = new Bundle();
                    pay.putString("productID", mSelectedProduct.productId);
                    pay.putString("product_name", mSelectedProduct.title);
                    pay.putString("product_sub_title", mSelectedProduct.subTitle);
                    pay.putString("product_desc", mSelectedProduct.productDesc);
                    pay.putString("product_price", "" + mSelectedProduct.originPrice);
                    pay.putString("coupon_price", "" + mSelectedProduct.couponPrice);
                    pay.putString("vip_price", "");
                    pay.putBoolean("is_with_discount", mSelectedProduct.withDiscount);
                    pay.putBoolean("is_vip", false);
                    pay.putBoolean("ad_is_show", false);
                    setComeFromType(pay);
                    // A missing doNewPay scene is only printed, and event 7 below is still logged.
                    try {
                        getUIFragmentHelper().openScene("doNewPay", pay);
                    } catch (SceneNotFoundException e) {
                        e.printStackTrace();
                    }
                    uMengCount(7);
                }
            }
        });
        showFragment(fragment);
    }

    /**
     * Builds the animation on first use and restarts it from the beginning, since start alone
     * leaves a running AnimationDrawable as it is. It then queues a single message 1 for 4000 ms
     * later. Removing any pending message first keeps calls from onGet, onResumeImpl and the
     * handler from stacking replays.
     */
    private void playPayBtnAnimation() {
        if (animationDrawable == null) {
            animationDrawable = RecycleAnimationList.createAnimation(mDrawableIds, 54, true);
        }
        mPriceBg.setImageDrawable(animationDrawable);
        if (animationDrawable.isRunning()) {
            animationDrawable.stop();
        }
        animationDrawable.start();
        mActionHandler.removeMessages(1);
        mActionHandler.sendEmptyMessageDelayed(1, 4000);
    }

    /**
     * Stops the frames and removes every queued handler message, which ends the 4-second replay
     * loop.
     */
    private void stopPayBtnAnimation() {
        if (animationDrawable != null) {
            animationDrawable.stop();
        }
        mActionHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Static, with a weak reference, so a queued replay message does not keep the page reachable.
     * Message 1 calls playPayBtnAnimation, which queues the next message.
     */
    private static class ActionHandler extends Handler {
        private WeakReference<ExercisePayPageFragment> fragment;

        private ActionHandler(ExercisePayPageFragment fragment) {
            this.fragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                fragment.get().playPayBtnAnimation();
            }
        }
    }

    /**
     * Music restarts 500 ms later unless the page is finishing. The pay button animation and
     * parent letter restart here because onPauseImpl stopped and hid them.
     */
    @Override
    public void onResumeImpl() {
        super.onResumeImpl();
        UiThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    AudioPlayHelper.playFile(ExercisePayPageFragment.class.getName(), "music/exercise/exercise_music_jiemian.mp3", true);
                }
            }
        }, 500);
        playPayBtnAnimation();
        if (TextUtils.equals(mFrom, "unity")) {
            mIvParentLetter.setVisibility(View.GONE);
        } else {
            playParentLetterAnimation();
        }
        if (paySuccessToRefresh) {
            loadDefaultData(2);
            paySuccessToRefresh = false;
        }
    }

    /**
     * Stops the replay loop and hides the parent letter, so its slide-in starts from hidden on the
     * next resume.
     */
    @Override
    public void onPauseImpl() {
        super.onPauseImpl();
        stopPayBtnAnimation();
        mIvParentLetter.setVisibility(View.GONE);
    }

    /**
     * Stops the loop before recycling the frames so no queued replay touches them; nulling the
     * drawable lets playPayBtnAnimation rebuild it.
     */
    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        stopPayBtnAnimation();
        RecycleAnimationList.recycleFrames(animationDrawable);
        animationDrawable = null;
        AudioPlayHelper.play(ExercisePayPageFragment.class.getName());
    }

    @Override
    public void onClick(View view) {
        // The click sound plays before any check, so ignored taps still make a sound.
        AudioPlayHelper.playFile("", "music/exercise/exercise_sfx_click.mp3", false);
        if (mSelectedView == view) {
            return;
        }
        // Every action below, including back and pay, is ignored until a non-empty product list
        // has loaded.
        if (mExercisePayProductList == null || mExercisePayProductList.productList == null || mExercisePayProductList.productList.size() < 1) {
            return;
        }
        int viewId = view.getId();
        // On the week-visible layout, a selected tile uses skip2 (week), skip6 (month, quarter) or
        // skip1 (year). The previous tile is reset to skip4 (week), skip5 (month, quarter) or
        // skip3 (year), and year is assumed when the previous tile is neither of the other two.
        // The tapped tile restyles its current text as highlighted. The other three are rebuilt
        // from the data in the plain style, with #94c136 discount views.
        if (viewId == R.id.week_item) {
            uMengCount(2);
            mWeekItem.setBackgroundResource(R.drawable.exercise_pay_skip2);
            mWeek.setText(getTextStyleSpanWithIndex(mWeek.getText(), 2));
            mWeekDiscount.setTextColor(getResources().getColor(R.color.color_899fb3));
            mWeekDiscount.setLineColor(getResources().getColor(R.color.color_899fb3));
            mMonth.setText(getTextStyleSpanSizeWithIndex(getItemText(1), 3));
            mQuarter.setText(getTextStyleSpanSizeWithIndex(getItemText(2), 3));
            mYear.setText(getTextStyleSpanSizeWithIndex(getItemText(3), 4));
            mMonth.setTextColor(getResources().getColor(R.color.white));
            mQuarter.setTextColor(getResources().getColor(R.color.white));
            mYear.setTextColor(getResources().getColor(R.color.white));
            mMonthDiscount.setTextColor(getResources().getColor(R.color.color_94c136));
            mQuarterDiscount.setTextColor(getResources().getColor(R.color.color_94c136));
            mYearDiscount.setTextColor(getResources().getColor(R.color.color_94c136));
            mMonthDiscount.setLineColor(getResources().getColor(R.color.color_94c136));
            mQuarterDiscount.setLineColor(getResources().getColor(R.color.color_94c136));
            mYearDiscount.setLineColor(getResources().getColor(R.color.color_94c136));
            if (mSelectedView == mMonth) {
                mMonthItem.setBackgroundResource(R.drawable.exercise_pay_skip5);
            } else if (mSelectedView == mQuarter) {
                mQuarterItem.setBackgroundResource(R.drawable.exercise_pay_skip5);
            } else {
                mYearItem.setBackgroundResource(R.drawable.exercise_pay_skip3);
            }
            changeSelectedItem(mWeek, 0);
        } else if (viewId == R.id.month_item) {
            uMengCount(3);
            // Without the week tile only month, quarter and year exist, so the 30/90/365 select
            // and unselect backgrounds are used, and the previous selection is taken to be
            // quarter, or else year.
            if (isWeekItemVisible) {
                mMonthItem.setBackgroundResource(R.drawable.exercise_pay_skip6);
                if (mSelectedView == mWeek) {
                    mWeekItem.setBackgroundResource(R.drawable.exercise_pay_skip4);
                } else if (mSelectedView == mQuarter) {
                    mQuarterItem.setBackgroundResource(R.drawable.exercise_pay_skip5);
                } else {
                    mYearItem.setBackgroundResource(R.drawable.exercise_pay_skip3);
                }
            } else {
                mMonthItem.setBackgroundResource(R.drawable.exericse_pay_30_select);
                if (mSelectedView == mQuarter) {
                    mQuarterItem.setBackgroundResource(R.drawable.exericse_pay_90_unselect);
                } else {
                    mYearItem.setBackgroundResource(R.drawable.exericse_pay_365_unselect);
                }
            }
            mMonth.setText(getTextStyleSpanWithIndex(mMonth.getText(), 3));
            mMonthDiscount.setTextColor(getResources().getColor(R.color.color_899fb3));
            mMonthDiscount.setLineColor(getResources().getColor(R.color.color_899fb3));
            mWeek.setText(getTextStyleSpanSizeWithIndex(getItemText(0), 2));
            mQuarter.setText(getTextStyleSpanSizeWithIndex(getItemText(2), 3));
            mYear.setText(getTextStyleSpanSizeWithIndex(getItemText(3), 4));
            mWeek.setTextColor(getResources().getColor(R.color.white));
            mQuarter.setTextColor(getResources().getColor(R.color.white));
            mYear.setTextColor(getResources().getColor(R.color.white));
            mWeekDiscount.setTextColor(getResources().getColor(R.color.color_94c136));
            mQuarterDiscount.setTextColor(getResources().getColor(R.color.color_94c136));
            mYearDiscount.setTextColor(getResources().getColor(R.color.color_94c136));
            mWeekDiscount.setLineColor(getResources().getColor(R.color.color_94c136));
            mQuarterDiscount.setLineColor(getResources().getColor(R.color.color_94c136));
            mYearDiscount.setLineColor(getResources().getColor(R.color.color_94c136));
            changeSelectedItem(mMonth, 1);
        } else if (viewId == R.id.quarter_item) {
            // Mirrors the month branch, with quarter as the highlighted tile.
            uMengCount(4);
            if (isWeekItemVisible) {
                mQuarterItem.setBackgroundResource(R.drawable.exercise_pay_skip6);
                if (mSelectedView == mWeek) {
                    mWeekItem.setBackgroundResource(R.drawable.exercise_pay_skip4);
                } else if (mSelectedView == mMonth) {
                    mMonthItem.setBackgroundResource(R.drawable.exercise_pay_skip5);
                } else {
                    mYearItem.setBackgroundResource(R.drawable.exercise_pay_skip3);
                }
            } else {
                mQuarterItem.setBackgroundResource(R.drawable.exericse_pay_90_select);
                if (mSelectedView == mMonth) {
                    mMonthItem.setBackgroundResource(R.drawable.exericse_pay_30_unselect);
                } else {
                    mYearItem.setBackgroundResource(R.drawable.exericse_pay_365_unselect);
                }
            }
            mQuarter.setText(getTextStyleSpanWithIndex(mQuarter.getText(), 3));
            mQuarterDiscount.setTextColor(getResources().getColor(R.color.color_899fb3));
            mQuarterDiscount.setLineColor(getResources().getColor(R.color.color_899fb3));
            mMonth.setText(getTextStyleSpanSizeWithIndex(getItemText(1), 3));
            mWeek.setText(getTextStyleSpanSizeWithIndex(getItemText(0), 2));
            mYear.setText(getTextStyleSpanSizeWithIndex(getItemText(3), 4));
            mMonth.setTextColor(getResources().getColor(R.color.white));
            mWeek.setTextColor(getResources().getColor(R.color.white));
            mYear.setTextColor(getResources().getColor(R.color.white));
            mMonthDiscount.setTextColor(getResources().getColor(R.color.color_94c136));
            mWeekDiscount.setTextColor(getResources().getColor(R.color.color_94c136));
            mYearDiscount.setTextColor(getResources().getColor(R.color.color_94c136));
            mMonthDiscount.setLineColor(getResources().getColor(R.color.color_94c136));
            mWeekDiscount.setLineColor(getResources().getColor(R.color.color_94c136));
            mYearDiscount.setLineColor(getResources().getColor(R.color.color_94c136));
            changeSelectedItem(mQuarter, 2);
        } else if (viewId == R.id.year_item) {
            // Mirrors the month branch for the year tile, which uses skip1 when selected on the
            // week-visible layout.
            uMengCount(5);
            if (isWeekItemVisible) {
                mYearItem.setBackgroundResource(R.drawable.exercise_pay_skip1);
                if (mSelectedView == mWeek) {
                    mWeekItem.setBackgroundResource(R.drawable.exercise_pay_skip4);
                } else if (mSelectedView == mMonth) {
                    mMonthItem.setBackgroundResource(R.drawable.exercise_pay_skip5);
                } else {
                    mQuarterItem.setBackgroundResource(R.drawable.exercise_pay_skip5);
                }
            } else {
                mYearItem.setBackgroundResource(R.drawable.exericse_pay_365_select);
                if (mSelectedView == mMonth) {
                    mMonthItem.setBackgroundResource(R.drawable.exericse_pay_30_unselect);
                } else {
                    mQuarterItem.setBackgroundResource(R.drawable.exericse_pay_90_unselect);
                }
            }
            mYear.setText(getTextStyleSpanWithIndex(mYear.getText(), 4));
            mYearDiscount.setTextColor(getResources().getColor(R.color.color_899fb3));
            mYearDiscount.setLineColor(getResources().getColor(R.color.color_899fb3));
            mMonth.setText(getTextStyleSpanSizeWithIndex(getItemText(1), 3));
            mQuarter.setText(getTextStyleSpanSizeWithIndex(getItemText(2), 3));
            mWeek.setText(getTextStyleSpanSizeWithIndex(getItemText(0), 2));
            mMonth.setTextColor(getResources().getColor(R.color.white));
            mQuarter.setTextColor(getResources().getColor(R.color.white));
            mWeek.setTextColor(getResources().getColor(R.color.white));
            mMonthDiscount.setTextColor(getResources().getColor(R.color.color_94c136));
            mQuarterDiscount.setTextColor(getResources().getColor(R.color.color_94c136));
            mWeekDiscount.setTextColor(getResources().getColor(R.color.color_94c136));
            mMonthDiscount.setLineColor(getResources().getColor(R.color.color_94c136));
            mQuarterDiscount.setLineColor(getResources().getColor(R.color.color_94c136));
            mWeekDiscount.setLineColor(getResources().getColor(R.color.color_94c136));
            changeSelectedItem(mYear, 3);
        } else if (viewId == R.id.price_bg_img) {
            jumpToPay();
        } else if (viewId == R.id.back) {
            uMengCount(8);
            finish();
        } else if (viewId == R.id.iv_exercise_payment_parent_letter) {
            // When opened from the parent reading page, the letter returns by closing this page
            // rather than opening another parent reading page.
            if (BUNDLE_ARGS_FROM_PARENT_READING.equals(mFrom)) {
                finish();
            } else {
                uMengCount(9);
                Bundle bundle = new Bundle();
                bundle.putString("args_from", "args_from_pay_page");
                bundle.putString("title", "家长必读");
                bundle.putString("weburl", getExerciseParentLetterUrl());
                jumpToParentReadingFragment(bundle);
            }
        } else if (viewId == R.id.iv_corner_banner) {
            Bundle bundle = new Bundle();
            // The common query from OnlineServices is appended to jumpUrl; setData shows the
            // banner only when jumpUrl is non-empty.
            bundle.putString("weburl", mExercisePayProductList.jumpUrl + OnlineServices.buildCommonQuery());
            WebFragment fragment = WebFragment.newFragment(getActivity(), WebFragment.class);
            fragment.setArguments(bundle);
            showFragment(fragment);
        }
    }

    /**
     * Users whose smoothVipStatus is 1 see the VIP introduce dialog first. Everyone else goes
     * straight to the doNewPay scene with the selected product's id, titles and prices. Without a
     * selected product nothing happens. Events 6 and 7 are logged around the scene open.
     */
    protected void jumpToPay() {
        if (Utils.getCurrentUser().smoothVipStatus == 1) {
            showSmoothVipIntroduce();
        } else {
            if (mSelectedProduct != null) {
                uMengCount(6);
                Bundle pay = new Bundle();
                pay.putString("productID", mSelectedProduct.productId);
                pay.putString("product_name", mSelectedProduct.title);
                pay.putString("product_sub_title", mSelectedProduct.subTitle);
                pay.putString("product_desc", mSelectedProduct.productDesc);
                pay.putString("product_price", "" + mSelectedProduct.originPrice);
                pay.putString("coupon_price", "" + mSelectedProduct.couponPrice);
                pay.putString("vip_price", "");
                pay.putBoolean("is_with_discount", mSelectedProduct.withDiscount);
                pay.putBoolean("is_vip", false);
                pay.putBoolean("ad_is_show", false);
                setComeFromType(pay);
                try {
                    getUIFragmentHelper().openScene("doNewPay", pay);
                } catch (SceneNotFoundException e) {
                    e.printStackTrace();
                }
                uMengCount(7);
            }
        }
    }

    /**
     * Protected hook supplying the parent letter URL; subclasses can return another one.
     */
    protected String getExerciseParentLetterUrl() {
        return OnlineServices.getExerciseParentLetterUrl();
    }

    /**
     * Protected hook that opens the parent reading page with the given bundle.
     */
    protected void jumpToParentReadingFragment(Bundle bundle) {
        ExerciseParentReadingFragment exerciseruleFragment = newFragment(getActivity(), ExerciseParentReadingFragment.class);
        exerciseruleFragment.setArguments(bundle);
        showFragment(exerciseruleFragment);
    }

    /**
     * Maps an action id to an analytics event: 1 is list load, 2 to 5 are the week, month, quarter
     * and year tile taps, 6 is pay confirm, 7 is pay scene open, 8 is back and 9 is parent letter.
     * Ids 10 to 12 instead send a box log with a status derived from payStatus, so they need
     * mExercisePayProductList to be non-null. Unknown ids do nothing.
     */
    protected void uMengCount(int actId, Object... object) {
        HashMap<String, String> map = new HashMap<>();
        switch (actId) {
            case TO_GET_PRODUCT_LIST_ACTION:
                mUmengService.onEvent("b_sync_math_pay_load");
                break;
            case 2:
                mUmengService.onEvent("b_sync_math_pay_01_click");
                break;
            case 3:
                mUmengService.onEvent("b_sync_math_pay_02_click");
                break;
            case 4:
                mUmengService.onEvent("b_sync_math_pay_03_click");
                break;
            case 5:
                mUmengService.onEvent("b_sync_math_pay_04_click");
                break;
            case 6:
                mUmengService.onEvent("b_sync_math_pay_confirm_click");
                break;
            case 7:
                mUmengService.onEvent("b_sync_math_pay_second_load");
                break;
            case 8:
                mUmengService.onEvent("b_sync_math_pay_return_click");
                break;
            case 9:
                mUmengService.onEvent("b_sync_math_pay_letter_click");
                break;
            // Sent from the week-visible layout, where payStatus is 1 or 2, so the status is 0 or
            // 1.
            case 10:
                map.put("status", String.valueOf(mExercisePayProductList.payStatus - 1));
                BoxLogUtils.log("smaa", map, false);
                break;
            // Sent from the week-hidden layout; payStatus 3 logs 0 and 4 logs 1.
            case 11:
                map.put("status", String.valueOf(mExercisePayProductList.payStatus - 3));
                BoxLogUtils.log("smab", map, false);
                break;
            case 12:
                map.put("status", String.valueOf(mExercisePayProductList.payStatus - 3));
                BoxLogUtils.log("smac", map, false);
                break;
            default:
                break;
        }
    }


    /**
     * Tags the pay bundle with come-from value 18; it is protected so subclasses can send another
     * value.
     */
    protected void setComeFromType(Bundle oj) {
        oj.putInt("payment_come_from", 18);
    }

    /**
     * Records the selected tile and product. Index 0 (week) shows the no-gift view and the week
     * tag; indices 1 to 3 show the gift view with the product's award counts. The index must lie
     * inside productList.
     */
    private void changeSelectedItem(TextView selectedView, int index) {
        mSelectedView = selectedView;
        if (index == 0) {
            mNoGiftView.setVisibility(View.VISIBLE);
            mHaveGiftView.setVisibility(View.GONE);
            mWeekGiftTag.setVisibility(View.VISIBLE);
        } else {
            mNoGiftView.setVisibility(View.GONE);
            mHaveGiftView.setVisibility(View.VISIBLE);
            mWeekGiftTag.setVisibility(View.GONE);
        }
        if (mExercisePayProductList != null && mExercisePayProductList.productList != null && mExercisePayProductList.productList.size() > 0) {
            mSelectedProduct = mExercisePayProductList.productList.get(index);
            mHealCnt.setText("×" + mSelectedProduct.awardList.healthCount);
            mCoinCnt.setText("×" + mSelectedProduct.awardList.coinCount);
            mEnergyCnt.setText("×" + mSelectedProduct.awardList.pkCount);
            mHeadPortrait.setText(mSelectedProduct.awardList.headFrameCount + "天");
            setPriceText(mSelectedProduct);
        }

        // Selecting quarter without the week tile also sets the month and quarter backgrounds,
        // which corrects the month background that shownewVersionDialog set to selected before
        // preselecting quarter.
        if (index == 2 && !isWeekItemVisible) {
            mMonthItem.setBackgroundResource(R.drawable.exericse_pay_30_unselect);
            mQuarterItem.setBackgroundResource(R.drawable.exericse_pay_90_select);
        }
    }

    /**
     * Writes the pay price and the 立即支付 suffix into mPrice.
     */
    public void setPriceText(ExercisePayProductList.Product mSelectedProduct) {
        String price = getPrice(mSelectedProduct);
        mPrice.setText(getPriceTextWithSpan(price));
    }

    /**
     * Keeps the text before the first dot and maps null or empty to an empty string. For example,
     * "19.90" becomes "19" and "20" stays "20", so prices are truncated to whole numbers rather
     * than rounded.
     */
    private String getPriceStr(String price) {
        if (!TextUtils.isEmpty(price)) {
            if (price.indexOf(".") != -1) {
                price = price.substring(0, price.indexOf("."));
            }
        } else {
            price = "";
        }
        return price;
    }

    /**
     * Discounted products pay couponPrice, others discountPrice. For example, withDiscount with
     * couponPrice "9.9" gives "￥ 9".
     */
    public String getPrice(ExercisePayProductList.Product mSelectedProduct) {
        String payPrice = mSelectedProduct.withDiscount ? mSelectedProduct.couponPrice : mSelectedProduct.discountPrice;
        return "￥ " + getPriceStr(payPrice);
    }

    /**
     * Rebuilds a tile text without touching the discount view. It joins the subtitle, a newline,
     * the 7-character activity line when the flag is nonzero (final sprint for 1, holiday for any
     * other nonzero value) and the pay price from getItemPrice.
     */
    public String getItemText(int index) {
        return mExercisePayProductList.productList.get(index).subTitle + "\n" + (mExerciseActivityFlag == 0 ? "" : (mExerciseActivityFlag == 1 ? "+ 期末冲刺\n" : "+ 寒假巩固\n")) + getItemPrice(index);
    }

    /**
     * Builds the same text as getItemText(int), but first shows or hides the discount view and
     * colours it. The preselected tile (month with the week tile, quarter without) gets #899fb3
     * and the rest get #94c136. The view stays visible when the product has a discount, when the
     * product's isVip is "1", or when the list's isVip is 1.
     */
    public String getItemText(int index, TextView discount, HorizontalLineTextView discountPrice) {
        if (!mExercisePayProductList.productList.get(index).withDiscount && !(mExercisePayProductList.productList.get(index).isVip.equals("1") || mExercisePayProductList.isVip == 1)) {
            discountPrice.setVisibility(View.GONE);
        } else {
            discountPrice.setVisibility(View.VISIBLE);
        }
        if (isWeekItemVisible) {
            if (discountPrice == mMonthDiscount) {
                discountPrice.setLineColor(Color.parseColor("#899fb3"));
                discountPrice.setTextColor(getResources().getColor(R.color.color_899fb3));
            } else {
                discountPrice.setLineColor(Color.parseColor("#94c136"));
                discountPrice.setTextColor(getResources().getColor(R.color.color_94c136));
            }
        } else {
            if (discountPrice == mQuarterDiscount) {
                discountPrice.setLineColor(Color.parseColor("#899fb3"));
                discountPrice.setTextColor(getResources().getColor(R.color.color_899fb3));
            } else {
                discountPrice.setLineColor(Color.parseColor("#94c136"));
                discountPrice.setTextColor(getResources().getColor(R.color.color_94c136));
            }
        }
        setItemOriginPriceText(index, discountPrice);
        return mExercisePayProductList.productList.get(index).subTitle + "\n" + (mExerciseActivityFlag == 0 ? "" : (mExerciseActivityFlag == 1 ? "+ 期末冲刺\n" : "+ 寒假巩固\n")) + getItemPrice(index);
    }

    /**
     * Puts "￥ " plus the integer part of discountPrice into the view. A discounted plan therefore
     * shows couponPrice as its price and discountPrice here beside it.
     */
    public void setItemOriginPriceText(int index, HorizontalLineTextView discount) {
        discount.setText(getSubString(mExercisePayProductList.productList.get(index).discountPrice));
    }

    /**
     * Makes the same choice as getPrice for the product at index: couponPrice when withDiscount is
     * set, else discountPrice, cut to its integer part.
     */
    public String getItemPrice(int index) {
        String payPrice = mExercisePayProductList.productList.get(index).withDiscount ? mExercisePayProductList.productList.get(index).couponPrice : mExercisePayProductList.productList.get(index).discountPrice;
        return getSubString(payPrice);
    }

    /**
     * Highlighted tile style: characters before the split are 12sp in #899fb3, the rest 16sp in
     * #ffa800. The split is index, or index + 7 when the activity flag is nonzero, to skip the
     * inserted line; flag 1 with index 3 splits at 10. Returns null for empty text. The split must
     * not exceed the text length, or setSpan throws.
     */
    public SpannableString getTextStyleSpanWithIndex(CharSequence text, int index) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        int selectIndex = mExerciseActivityFlag == 0 ? index : index + 7;
        SpannableString textSpan = new SpannableString(text);
        textSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#899fb3")), 0, selectIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        textSpan.setSpan(new AbsoluteSizeSpan(12, true), 0, selectIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        textSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#ffa800")), selectIndex, text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        textSpan.setSpan(new AbsoluteSizeSpan(16, true), selectIndex, text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return textSpan;
    }

    /**
     * The suffix " 立即支付" is five characters and the span ends four characters before the end, so
     * it covers the price plus the separating space. For example, "￥ 9 立即支付" (length 9) gets the
     * size span on 0 to 5. The size comes from dip2px, so it is given in pixels.
     */
    public SpannableString getPriceTextWithSpan(CharSequence text) {
        CharSequence str = text + " 立即支付";
        SpannableString textSpan = new SpannableString(str);
        textSpan.setSpan(new AbsoluteSizeSpan(UIUtils.dip2px(16f)), 0, str.length() - 4, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return textSpan;
    }

    /**
     * Plain tile style: the whole text is white, the part before the split is 12sp and the rest
     * 16sp, with the same split rule and null return as getTextStyleSpanWithIndex.
     */
    public SpannableString getTextStyleSpanSizeWithIndex(String text, int index) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        int selectIndex = mExerciseActivityFlag == 0 ? index : index + 7;
        SpannableString textSpan = new SpannableString(text);
        textSpan.setSpan(new AbsoluteSizeSpan(12, true), 0, selectIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        textSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")), 0, text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        textSpan.setSpan(new AbsoluteSizeSpan(16, true), selectIndex, text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return textSpan;
    }


    /**
     * Price text for tiles: "￥ " plus the integer part, so "29.9" gives "￥ 29".
     */
    public String getSubString(String price) {
        return "￥ " + getPriceStr(price);
    }

    /**
     * Posted to the UI thread, so it runs after the current work there. It then slides the letter
     * from its width plus 100 px back to its resting position over 300 ms, accelerating; a 200 px
     * wide view starts 300 px to the right. The view becomes visible only when the slide starts,
     * since onPauseImpl left it hidden.
     */
    private void playParentLetterAnimation() {
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                ObjectAnimator animator = ObjectAnimator.ofFloat(mIvParentLetter, "translationX", mIvParentLetter.getWidth() + 100, 0);
                animator.setDuration(300);
                animator.setInterpolator(new AccelerateInterpolator());
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        mIvParentLetter.setVisibility(View.VISIBLE);
                    }
                });
                animator.start();
            }
        });
    }

    /**
     * Returns the single id exercise_web for the friend data updates handled by the base class.
     */
    @Override
    public String[] getFriendIds(Bundle bundle) {
        return new String[]{"exercise_web"};
    }

    /**
     * Closes the page when the intent's friend action is either the exercise pay success action or
     * the smooth VIP pay success action. Null intents and other actions are ignored.
     */
    @Override
    public void onFriendsDataChange(Intent intent) {
        super.onFriendsDataChange(intent);
        if (intent != null
                && (TextUtils.equals(intent.getStringExtra(ActionUtils.friendAction), "com.cyvorio.rc.action_exercise_pay_success") ||
                TextUtils.equals(intent.getStringExtra(ActionUtils.friendAction), "action_smooth_vip_pay_success"))) {
            finish();
        }
    }

    /**
     * Starts true, and shownewVersionDialog sets it to whether payStatus is 1 or 2. It selects the
     * background set and the preselected tile: month when true, quarter when false.
     */
    protected boolean isWeekItemVisible = true;
    /**
     * Elapsed-realtime timestamp taken when the product list arrives in onGet.
     */
    public long mobileStartTime;
    /**
     * Entry source from the arguments. "unity" switches the list URL, top image and title and
     * hides the parent letter; BUNDLE_ARGS_FROM_PARENT_READING makes the letter button close this
     * page.
     */
    protected String mFrom;

}
