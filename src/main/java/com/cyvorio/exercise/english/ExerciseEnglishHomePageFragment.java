/*
 * Adapts the shared exercise home page for English. setData takes the home page info, stores it
 * for the jump methods, and fills the avatar, sale count, status label, button texts and a
 * three-colour offer line. These depend on the pay status and on the A/B group from
 * ABGroupManager. fetchABInfo loads type-5 user info for every group except 0. The click hooks
 * lead to jumpToPayFragment or jumpToParentReadingFragment, and jumpToSecondaryPage opens the
 * English secondary page. uMengCount maps event types to log keys, each carrying the current pay
 * status.
 */
package com.cyvorio.exercise.english;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.solsabex.framework.annotation.Scene;
import com.solsabex.framework.imageloader.base.displayer.RoundDisplayer;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.framework.utils.MathUtils;
import com.cyvorio.exercise.ExerciseHomePageFragment;
import com.cyvorio.exercise.R;
import com.cyvorio.exercise.UIFragmentHelper;
import com.cyvorio.exercise.bean.ExerciseHomePageInfo;
import com.cyvorio.exercise.studycard.ExerciseEnglishStudyCardAndMoneyPayPageFragment;
import com.cyvorio.exercise.studycard.ExerciseStudyCardAndMoneyPayPageFragment;
import com.cyvorio.exercise.utils.BoxLogUtils;
import com.cyvorio.exercise.utils.OnlineServices;
import com.cyvorio.exercise.utils.abtest.ABGroupManager;

import java.util.HashMap;

/**
 * 英语：课课练主页
 */
@Scene("exerciseEnglishHomePage")
public class ExerciseEnglishHomePageFragment extends ExerciseHomePageFragment {


    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
    }


    @Override
    protected void setBgImage() {
        // Group 0 gets the scrolling introduction built from six fixed images. Every other group
        // gets the image slice view with thirteen English pages. The unused container is hidden so
        // only one is visible.
        if (ABGroupManager.getInstance().getGroup() == 0) {
            scrollView.setVisibility(View.VISIBLE);
            imageSliceView.setVisibility(View.GONE);
            introduce_top_img.setImageResource(R.drawable.execise_english_introduce_top);
            introduce_top_img1.setImageResource(R.drawable.execise_english_introduce_1);
            introduce_top_img2.setImageResource(R.drawable.execise_english_introduce_2);
            introduce_top_img3.setImageResource(R.drawable.execise_english_introduce_3);
            introduce_top_img4.setImageResource(R.drawable.execise_english_introduce_4);
            introduce_top_img5.setImageResource(R.drawable.execise_english_introduce_5);
        } else {
            scrollView.setVisibility(View.GONE);
            imageSliceView.setVisibility(View.VISIBLE);
            int[] bgImage = new int[]{R.drawable.exercise_english_1,
                    R.drawable.exercise_english_2,
                    R.drawable.exercise_english_3,
                    R.drawable.exercise_english_4,
                    R.drawable.exercise_english_5,
                    R.drawable.exercise_english_6,
                    R.drawable.exercise_english_7,
                    R.drawable.exercise_english_8,
                    R.drawable.exercise_english_9,
                    R.drawable.exercise_english_10,
                    R.drawable.exercise_english_11,
                    R.drawable.exercise_english_12,
                    R.drawable.exercise_english_13};
            imageSliceView.setImages(bgImage);
        }
    }

    @Override
    public String getUrl() {
        return OnlineServices.getEnglishHomePageUrl();
    }

    @Override
    protected String getExerciseParentLetterUrl() {
        return OnlineServices.getEnglishParentLetterUrl();
    }

    @Override
    public void jumpToSecondaryPage() {
        // Reads mExerciseHomePageInfo without a null check, so it relies on setData having run.
        // The sprint URL and activity flag go to the secondary page as arguments.
        ExerciseEnglishSecondaryHomePageFragment fragment = newFragment(getActivity(), ExerciseEnglishSecondaryHomePageFragment.class);
        Bundle bundle = new Bundle();
        bundle.putString("sprintH5Url", mExerciseHomePageInfo.sprintH5Url);
        bundle.putInt("exerciseActivityFlag", mExerciseHomePageInfo.exerciseActivityFlag);
        fragment.setArguments(bundle);
        showFragment(fragment);
        // A non-zero activity flag also opens the sprint H5 page after the secondary page is
        // shown.
        if (mExerciseHomePageInfo.exerciseActivityFlag != 0) {
            UIFragmentHelper uiFragmentHelper = new UIFragmentHelper(this);
            uiFragmentHelper.showH5Page(mExerciseHomePageInfo.sprintH5Url, 2);
        }
    }

    @Override
    protected void jumpToPayFragment() {
        // Returns early until setData has stored the home page info, since the pay pages need its
        // activity flag.
        if (mExerciseHomePageInfo == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("exerciseActivityFlag", mExerciseHomePageInfo.exerciseActivityFlag);
        // Parses the stored preference string to an int. Only the value 1 routes to the study card
        // page; anything else goes to the plain pay page.
        if (MathUtils.parseInt(AppPreferences.getStringValue("isStudyCardUser")) == 1) {
            //走会员切学习卡支付逻辑
            ExerciseEnglishStudyCardAndMoneyPayPageFragment fragment = newFragment(getActivity(), ExerciseEnglishStudyCardAndMoneyPayPageFragment.class);
            // A successful study card exchange reloads this page's data through
            // loadDefaultData(2).
            fragment.setExchangeListener(new ExerciseStudyCardAndMoneyPayPageFragment.ExchangeSuccessListener() {
                @Override
                public void onExchangeSuccess() {
                    loadDefaultData(2);
                }
            });
            fragment.setArguments(bundle);
            showFragment(fragment);
        } else {
            //走会员逻辑
            ExerciseEnglishPayPageFragment fragment = newFragment(getActivity(), ExerciseEnglishPayPageFragment.class);
            fragment.setArguments(bundle);
            showFragment(fragment);
        }
    }

    @Override
    protected void jumpToParentReadingFragment() {
        Bundle bundle = new Bundle();
        // The title is fixed here, and the URL comes from getExerciseParentLetterUrl.
        bundle.putString("title", "家长必读");
        bundle.putString("weburl", getExerciseParentLetterUrl());
        ExerciseEnglishParentReadingFragment fragment = newFragment(getActivity(), ExerciseEnglishParentReadingFragment.class);
        fragment.setArguments(bundle);
        showFragment(fragment);
    }

    @Override
    protected void parentLetterClick() {
        jumpToParentReadingFragment();
    }

    /**
     * Renew and VIP info clicks both enter the same pay flow, which picks the study card page or
     * the plain pay page.
     */
    @Override
    protected void renewClick() {
        jumpToPayFragment();
    }

    @Override
    protected void vipInfoClick() {
        jumpToPayFragment();
    }

    @Override
    public void setData(final ExerciseHomePageInfo data) {
        mExerciseHomePageInfo = data;
        // Copies sellNum into both the status row and the image slice view, so it shows whichever
        // layout is visible. A null sellNum leaves both unchanged.
        if (mExerciseHomePageInfo.sellNum != null) {
            parent_count_tv.setText(mExerciseHomePageInfo.sellNum);
            imageSliceView.setParentCount(mExerciseHomePageInfo.sellNum);
        }

        // The avatar is drawn through a RoundDisplayer with the default avatar as placeholder. The
        // head frame below passes 0 instead of a placeholder drawable.
        ImageFetcher.getInstance().displayWithDisplayer(data.headPhoto, new RoundDisplayer(mUserIcon), R.drawable.exercise_default_avatar);
        //判断头像挂件隐藏与显示
        ImageFetcher.getInstance().display(data.headFrameUrl, mIvHeadPhotoFrame, 0);
        // mPayStatus must be set before uMengCount(10) so the se2 event carries this response's
        // status; for example, payStatus 1 logs status "0".
        mPayStatus = data.payStatus;
        uMengCount(10);
        // Offer text used for every pay status other than 1 and 2; those two switch to the opening
        // wording below.
        String agreeText = "现在续费，领5倍奖励金";
        // Status 1: the label depends on the A/B group. Group 0 shows the green trial label with
        // days left. Groups 1 and 2 hide that label and show mPayStatusText2 with the type-5
        // count, as days or as free levels today, and hide it when the count is 0 or less.
        if (data.payStatus == 1) {
            if (ABGroupManager.getInstance().getGroup() == 0) {
                mPayStatusText.setVisibility(View.VISIBLE);
                mPayStatusText2.setVisibility(View.GONE);
                mPayStatusText.setBackgroundResource(R.drawable.exercise_user_info_bg_green);
                // An expiredDay of 0 or less reads as expiring today; for example, 3 shows
                // "试用期还剩3天".
                if (data.expiredDay > 0) {
                    mPayStatusText.setText("试用期还剩" + data.expiredDay + "天");
                } else {
                    mPayStatusText.setText("试用今日到期");
                }
            } else if (ABGroupManager.getInstance().getGroup() == 1) {
                mPayStatusText.setVisibility(View.GONE);
                int remainCount = ABGroupManager.getInstance().getUserInfoForKey(5).getCnt;
                if (remainCount > 0) {
                    mPayStatusText2.setVisibility(View.VISIBLE);
                    mPayStatusText2.setText("剩余：" + remainCount + "天");
                } else {
                    mPayStatusText2.setVisibility(View.GONE);
                }
            } else if (ABGroupManager.getInstance().getGroup() == 2) {
                mPayStatusText.setVisibility(View.GONE);
                int remainCount = ABGroupManager.getInstance().getUserInfoForKey(5).getCnt;
                if (remainCount > 0) {
                    mPayStatusText2.setVisibility(View.VISIBLE);
                    mPayStatusText2.setText("今日免费闯：" + remainCount + "关");
                } else {
                    mPayStatusText2.setVisibility(View.GONE);
                }
            }
            // Group 0 starts learning directly, while groups 1 and 2 offer a free trial. Any other
            // group leaves the start button text unchanged.
            if (ABGroupManager.getInstance().getGroup() == 0) {
                mBtnStart.setText("开始学习");
            } else if (ABGroupManager.getInstance().getGroup() == 1 || ABGroupManager.getInstance().getGroup() == 2) {
                mBtnStart.setText("免费试用");
            } else {
                ABGroupManager.getInstance().getGroup();
            }
            mBtnRenew.setText("立即开通");
            agreeText = "现在开通，领5倍奖励金";
        } else if (data.payStatus == 2) {
            // Status 2: trial over, with a red label. The start button reads 了解详情 for group 0 and
            // 免费试用 for every other group.
            mPayStatusText.setText("试用期已结束");
            mPayStatusText.setBackgroundResource(R.drawable.exercise_user_info_bg_red);
            mBtnRenew.setText("立即开通");
            if (ABGroupManager.getInstance().getGroup() == 0) {
                mBtnStart.setText("了解详情");
            } else {
                mBtnStart.setText("免费试用");
            }
            agreeText = "现在开通，领5倍奖励金";
        } else if (data.payStatus == 3) {
            // Status 3: green label with the days left, or due today when expiredDay is 0 or less.
            if (data.expiredDay > 0) {
                mPayStatusText.setText("剩余" + data.expiredDay + "天");
            } else {
                mPayStatusText.setText("试用今日到期");
            }
            mPayStatusText.setBackgroundResource(R.drawable.exercise_user_info_bg_green);
            mBtnRenew.setText("立即续费");
            mBtnStart.setText("开始学习");
        } else {
            // Any other status, including 4, gets the red renewable label.
            mPayStatusText.setText("可续费");
            mPayStatusText.setBackgroundResource(R.drawable.exercise_user_info_bg_red);
            mBtnRenew.setText("立即续费");
            mBtnStart.setText("开始学习");
        }
        SpannableString spannableString = new SpannableString(agreeText);
        // The span ranges assume the layout shared by both offer texts. In "现在续费，领5倍奖励金" (length
        // 11), indexes 0–6 are "现在续费，领" in #899fb3, 6–8 are "5倍" in #ff6f21, and 8 to the end is
        // "奖励金" in #899fb3.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#899fb3")), 0, 6, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ff6f21")), 6, 8, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#899fb3")), 8, agreeText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mPaySubText.setText(spannableString);

        // Every setData call overwrites the activity_flag preference with this response's flag.
        AppPreferences.setIntValue("activity_flag", mExerciseHomePageInfo.exerciseActivityFlag);
    }

    @Override
    protected void fetchABInfo() {
        // Group 0 only shows the VIP info view. Every other group hides that view and requests
        // user info of type 5.
        if (ABGroupManager.getInstance().getGroup() == 0) {
            mVipInfoView.setVisibility(View.VISIBLE);
        } else {
            // The listener repeats setData's group 1 and 2 wording for mPayStatusText2, refreshing
            // the label from the loaded count when onActionExec fires. In any other group, a
            // positive count makes the view visible but leaves its text unchanged.
            ABGroupManager.getInstance().loadUserInfoByType(this, 5, new ABGroupManager.IActionExecListener() {
                @Override
                public void onActionExec() {
                    int remainCount = ABGroupManager.getInstance().getUserInfoForKey(5).getCnt;
                    if (remainCount > 0) {
                        mPayStatusText2.setVisibility(View.VISIBLE);
                        if (ABGroupManager.getInstance().getGroup() == 1) {
                            mPayStatusText2.setText("剩余：" + remainCount + "天");
                        } else if (ABGroupManager.getInstance().getGroup() == 2) {
                            mPayStatusText2.setText("今日免费闯：" + remainCount + "关");
                        }
                    } else {
                        mPayStatusText2.setVisibility(View.GONE);
                    }
                }
            });
            mVipInfoView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void uMengCount(int type, Object... args) {
        HashMap<String, String> map = new HashMap<String, String>();
        // Types 1, 2, 5, 6, 7 and 10 each log a fixed key with status mPayStatus minus one; for
        // example, pay status 4 gives "3". Type 3 splits by status, and any other type logs
        // nothing.
        switch (type) {
            case 1:
                map.put("status", "" + (mPayStatus - 1));
                BoxLogUtils.log("se4", map, false);
                break;
            case 2:
                map.put("status", "" + (mPayStatus - 1));
                BoxLogUtils.log("se3", map, false);
                break;
            case 3:
                // Type 3 logs se5 for statuses 1 and 2 and se6 for statuses 3 and 4, with status
                // "0" for the first of each pair and "1" for the second. Any other status logs
                // nothing.
                if (mPayStatus == 1 || mPayStatus == 2) {
                    if (mPayStatus == 1) {
                        map.put("status", "0");
                    } else {
                        map.put("status", "1");
                    }
                    BoxLogUtils.log("se5", map, false);
                }
                if (mPayStatus == 3 || mPayStatus == 4) {
                    if (mPayStatus == 3) {
                        map.put("status", "0");
                    } else {
                        map.put("status", "1");
                    }
                    BoxLogUtils.log("se6", map, false);
                }
                break;
            case 5:
                map.put("status", "" + (mPayStatus - 1));
                BoxLogUtils.log("se3t", map, false);
                break;
            case 6:
                map.put("status", "" + (mPayStatus - 1));
                BoxLogUtils.log("se8", map, false);
                break;
            case 7:
                map.put("status", "" + (mPayStatus - 1));
                BoxLogUtils.log("sea", map, false);
                break;
            case 10:
                map.put("status", "" + (mPayStatus - 1));
                BoxLogUtils.log("se2", map, false);
                break;
        }
    }
}
