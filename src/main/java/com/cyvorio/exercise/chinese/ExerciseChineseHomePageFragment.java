/*
 * Chinese-subject home page that fills in the shared home-page layout from an ExerciseHomePageInfo
 * and sends clicks on to the pay, parent-letter and secondary screens. setData stores the info and
 * the pay status in fields. jumpToSecondaryPage and jumpToPayFragment later read the stored info,
 * and uMengCount reads mPayStatus, so setData is expected to run first; only jumpToPayFragment
 * checks the info for null. The A/B group from ABGroupManager chooses the introduction layout, the
 * badge text and the button labels. fetchABInfo loads the type-4 free count asynchronously and
 * updates the same secondary badge that setData sets.
 */
package com.cyvorio.exercise.chinese;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.solsabex.framework.annotation.Scene;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.imageloader.base.displayer.RoundDisplayer;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.framework.utils.MathUtils;
import com.cyvorio.exercise.ExerciseHomePageFragment;
import com.cyvorio.exercise.R;
import com.cyvorio.exercise.UIFragmentHelper;
import com.cyvorio.exercise.bean.ExerciseHomePageInfo;
import com.cyvorio.exercise.studycard.ExerciseChineseStudyCardAndMoneyPayPageFragment;
import com.cyvorio.exercise.studycard.ExerciseStudyCardAndMoneyPayPageFragment;
import com.cyvorio.exercise.utils.BoxLogUtils;
import com.cyvorio.exercise.utils.OnlineServices;
import com.cyvorio.exercise.utils.abtest.ABGroupManager;

import java.util.HashMap;

@Scene("exerciseChineseHomePage")
public class ExerciseChineseHomePageFragment extends ExerciseHomePageFragment {

    @Override
    public void onCreateImpl(Bundle bundle) {
        super.onCreateImpl(bundle);

    }

    @Override
    protected void setBgImage(){
        // Group 0 shows the stacked introduction images in the scroll view. Every other group
        // hides the scroll view and shows the thirteen slices in imageSliceView instead, so only
        // one of the two layouts is visible.
        if (ABGroupManager.getInstance().getGroup() == 0) {
            scrollView.setVisibility(View.VISIBLE);
            imageSliceView.setVisibility(View.GONE);
            introduce_top_img.setImageResource(R.drawable.execise_chinese_introduce_top);
            introduce_top_img1.setImageResource(R.drawable.execise_chinese_introduce_1);
            introduce_top_img2.setImageResource(R.drawable.execise_chinese_introduce_2);
            introduce_top_img3.setImageResource(R.drawable.execise_chinese_introduce_3);
            introduce_top_img4.setImageResource(R.drawable.execise_chinese_introduce_4);
            introduce_top_img5.setImageResource(R.drawable.execise_chinese_introduce_5);
        } else {
            scrollView.setVisibility(View.GONE);
            imageSliceView.setVisibility(View.VISIBLE);
            int[] resIds = {
                    R.drawable.exercise_chinese_1,
                    R.drawable.exercise_chinese_2,
                    R.drawable.exercise_chinese_3,
                    R.drawable.exercise_chinese_4,
                    R.drawable.exercise_chinese_5,
                    R.drawable.exercise_chinese_6,
                    R.drawable.exercise_chinese_7,
                    R.drawable.exercise_chinese_8,
                    R.drawable.exercise_chinese_9,
                    R.drawable.exercise_chinese_10,
                    R.drawable.exercise_chinese_11,
                    R.drawable.exercise_chinese_12,
                    R.drawable.exercise_chinese_13
            };
            imageSliceView.setImages(resIds);
        }
    }

    @Override
    public String getUrl() {
        return OnlineServices.getChineseHomePageUrl();
    }


    @Override
    protected String getExerciseParentLetterUrl() {
        return OnlineServices.getChineseParentLetterUrl();
    }

    @Override
    public void jumpToSecondaryPage() {
        // The sprint URL and activity flag are passed as arguments, set before showFragment, so
        // the secondary page can read them when it is created.
        ExerciseChineseSecondaryHomePageFragment fragment = BaseUIFragment.newFragment(getActivity(), ExerciseChineseSecondaryHomePageFragment.class);
        Bundle bundle = new Bundle();
        bundle.putString("sprintH5Url", mExerciseHomePageInfo.sprintH5Url);
        bundle.putInt("exerciseActivityFlag", mExerciseHomePageInfo.exerciseActivityFlag);
        fragment.setArguments(bundle);
        showFragment(fragment);
        // A nonzero activity flag also opens the sprint H5 page on top of the secondary page; a
        // flag of 0 opens only the secondary page.
        if (mExerciseHomePageInfo.exerciseActivityFlag != 0) {
            UIFragmentHelper helper = new UIFragmentHelper(this);
            helper.showH5Page(mExerciseHomePageInfo.sprintH5Url, 1);
        }
    }

    @Override
    protected void jumpToPayFragment() {
        // Clicks that arrive before setData has stored any page info do nothing.
        if (mExerciseHomePageInfo == null) {
            return;
        }
        Bundle bundle;
        bundle = new Bundle();
        bundle.putInt("exerciseActivityFlag", mExerciseHomePageInfo.exerciseActivityFlag);

        // The stored preference string picks the pay screen: a parsed value of 1 opens the
        // study-card-and-money page, and any other parsed value opens the plain pay page.
        if (MathUtils.parseInt(AppPreferences.getStringValue("isStudyCardUser")) == 1) {
            ExerciseChineseStudyCardAndMoneyPayPageFragment fragment = newFragment(
                    getActivity(), ExerciseChineseStudyCardAndMoneyPayPageFragment.class);
            // Only the study-card page gets a listener; after a successful exchange this page
            // reloads its data by calling loadDefaultData with 2.
            fragment.setExchangeListener(new ExerciseStudyCardAndMoneyPayPageFragment.ExchangeSuccessListener() {
                @Override
                public void onExchangeSuccess() {
                    loadDefaultData(2);
                }
            });
            fragment.setArguments(bundle);
            showFragment(fragment);
        } else {
            ExerciseChinesePayPageFragment fragment = newFragment(getActivity(),
                    ExerciseChinesePayPageFragment.class);
            fragment.setArguments(bundle);
            showFragment(fragment);
        }

    }

    @Override
    protected void jumpToParentReadingFragment() {
        // The title is the literal heading meaning "must-read for parents", and the page loads the
        // Chinese parent-letter URL.
        Bundle bun = new Bundle();
        bun.putString("title", "家长必读");
        bun.putString("weburl", getExerciseParentLetterUrl());
        ExerciseChineseParentReadingFragment fragment = newFragment(getActivity(), ExerciseChineseParentReadingFragment.class);
        fragment.setArguments(bun);
        showFragment(fragment);
    }

    @Override
    protected void parentLetterClick() {
        jumpToParentReadingFragment();
    }

    /**
     * Renew clicks and VIP-info clicks both go through the same choice of pay screen.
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
    public void setData(ExerciseHomePageInfo exerciseHomePageInfo) {
        // The field is set before anything else because the jump methods and the click handlers
        // read it later.
        this.mExerciseHomePageInfo = exerciseHomePageInfo;

        // sellNum goes to both the text view and the slice view, so whichever A/B layout is
        // showing displays it; a null sellNum leaves both views unchanged.
        if (mExerciseHomePageInfo.sellNum != null) {
            parent_count_tv.setText(mExerciseHomePageInfo.sellNum);
            imageSliceView.setParentCount(mExerciseHomePageInfo.sellNum);
        }
        //用户头像
        ImageFetcher.getInstance().displayWithDisplayer(exerciseHomePageInfo.headPhoto, new RoundDisplayer(mUserIcon), R.drawable.exercise_default_avatar);
        //用户头像框
        ImageFetcher.getInstance().display(exerciseHomePageInfo.headFrameUrl, mIvHeadPhotoFrame, 0);

        // mPayStatus has to be assigned before uMengCount(10), because that event logs mPayStatus
        // - 1; for example, payStatus 3 logs status "2".
        mPayStatus = exerciseHomePageInfo.payStatus;
        uMengCount(10);
        // This renew wording stays for status 3 and for any unlisted status. Statuses 1 and 2
        // replace it with the "open now" wording, which has the same length (11 characters), so
        // the span offsets below fit both.
        String string = "现在续费，领5倍奖励金";
        // Trial status: the badge depends on the A/B group. Group 0 shows the green badge, while
        // groups 1 and 2 hide it and use mPayStatusText2 instead. Any other group leaves both
        // badges as they were.
        if (exerciseHomePageInfo.payStatus == 1) {
            if (ABGroupManager.getInstance().getGroup() == 0) {
                mPayStatusText.setVisibility(View.VISIBLE);
                mPayStatusText2.setVisibility(View.GONE);
                mPayStatusText.setBackgroundResource(R.drawable.exercise_user_info_bg_green);
                // For example, expiredDay 3 gives "3 days of trial left"; a value of 0 or below
                // shows the text for a trial that ends today.
                if (exerciseHomePageInfo.expiredDay > 0) {
                    mPayStatusText.setText("试用期还剩" + exerciseHomePageInfo.expiredDay + "天");
                } else {
                    mPayStatusText.setText("试用今日到期");
                }
            } else if (ABGroupManager.getInstance().getGroup() == 1) {
                mPayStatusText.setVisibility(View.GONE);
                // Key 4 is the same type that fetchABInfo requests. Group 1 shows the count in
                // days, and a count of 0 or below hides the badge.
                int freeCount = ABGroupManager.getInstance().getUserInfoForKey(4).getCnt;
                if (freeCount > 0) {
                    mPayStatusText2.setVisibility(View.VISIBLE);
                    mPayStatusText2.setText("剩余：" + freeCount + "天");

                } else {
                    mPayStatusText2.setVisibility(View.GONE);
                }
            } else if (ABGroupManager.getInstance().getGroup() == 2) {
                mPayStatusText.setVisibility(View.GONE);
                int freeCount = ABGroupManager.getInstance().getUserInfoForKey(4).getCnt;
                // Group 2 shows the same count as free attempts today, suffixed with 次, and hides
                // the badge when the count is 0 or below.
                if (freeCount > 0) {
                    mPayStatusText2.setVisibility(View.VISIBLE);
                    mPayStatusText2.setText("今日免费闯：" + freeCount + "次");

                } else {
                    mPayStatusText2.setVisibility(View.GONE);
                }
            }
            // The start button reads "start studying" for group 0 and "free trial" for groups 1
            // and 2; group 3 and any other group leave its label unchanged.
            if (ABGroupManager.getInstance().getGroup() == 0) {
                mBtnStart.setText("开始学习");
            } else if (ABGroupManager.getInstance().getGroup() == 1 || ABGroupManager.getInstance().getGroup() == 2) {
                mBtnStart.setText("免费试用");
            } else if (ABGroupManager.getInstance().getGroup() == 3) {
            }
            mBtnRenew.setText("立即开通");
            string = "现在开通，领5倍奖励金";
        } else if (exerciseHomePageInfo.payStatus == 2) {
            mPayStatusText.setText("试用期已结束");
            mPayStatusText.setBackgroundResource(R.drawable.exercise_user_info_bg_red);
            mBtnRenew.setText("立即开通");
            if (ABGroupManager.getInstance().getGroup() == 0) {
                mBtnStart.setText("了解详情");
            } else {
                mBtnStart.setText("免费试用");
            }
            string = "现在开通，领5倍奖励金";
        } else if (exerciseHomePageInfo.payStatus == 3) {
            if (exerciseHomePageInfo.expiredDay > 0) {
                mPayStatusText.setText("剩余" + exerciseHomePageInfo.expiredDay + "天");
            } else {
                mPayStatusText.setText("试用今日到期");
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

        SpannableString spannableString = new SpannableString(string);
        // The spans split the 11-character line: characters 0–6 grey, "5倍" at 6–8 orange, and 8–11
        // grey again.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#899fb3")), 0, 6, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ff6f21")), 6, 8, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#899fb3")), 8, string.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mPaySubText.setText(spannableString);

        // The activity flag is saved to preferences under "activity_flag", so it is kept after
        // this fragment is gone.
        AppPreferences.setIntValue("activity_flag", mExerciseHomePageInfo.exerciseActivityFlag);
    }


    @Override
    protected void fetchABInfo() {
        // Only groups other than 0 request the type-4 user info and hide the VIP info view; group
        // 0 keeps that view visible and never fills the free-count badge.
        if (ABGroupManager.getInstance().getGroup() != 0) {
            ABGroupManager.getInstance().loadUserInfoByType(this, 4, new ABGroupManager.IActionExecListener() {
                @Override
                public void onActionExec() {
                    // This runs once the load completes and uses the same rule as setData, so the
                    // badge shows the fetched count whichever of the two runs last. Here group 2's
                    // suffix is 关, not 次.
                    int freeCount = ABGroupManager.getInstance().getUserInfoForKey(4).getCnt;
                    if (freeCount > 0) {
                        mPayStatusText2.setVisibility(View.VISIBLE);
                        if (ABGroupManager.getInstance().getGroup() == 1) {
                            mPayStatusText2.setText("剩余：" + freeCount + "天");
                        } else if (ABGroupManager.getInstance().getGroup() == 2) {
                            mPayStatusText2.setText("今日免费闯：" + freeCount + "关");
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
    protected void uMengCount(int ckId, Object... info) {
        HashMap<String, String> map;
        // Ids 4, 5, 8 and 9 send fixed analytics event names. The other listed ids write a
        // BoxLogUtils entry whose status comes from mPayStatus. Unlisted ids do nothing, and the
        // varargs info is never read.
        switch (ckId) {
            case 4:
                mUmengService.onEvent("b_sync_chinese_return_click");
                break;
            case 5:
                mUmengService.onEvent("b_sync_chinese_homepage_letter_click");
                break;
            case 8:
                mUmengService.onEvent("b_sync_chinese_return_popup_cancel_click");
                break;
            case 9:
                mUmengService.onEvent("b_sync_chinese_homepage_load");
                break;
            case 10:
                map = new HashMap<String, String>();
                // The status is mPayStatus minus one, so pay statuses 1 to 4 log "0" to "3".
                map.put("status", (mPayStatus - 1) + "");
                BoxLogUtils.log("sc2", map, false);
                break;
            case 2:
                map = new HashMap<String, String>();
                map.put("status", (mPayStatus - 1) + "");
                BoxLogUtils.log("sc3", map, false);
                break;
            case 3:
                // Id 3 splits the statuses across two keys: statuses 1 and 2 log sc5 with "0" or
                // "1", and statuses 3 and 4 log sc6 with "0" or "1". Any other status logs
                // nothing.
                if (mPayStatus == 1 || mPayStatus == 2) {
                    map = new HashMap<String, String>();
                    if (mPayStatus == 1) {
                        map.put("status", "0");
                    } else {
                        map.put("status", "1");
                    }
                    BoxLogUtils.log("sc5", map, false);
                }
                if (mPayStatus == 3 || mPayStatus == 4) {
                    map = new HashMap<String, String>();
                    if (mPayStatus == 3) {
                        map.put("status", "0");
                    } else {
                        map.put("status", "1");
                    }
                    BoxLogUtils.log("sc6", map, false);
                }
                break;
            case 1:
                map = new HashMap<String, String>();
                map.put("status", (mPayStatus - 1) + "");
                BoxLogUtils.log("sc4", map, false);
                break;
            case 6:
                map = new HashMap<String, String>();
                map.put("status", (mPayStatus - 1) + "");
                BoxLogUtils.log("sc8", map, false);
                break;
            case 7:
                map = new HashMap<String, String>();
                map.put("status", (mPayStatus - 1) + "");
                BoxLogUtils.log("sca", map, false);
                break;
        }
    }
}
