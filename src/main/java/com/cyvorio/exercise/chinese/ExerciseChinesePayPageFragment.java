/*
 * Chinese-subject pay page built on ExercisePayPageFragment. It supplies the product-list and
 * parent-letter URLs and swaps the header image and product list when mFrom is "unity". It also
 * tags payments with a come-from code, opens the Chinese parent reading page and maps numbered
 * actions to analytics events.
 */
package com.cyvorio.exercise.chinese;

import android.os.Bundle;
import android.text.TextUtils;

import com.solsabex.framework.annotation.Scene;
import com.cyvorio.exercise.ExerciseHomePageFragment;
import com.cyvorio.exercise.ExercisePayPageFragment;
import com.cyvorio.exercise.R;
import com.cyvorio.exercise.utils.BoxLogUtils;
import com.cyvorio.exercise.utils.OnlineServices;

import java.util.HashMap;

@Scene("exerciseChinesePayPage")
public class ExerciseChinesePayPageFragment extends ExercisePayPageFragment {

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
    }

    @Override
    protected String getPayProductListUrl() {
        // TextUtils.equals treats a null mFrom as not "unity", so in that case the default Chinese
        // product list is used.
        if (TextUtils.equals(mFrom, "unity")) {
            return OnlineServices.getAdventureProductListUrl(1);
        }
        return OnlineServices.getChineseProductListUrl();
    }


    @Override
    protected String getExerciseParentLetterUrl() {
        return OnlineServices.getChineseParentLetterUrl();
    }

    @Override
    public void initTopImg() {
        // The base header setup runs first. Only for "unity" is the image on mTopImgUntiy then
        // replaced; other sources keep what the base set up.
        super.initTopImg();
        if (TextUtils.equals(mFrom, "unity")) {
            mTopImgUntiy.setImageResource(R.drawable.exercise_chinese_unity_pay_head);
        }
    }

    @Override
    protected void setComeFromType(Bundle bundle) {
        bundle.putInt("payment_come_from"
                , 24);
    }

    @Override
    protected void jumpToParentReadingFragment(Bundle bundle) {
        // The caller's bundle is forwarded unchanged as the new page's arguments.
        ExerciseChineseParentReadingFragment fragment = newFragment(getActivity(), ExerciseChineseParentReadingFragment.class);
        fragment.setArguments(bundle);
        showFragment(fragment);
    }

    /**
     * UMeng统计
     * @param type 统计事件字段数字
     * @param params 额外参数集合，可根据需求自定义
     */
    @Override
    protected void uMengCount(int type, Object... params) {
        HashMap<String, String> defaultMap = new HashMap<>();
        // The default status is the global mPayStatus minus one. Cases 10 to 12 overwrite it from
        // mExercisePayProductList instead, so that list must be non-null when they are logged.
        defaultMap.put("status", "" + (ExerciseHomePageFragment.mPayStatus - 1));

        switch (type) {

            case 1:
                BoxLogUtils.log("sc1k", defaultMap, false);
                break;
            case 2:
                BoxLogUtils.log("sc1m", defaultMap, false);
                break;
            case 3:
                BoxLogUtils.log("sc1n", defaultMap, false);
                break;
            case 4:
                BoxLogUtils.log("sc1o", defaultMap, false);
                break;
            case 5:
                BoxLogUtils.log("sc1p", defaultMap, false);
                break;
            case 6:
                BoxLogUtils.log("sc1q", defaultMap, false);
                break;
            case 7:
                BoxLogUtils.log("sc1r", defaultMap, false);
                break;
            case 9:
                BoxLogUtils.log("sc3u", defaultMap, false);
                break;
            case 8:
                mUmengService.onEvent("b_sync_chinese_pay_return_click");
                break;
            case 10:
                // Case 10 subtracts 1, but cases 11 and 12 subtract 3. A payStatus of 4 therefore
                // logs "3" for scaa and "1" for scab and scac.
                defaultMap.put("status", String.valueOf(mExercisePayProductList.payStatus - 1));
                BoxLogUtils.log("scaa", defaultMap, false);
                break;
            case 11:
                defaultMap.put("status", String.valueOf(mExercisePayProductList.payStatus - 3));
                BoxLogUtils.log("scab", defaultMap, false);
                break;
            case 12:
                defaultMap.put("status", String.valueOf(mExercisePayProductList.payStatus - 3));
                BoxLogUtils.log("scac", defaultMap, false);
                break;
        }
    }

}
