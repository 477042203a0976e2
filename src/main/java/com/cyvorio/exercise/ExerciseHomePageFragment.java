/*
 * Shows a math exercise home page: it fetches the user's purchase and companion-mode status, fills
 * the header and buttons from it, and routes clicks to study, payment or web pages. onProcess
 * fetches an ExerciseHomePageInfo from the home page URL, and onGet hands it to setData, which
 * updates the views and the static status fields. The A/B group from ABGroupManager decides which
 * background, bottom bar and VIP block are shown, both at view creation and on each resume. Card
 * updates, study-card exchanges and certain broadcast actions all call loadDefaultData(2) again,
 * so the page is refilled in place. Background music starts on view creation, restarts after each
 * resume, and is released in onDestroyImpl.
 */
package com.cyvorio.exercise;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solsabex.framework.annotation.AttachViewStrId;
import com.solsabex.framework.annotation.Scene;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.imageloader.base.displayer.RoundDisplayer;
import com.solsabex.framework.service.navigate.exception.SceneNotFoundException;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.framework.utils.MathUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.exercise.bean.ExerciseHomePageInfo;
import com.cyvorio.exercise.studycard.ExerciseStudyCardAndMoneyPayPageFragment;
import com.cyvorio.exercise.utils.ActionUtils;
import com.cyvorio.exercise.utils.OnlineServices;
import com.cyvorio.exercise.utils.SceneManager;
import com.cyvorio.exercise.utils.abtest.ABGroupManager;
import com.cyvorio.exercise.widgets.ImageSliceView;
import com.cyvorio.rc.commons.services.CardService;
import com.cyvorio.rc.commons.services.UmengService;
import com.cyvorio.rc.commons.services.card.CardInfoUpdateListener;
import com.cyvorio.rc.commons.utils.AudioPlayHelper;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;

import java.util.Date;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 同步练习比赛作业赛详情页
 */
@Scene("exerciseHomePage")
public class ExerciseHomePageFragment extends AttachViewHelperFragment implements View.OnClickListener {
    /**
     * 当前用户的支付状态
     */
    public static int mPayStatus = -1;

    /**
     * Last info passed to setData; it stays null until the first onGet, so the click handlers
     * null-check it before reading any field.
     */
    protected ExerciseHomePageInfo mExerciseHomePageInfo;

    @AttachViewStrId("parent_count_tv")
    public TextView parent_count_tv;

    @AttachViewStrId("image_slice_view")
    public ImageSliceView imageSliceView;

    @AttachViewStrId("start_study")
    public TextView mBtnStart;

    @AttachViewStrId("start_study_2")
    public TextView mBtnStart2;

    @AttachViewStrId("to_renew")
    public TextView mBtnRenew;

    @AttachViewStrId("to_renew_2")
    public TextView mBtnRenew2;

    @AttachViewStrId("root_layout")
    public RelativeLayout mRootView;

    @AttachViewStrId("user_icon")
    public ImageView mUserIcon;

    @AttachViewStrId("iv_head_photo_frame")
    public ImageView mIvHeadPhotoFrame;

    @AttachViewStrId("pay_status_text")
    public TextView mPayStatusText;

    @AttachViewStrId("pay_status_text_2")
    public TextView mPayStatusText2;

    @AttachViewStrId("pay_status_subtext")
    public TextView mPaySubText;

    @AttachViewStrId("user_vip_info")
    public RelativeLayout mVipInfoView;

    @AttachViewStrId("back")
    public ImageView mBack;

    @AttachViewStrId("rl_bottom_1")
    public RelativeLayout rlBottom1;

    @AttachViewStrId("rl_bottom_2")
    public RelativeLayout rlBottom2;

    @AttachViewStrId("introduce_top_img")
    public ImageView introduce_top_img;

    @AttachViewStrId("introduce_top_img1")
    public ImageView introduce_top_img1;

    @AttachViewStrId("introduce_top_img2")
    public ImageView introduce_top_img2;

    @AttachViewStrId("introduce_top_img3")
    public ImageView introduce_top_img3;

    @AttachViewStrId("introduce_top_img4")
    public ImageView introduce_top_img4;

    @AttachViewStrId("introduce_top_img5")
    public ImageView introduce_top_img5;

    @AttachViewStrId("scroll_view")
    public ScrollView scrollView;

    /**
     * Analytics service used by uMengCount, looked up in onCreateImpl.
     */
    protected UmengService mUmengService;
    /**
     * Built in onCreateImpl from this fragment's UI helper.
     */
    protected SceneManager mSceneManager;
    /**
     * Card service that broadcasts card changes and provides the study card count sent to the web
     * pay pages.
     */
    private CardService mCardService;

    /**
     * Kept in a field so onDestroyImpl can remove the same instance that onViewCreatedImpl
     * registered.
     */
    private CardInfoUpdateListener mCardInfoUpdateListener;

    /**
     * Static copy of the last companion info, cleared in onCreateImpl and set in setData, so other
     * classes can read it without holding this fragment.
     */
    public static ExerciseHomePageInfo.AccompanyInfo gAccompanyInfo;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
        setTitleStyle(1);
        // Clears info left over from an earlier instance, so a new page never shows stale
        // companion data before its own fetch returns.
        gAccompanyInfo = null;

        mUmengService = (UmengService) getSystemService("service_umeng");
        mCardService = (CardService) getSystemService("com.cyvorio.card");
        mSceneManager = new SceneManager(getUIFragmentHelper());
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        View ret = View.inflate(getContext(), R.layout.execise_match_content_introduce, null);
        return ret;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        // The annotated view fields are dereferenced right after this call, so it must run before
        // the listeners are set.
        super.onViewCreatedImpl(view, savedInstanceState);
        setBgImage();
        mBtnStart.setOnClickListener(this);
        mBtnStart2.setOnClickListener(this);
        mBtnRenew.setOnClickListener(this);
        mBtnRenew2.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mVipInfoView.setOnClickListener(this);
        // First fetch of the page data. The listener below repeats this call whenever card info
        // changes.
        loadDefaultData(2);
        //播放背景音乐
        AudioPlayHelper.playFile(ExerciseHomePageFragment.class.getName(), "music/exercise/exercise_music_jiemian.mp3", true);
        // Card changes can alter the purchase status, so every update fetches the page data again.
        // It is removed in onDestroyImpl.
        mCardInfoUpdateListener = new CardInfoUpdateListener() {
            @Override
            public void onCardInfoUpdated() {
                loadDefaultData(2);
            }
        };
        mCardService.getCardObserver().addListener(mCardInfoUpdateListener);
        // Group 0 shows bottom bar 1 and the VIP info block. Every other group shows bottom bar 2
        // and hides the VIP block.
        if (ABGroupManager.getInstance().getGroup() == 0) {
            rlBottom1.setVisibility(View.VISIBLE);
            rlBottom2.setVisibility(View.GONE);
        } else {
            rlBottom1.setVisibility(View.GONE);
            rlBottom2.setVisibility(View.VISIBLE);
        }
        if (ABGroupManager.getInstance().getGroup() == 0) {
            mVipInfoView.setVisibility(View.VISIBLE);
        } else {
            mVipInfoView.setVisibility(View.GONE);
        }
    }

    /**
     * Picks the background by A/B group. Group 0 keeps the scrolling introduction, and any other
     * group shows the slice view with the 13 exercise images in order.
     */
    protected void setBgImage() {
        if (ABGroupManager.getInstance().getGroup() == 0) {
            scrollView.setVisibility(View.VISIBLE);
            imageSliceView.setVisibility(View.GONE);
        } else {
            scrollView.setVisibility(View.GONE);
            imageSliceView.setVisibility(View.VISIBLE);
            int[] image = {R.drawable.exercise_math_1, R.drawable.exercise_math_2,
                    R.drawable.exercise_math_3, R.drawable.exercise_math_4,
                    R.drawable.exercise_math_5, R.drawable.exercise_math_6,
                    R.drawable.exercise_math_7, R.drawable.exercise_math_8
                    , R.drawable.exercise_math_9, R.drawable.exercise_math_10,
                    R.drawable.exercise_math_11, R.drawable.exercise_math_12,
                    R.drawable.exercise_math_13};
            imageSliceView.setImages(image);
        }
    }

    /**
     * Builds a fresh info object, which the acquirer fills from the home page URL. The returned
     * BaseObject is what onGet later casts to ExerciseHomePageInfo.
     */
    @Override
    public BaseObject onProcess(int type, int action, Object... objects) {
        super.onProcess(type, action, objects);
        String url = getUrl();
        ExerciseHomePageInfo mExerciseHomePageInfo = new ExerciseHomePageInfo();
        // The last argument is -1L, passed to the acquirer unchanged.
        BaseObject baseObject = new DataAcquirer<ExerciseHomePageInfo>().acquire(url, mExerciseHomePageInfo, -1l);
        return baseObject;
    }

    public String getUrl() {
        return OnlineServices.getHomePageUrl();
    }

    @Override
    public void onGet(int type, int action, BaseObject baseObject) {
        super.onGet(type, action, baseObject);
        setData((ExerciseHomePageInfo) baseObject);
    }

    /**
     * Stores the fetch result and updates every status view from it. Two layouts exist: the
     * companion layout applies when companion mode is on and either its pay status is 2 or it is
     * allowed; otherwise the standard layout is used, which also varies by A/B group.
     */
    public void setData(ExerciseHomePageInfo info) {
        mExerciseHomePageInfo = info;
        // The static status is set before uMengCount(10) below, because that event reads
        // mPayStatus.
        mPayStatus = mExerciseHomePageInfo.payStatus;
        gAccompanyInfo = info.accompanyInfo;

        // The sold count is shown in both the text view and the slice view, and only when the
        // server sent one.
        if (mExerciseHomePageInfo.sellNum != null) {
            parent_count_tv.setText(mExerciseHomePageInfo.sellNum);
            imageSliceView.setParentCount(mExerciseHomePageInfo.sellNum);
        }
        // The avatar is drawn through a round displayer with a default avatar drawable; the head
        // frame uses 0 as its placeholder.
        ImageFetcher.getInstance().displayWithDisplayer(info.headPhoto, new RoundDisplayer(mUserIcon), R.drawable.exercise_default_avatar);
        ImageFetcher.getInstance().display(info.headFrameUrl, mIvHeadPhotoFrame, 0);
        uMengCount(10);

        if (info.accompanyInfo != null && info.accompanyInfo.accompany != 0
                && (info.accompanyInfo.payStatus == 2 || info.accompanyInfo.allowed != 0)) {
            // Picks the main status text, its background and the button labels from the user's own
            // pay status. For example, payStatus 1 with expiredDay 5 shows the trial countdown
            // with 5 days on a green background; expiredDay 0 or less shows the due-today text
            // instead.
            switch (info.payStatus) {
                case 1://免费试用
                    mPayStatusText.setBackgroundResource(R.drawable.exercise_user_info_bg_green);
                    if (mExerciseHomePageInfo.expiredDay > 0) {
                        mPayStatusText.setText("试用期还剩" + mExerciseHomePageInfo.expiredDay + "天");
                    } else {
                        mPayStatusText.setText("试用今日到期");
                    }
                    mBtnRenew.setText("立即开通");
                    mBtnStart.setText("开始学习");
                    break;
                case 2: //过期可开通
                    mPayStatusText.setText("试用期已结束");
                    mPayStatusText.setBackgroundResource(R.drawable.exercise_user_info_bg_red);
                    mBtnRenew.setText("立即开通");
                    if (ABGroupManager.getInstance().getGroup() == 0) {
                        mBtnStart.setText("了解详情");
                    } else {
                        mBtnStart.setText("免费试用");
                    }
                    break;
                case 3:
                    if (mExerciseHomePageInfo.expiredDay > 0) {
                        mPayStatusText.setText("剩余" + mExerciseHomePageInfo.expiredDay + "天");
                    } else {
                        mPayStatusText.setText("今日到期");
                    }
                    mPayStatusText.setBackgroundResource(R.drawable.exercise_user_info_bg_green);
                    mBtnRenew.setText("立即续费");
                    mBtnStart.setText("开始学习");
                    break;
                default: //可续费
                    mPayStatusText.setText("可续费");
                    mPayStatusText.setBackgroundResource(R.drawable.exercise_user_info_bg_red);
                    mBtnRenew.setText("立即续费");
                    mBtnStart.setText("开始学习");
                    break;
            }

            String accompanySubText;
            // The sub text comes from the companion pay status: 2 shows its remaining days or due
            // today, 3 shows renewable, and any other value shows can-open.
            switch (info.accompanyInfo.payStatus) {
                case 2:
                    if (info.accompanyInfo.accompanyExpiredDay > 0) {
                        accompanySubText = "伴学模式剩余" + info.accompanyInfo.accompanyExpiredDay + "天";
                    } else {
                        accompanySubText = "伴学模式今日到期";
                    }
                    break;
                case 3:
                    accompanySubText = "伴学模式可续费";
                    break;
                default:
                    accompanySubText = "伴学模式可开通";
                    break;
            }
            mPaySubText.setText(accompanySubText);
        } else {
            String payStatusSubText;
            // Standard layout. Trial users (status 1) get a different header per A/B group: group
            // 0 shows the green trial countdown, while groups 1 and 2 hide it and show the second
            // status text with the count from the type 1 A/B user info, or hide it when that count
            // is 0 or less.
            switch (info.payStatus) {
                case 1: //试用
                    if (ABGroupManager.getInstance().getGroup() == 0) {
                        mPayStatusText.setVisibility(View.VISIBLE);
                        mPayStatusText2.setVisibility(View.GONE);
                        mPayStatusText.setBackgroundResource(R.drawable.exercise_user_info_bg_green);
                        if (mExerciseHomePageInfo.expiredDay > 0) {
                            mPayStatusText.setText("试用期还剩" + mExerciseHomePageInfo.expiredDay + "天");
                        } else {
                            mPayStatusText.setText("试用今日到期");
                        }
                    } else if (ABGroupManager.getInstance().getGroup() == 1) {
                        mPayStatusText.setVisibility(View.GONE);
                        int num = ABGroupManager.getInstance().getUserInfoForKey(1).getCnt;
                        if (num > 0) {
                            mPayStatusText2.setVisibility(View.VISIBLE);
                            mPayStatusText2.setText("剩余：" + num + "天");
                        } else {
                            mPayStatusText2.setVisibility(View.GONE);
                        }
                    } else if (ABGroupManager.getInstance().getGroup() == 2) {
                        mPayStatusText.setVisibility(View.GONE);
                        int num = ABGroupManager.getInstance().getUserInfoForKey(1).getCnt;
                        if (num > 0) {
                            mPayStatusText2.setText("今日免费闯：" + num + "次");
                            mPayStatusText2.setVisibility(View.VISIBLE);
                        } else {
                            mPayStatusText2.setVisibility(View.GONE);
                        }
                    }
                    // Group 0 keeps the start-learning label; groups 1 and 2 label the start
                    // button as a free trial.
                    if (ABGroupManager.getInstance().getGroup() == 0) {
                        mBtnStart.setText("开始学习");
                    } else if(ABGroupManager.getInstance().getGroup() == 1 || ABGroupManager.getInstance().getGroup() == 2) {
                        mBtnStart.setText("免费试用");
                    } else {
                        ABGroupManager.getInstance().getGroup();
                    }
                    mBtnRenew.setText("立即开通");
                    payStatusSubText = "现在开通，领5倍奖励金";
                    break;
                case 2: //过期可开通
                    mPayStatusText.setText("试用期已结束");
                    mPayStatusText.setBackgroundResource(R.drawable.exercise_user_info_bg_red);

                    mBtnRenew.setText("立即开通");
                    if (ABGroupManager.getInstance().getGroup() == 0) {
                        mBtnStart.setText("了解详情");
                    } else {
                        mBtnStart.setText("免费试用");
                    }
                    payStatusSubText = "现在开通，领5倍奖励金";
                    break;
                // Status 3 with days left shows the remaining days in green. Any other status
                // falls through to the red renewable text.
                default://可续费
                    if (info.payStatus == 3) {
                        if (mExerciseHomePageInfo.expiredDay > 0) {
                            mPayStatusText.setText("剩余" + mExerciseHomePageInfo.expiredDay + "天");
                        } else {
                            mPayStatusText.setText("今日到期");
                        }
                        mPayStatusText.setBackgroundResource(R.drawable.exercise_user_info_bg_green);
                        mBtnRenew.setText("立即续费");
                        mBtnStart.setText("开始学习");
                    } else {
                        mPayStatusText.setText("可续费");
                        mPayStatusText.setBackgroundResource(R.drawable.exercise_user_info_bg_red);
                        mBtnRenew.setText("立即续费");
                        mBtnStart.setText("开始学习");
                    }
                    payStatusSubText = "现在续费，领5倍奖励金";
                    break;
            }
            // All three sub texts are 11 characters long. Characters 0 to 5 and 8 to the end use
            // the first color, and characters 6 and 7, the "5倍" multiplier, use the second color.
            // A text shorter than 8 characters would throw on these fixed indices.
            SpannableString spannableString = new SpannableString(payStatusSubText);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#899fb3")), 0, 6,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ff6f21")), 6, 8,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#899fb3")), 8, payStatusSubText.length(),
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            mPaySubText.setText(spannableString);
        }

        // Saves the activity flag and the sprint deadline to preferences for other pages to read.
        AppPreferences.setIntValue("activity_flag", mExerciseHomePageInfo.exerciseActivityFlag);
        // sprintDeadline is in seconds, so it is multiplied by 1000 for Date. getMonth is
        // zero-based, so a month index of 2 is stored as month 3, followed by the day of the
        // month.
        Date dateTmp = new Date(mExerciseHomePageInfo.sprintDeadline * 1000L);
        AppPreferences.setStringValue("final_sprint_deadline", (dateTmp.getMonth() + 1) + "月" + dateTmp.getDate() + "日");
    }

    /**
     * Plays a click sound, then records the analytics event and navigates. Both start buttons
     * share one path, and so do both renew buttons.
     */
    @Override
    public void onClick(View view) {
        AudioPlayHelper.playFile("", "music/exercise/exercise_sfx_click.mp3", false);
        int id = view.getId();
        if (id == R.id.start_study || id == R.id.start_study_2) {
            uMengCount(1);
            jumpToSecondaryPage();
        } else if (id == R.id.user_vip_info) {
            vipInfoClick();
            uMengCount(2);
        } else if (id == R.id.to_renew || id == R.id.to_renew_2) {
            uMengCount(3);
            renewClick();
        } else if (id == R.id.back) {
            finish();
        }
    }

    /**
     * Web payment is used only when companion mode is on and allowed. Otherwise, including when no
     * data has loaded yet, it opens the in-app pay page.
     */
    protected void renewClick() {
        if (mExerciseHomePageInfo != null
                && mExerciseHomePageInfo.accompanyInfo != null
                && (mExerciseHomePageInfo.accompanyInfo.accompany != 0 && mExerciseHomePageInfo.accompanyInfo.allowed != 0)) {
            jumpToWebPayment();
        } else {
            jumpToPayFragment();
        }
    }

    /**
     * In companion mode, a paid user (status 3) who still has days left and whose companion pay
     * status is not 2 gets the web pay dialog. Every other companion user gets the full web
     * payment page, and non-companion users get the in-app pay page.
     */
    protected void vipInfoClick() {
        if (mExerciseHomePageInfo != null
                && mExerciseHomePageInfo.accompanyInfo != null
                && (mExerciseHomePageInfo.accompanyInfo.accompany != 0 && mExerciseHomePageInfo.accompanyInfo.allowed != 0)) {
            if (mExerciseHomePageInfo.payStatus == 3 && mExerciseHomePageInfo.expiredDay > 0 && mExerciseHomePageInfo.accompanyInfo.payStatus != 2) {
                jumpToWebPayDialog();
            } else {
                jumpToWebPayment();
            }
        } else {
            jumpToPayFragment();
        }
    }

    /**
     * 生成请求h5页面 query 参数
     */
    private NameValuePair[] buildQueryParams() {
        // Reads accompanyInfo, productInfo and awardList without null checks. Every caller in this
        // class calls it only after checking that accompanyInfo is non-null. isVip is "1" only for
        // pay status 3, and both price and discountPrice carry discountPrice.
        return new NameValuePair[]{
                new BasicNameValuePair("pkCnt", mExerciseHomePageInfo.accompanyInfo.pkCount + ""),
                new BasicNameValuePair("coinCnt", mExerciseHomePageInfo.accompanyInfo.coinCount + ""),
                new BasicNameValuePair("healthCnt", mExerciseHomePageInfo.accompanyInfo.healthCount + ""),
                new BasicNameValuePair("productId", mExerciseHomePageInfo.accompanyInfo.productInfo.productId),
                new BasicNameValuePair("title", mExerciseHomePageInfo.accompanyInfo.productInfo.title),
                new BasicNameValuePair("subTitle", mExerciseHomePageInfo.accompanyInfo.productInfo.subTitle),
                new BasicNameValuePair("productDesc", mExerciseHomePageInfo.accompanyInfo.productInfo.productDesc),
                new BasicNameValuePair("withDiscount", mExerciseHomePageInfo.accompanyInfo.productInfo.withDiscount + ""),
                new BasicNameValuePair("vipPrice", mExerciseHomePageInfo.accompanyInfo.productInfo.vipPrice),
                new BasicNameValuePair("discountPrice", mExerciseHomePageInfo.accompanyInfo.productInfo.discountPrice),
                new BasicNameValuePair("applePrice", mExerciseHomePageInfo.accompanyInfo.productInfo.applePrice),
                new BasicNameValuePair("price", mExerciseHomePageInfo.accompanyInfo.productInfo.discountPrice),
                new BasicNameValuePair("isVip", mExerciseHomePageInfo.payStatus == 3 ? "1" : "0"),
                new BasicNameValuePair("integralCnt", mExerciseHomePageInfo.accompanyInfo.integralCount + ""),
                new BasicNameValuePair("payStatus", mExerciseHomePageInfo.payStatus + ""),
                new BasicNameValuePair("hideTitleBar", "true"),
                new BasicNameValuePair("isJoinInGroup", mExerciseHomePageInfo.accompanyInfo.joinedGroup + ""),
                new BasicNameValuePair("studyCard", mCardService.getStudyCardCount() + ""),
                new BasicNameValuePair("headFrameCnt", mExerciseHomePageInfo.accompanyInfo.productInfo.awardList.headFrameCount + ""),
                new BasicNameValuePair("couponPrice",mExerciseHomePageInfo.accompanyInfo.productInfo.couponPrice)

        };
    }

    /**
     * Opens the web scene with a pay URL built from the query parameters, plus the origin value
     * 18. A missing scene is only printed, so the click then does nothing.
     */
    private void jumpToWebPayment() {
        Bundle bundle = new Bundle();
        bundle.putString("weburl", OnlineServices.getPayPageUrl(buildQueryParams()));
        bundle.putInt("payment_come_from", 18);
        try {
            getUIFragmentHelper().openScene("web", bundle);
        } catch (SceneNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as jumpToWebPayment but uses the dialog pay URL and sets no origin value.
     */
    private void jumpToWebPayDialog() {
        Bundle bundle = new Bundle();
        bundle.putString("weburl", OnlineServices.getDialogPayPageUrl(buildQueryParams()));
        try {
            getUIFragmentHelper().openScene("web", bundle);
        } catch (SceneNotFoundException e) {
            e.printStackTrace();
        }
    }

    protected String getExerciseParentLetterUrl() {
        return OnlineServices.getExerciseParentLetterUrl();
    }

    /**
     * Uses the same companion check as renewClick: companion users get the web letter page built
     * from the query parameters, and everyone else gets the plain parent reading fragment.
     */
    protected void parentLetterClick() {
        if (mExerciseHomePageInfo != null && mExerciseHomePageInfo.accompanyInfo != null) {
            if (mExerciseHomePageInfo.accompanyInfo.accompany != 0 && mExerciseHomePageInfo.accompanyInfo.allowed != 0) {
                jumpToAccompanyParentReadingFragment();
                return;
            }
        }
        jumpToParentReadingFragment();
    }

    /**
     * Passes the title and the letter URL through the arguments bundle, which the new fragment
     * receives before it is shown.
     */
    protected void jumpToParentReadingFragment() {
        Bundle mBundle = new Bundle();
        mBundle.putString("title", "家长必读");
        mBundle.putString("weburl", getExerciseParentLetterUrl());
        ExerciseParentReadingFragment pubilc = newFragment(getActivity(), ExerciseParentReadingFragment.class);
        pubilc.setArguments(mBundle);
        showFragment(pubilc);
    }

    protected void jumpToAccompanyParentReadingFragment() {
        Bundle bundle = new Bundle();
        bundle.putString("title", "家长必读");
        bundle.putString("weburl", OnlineServices.getLetter4ParentsPageUrl(buildQueryParams()));
        try {
            getUIFragmentHelper().openScene("web", bundle);
        } catch (SceneNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 跳转到二级页面
     */
    public void jumpToSecondaryPage() {
        Bundle mBundle = new Bundle();
        if (this.mExerciseHomePageInfo != null) {
            mBundle.putString("sprintH5Url", this.mExerciseHomePageInfo.sprintH5Url);
            mBundle.putInt("exerciseActivityFlag", this.mExerciseHomePageInfo.exerciseActivityFlag);
        }
        showFragment(ExerciseSecondaryHomePageFragment.class, mBundle);
        // When the activity flag is nonzero, the sprint H5 page is opened as well, right after the
        // secondary page is shown.
        if (this.mExerciseHomePageInfo != null && this.mExerciseHomePageInfo.exerciseActivityFlag != 0) {
            new UIFragmentHelper(this).showH5Page(this.mExerciseHomePageInfo.sprintH5Url, 0);
        }
    }

    /**
     * 跳转到支付页面
     */
    protected void jumpToPayFragment() {
        // The stored preference is parsed as an int, and only the value 1 selects the
        // study-card-and-money page. Every other value, including a missing one, selects the
        // regular pay page.
        if (MathUtils.parseInt(AppPreferences.getStringValue("isStudyCardUser")) ==1){
            ExerciseStudyCardAndMoneyPayPageFragment fragment = newFragment(getActivity(),ExerciseStudyCardAndMoneyPayPageFragment.class);
            // A successful exchange changes the purchase status, so the page data is fetched
            // again.
            fragment.setExchangeListener(new ExerciseStudyCardAndMoneyPayPageFragment.ExchangeSuccessListener() {
                @Override
                public void onExchangeSuccess() {
                    loadDefaultData(2);
                }
            });
            showFragment(fragment);
        } else {
            ExercisePayPageFragment exercisePayPageFragment = newFragment(getActivity(), ExercisePayPageFragment.class);
            showFragment(exercisePayPageFragment);
        }
    }

    /**
     * 统计数
     */
    protected void uMengCount(int value, Object... objects) {
        switch (value) {
            case 1:
                mUmengService.onEvent("b_sync_math_start_click");
                return;
            case 2:
                mUmengService.onEvent("b_sync_math_homepage_pay_second_click");
                return;
            case 3:
                // Code 3 splits by pay status: 1 or 2 counts a first purchase click, and 3 or 4
                // counts a renewal click. Any other value, such as the initial -1, sends no event.
                if (mPayStatus == 1 || mPayStatus == 2) {
                    mUmengService.onEvent("b_sync_math_pay_first_click");
                }

                if (mPayStatus == 3 || mPayStatus == 4) {
                    mUmengService.onEvent("b_sync_math_renew_click");
                }
                return;
            case 4:
                mUmengService.onEvent("b_sync_math_return_click");
                return;
            case 5:
                mUmengService.onEvent("b_sync_math_homepage_letter_click");
                return;
            case 6:
                mUmengService.onEvent("b_sync_math_return_popup_load");
                return;
            case 7:
                mUmengService.onEvent("b_sync_math_return_popup_confirm_click");
                return;
            case 8:
                mUmengService.onEvent("b_sync_math_return_popup_cancel_click");
                return;
            case 9:
                mUmengService.onEvent("b_sync_math_homepage_load");
                return;
            case 10:
                // Logs the status shifted down by one, so pay status 3 is sent as "2".
                HashMap<String, String> values = new HashMap<>();
                values.put("status", "" + (mPayStatus - 1));
                BoxLogUtils.logEvent("sm2", values, false);
                break;
            default:
                return;
        }
    }

    @Override
    public void onResumeImpl() {
        super.onResumeImpl();
        // The music restarts after 500 ms. The runnable checks isFinishing again because the page
        // may start closing during that delay.
        if (!isFinishing()) {
            UiThreadHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing()) {
                        AudioPlayHelper.playFile(ExerciseHomePageFragment.class.getName(), "music/exercise/exercise_music_jiemian.mp3", true);
                    }
                }
            }, 500);
            // Runs on every resume, so the A/B count is refreshed after returning from other
            // pages.
            fetchABInfo();
        }
    }

    /**
     * Groups other than 0 load type 1 user info and hide the VIP block. The callback shows the
     * loaded count in the second status text, or hides that text when the count is 0 or less.
     * Group 0 only shows the VIP block.
     */
    protected void fetchABInfo() {
        if (ABGroupManager.getInstance().getGroup() != 0) {
            ABGroupManager.getInstance().loadUserInfoByType(this,
                    1, new ABGroupManager.IActionExecListener() {
                        @Override
                        public void onActionExec() {
                            int num = ABGroupManager.getInstance().getUserInfoForKey(1).getCnt;
                            if (num > 0) {
                                mPayStatusText2.setVisibility(View.VISIBLE);
                                if (ABGroupManager.getInstance().getGroup() == 1) {
                                    mPayStatusText2.setText("剩余：" + num + "天");
                                } else if (ABGroupManager.getInstance().getGroup() == 2) {
                                    mPayStatusText2.setText("今日免费闯：" + num + "关");
                                }
                            } else {
                                mPayStatusText2.setVisibility(View.GONE);
                            }
                        }
                    });
            mVipInfoView.setVisibility(View.GONE);
        } else {
            mVipInfoView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        // Removing the listener stops card updates from reaching this fragment after it is
        // destroyed.
        if (mCardService != null && mCardInfoUpdateListener != null) {
            mCardService.getCardObserver().removeListener(mCardInfoUpdateListener);
        }


        // Stops and frees the background music started by this page.
        AudioPlayHelper.pause();
        AudioPlayHelper.release();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes the page and is consumed here. Other keys go to the parent class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onFriendsDataChange(Intent intent) {
        // For groups other than 0, a pay-success broadcast closes the page. For group 0 the same
        // action, a jump from the profile market, or a web pay result fetches the page data again.
        // Other actions and a null intent are ignored.
        if (intent != null) {
            String action = intent.getStringExtra(ActionUtils.friendAction);
            if ("com.cyvorio.rc.action_exercise_pay_success".equals(action)
                    && ABGroupManager.getInstance().getGroup() != 0) {
                finish();
            } else if ("com.cyvorio.rc.action_exercise_pay_success".equals(action)
                    || ActionUtils.exerciseJumpFromProfileMarketAction.equals(action)
                    || "com.cyvorio.rc.action_web_pay_result".equals(action)) {
                loadDefaultData(2);
            }
        }
    }
}
