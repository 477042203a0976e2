/*
 * Specializes the shared pay page for English. It picks the product-list URL and header image from
 * the inherited mFrom value, supplies the parent-letter URL, and stamps payment origin 32 into
 * outgoing bundles. It also opens the English parent-reading page on request, and maps the base
 * page's analytics codes to log keys in uMengCount.
 */
package com.cyvorio.exercise.english;

import android.os.Bundle;
import android.text.TextUtils;

import com.solsabex.framework.annotation.Scene;
import com.cyvorio.exercise.ExerciseHomePageFragment;
import com.cyvorio.exercise.ExercisePayPageFragment;
import com.cyvorio.exercise.R;
import com.cyvorio.exercise.utils.BoxLogUtils;
import com.cyvorio.exercise.utils.OnlineServices;

import java.util.HashMap;

@Scene("exerciseEnglishPayPage")
public class ExerciseEnglishPayPageFragment extends ExercisePayPageFragment {

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
    }

    @Override
    protected String getPayProductListUrl() {
        // A page opened from "unity" loads the adventure product list with argument 2. Every other
        // source loads the regular English list, including a null mFrom, which TextUtils.equals
        // treats as different from "unity".
        if (TextUtils.equals(mFrom, "unity")) {
            return OnlineServices.getAdventureProductListUrl(2);
        } else {
            return OnlineServices.getEnglishProductListUrl();
        }
    }

    @Override
    protected String getExerciseParentLetterUrl() {
        return OnlineServices.getEnglishParentLetterUrl();
    }

    @Override
    public void initTopImg() {
        // The base header is set up first; only the "unity" source then replaces the image in
        // mTopImgUntiy.
        super.initTopImg();
        if (TextUtils.equals(mFrom, "unity")) {
            mTopImgUntiy.setImageResource(R.drawable.exercise_english_unity_pay_head);
        }
    }

    @Override
    protected void setComeFromType(Bundle bundle) {
        // Writes into the caller's bundle instead of returning a value, so the origin is seen only
        // if the caller goes on to use that bundle.
        bundle.putInt("payment_come_from", 32);
    }

    @Override
    protected void jumpToParentReadingFragment(Bundle bundle) {
        // The bundle from the base page is passed unchanged as the parent-reading page's
        // arguments.
        ExerciseEnglishParentReadingFragment parentReadingFragment = (ExerciseEnglishParentReadingFragment) newFragment(getActivity(), ExerciseEnglishParentReadingFragment.class);
        parentReadingFragment.setArguments(bundle);
        showFragment(parentReadingFragment);
    }

    @Override
    protected void uMengCount(int where, Object... data) {
        HashMap<String, String> map = new HashMap<String, String>();
        // Default status is the static home pay status minus one. Codes 10 to 12 overwrite it from
        // the loaded product list, so mExercisePayProductList must be set before those codes are
        // sent.
        map.put("status", "" + (ExerciseHomePageFragment.mPayStatus - 1));
        switch (where) {
            case 1:
                BoxLogUtils.log("se1k", map, false);
                break;
            case 2:
                BoxLogUtils.log("se1m", map, false);
                break;
            case 3:
                BoxLogUtils.log("se1n", map, false);
                break;
            case 4:
                BoxLogUtils.log("se1o", map, false);
                break;
            case 5:
                BoxLogUtils.log("se1p", map, false);
                break;
            case 6:
                BoxLogUtils.log("se1q", map, false);
                break;
            case 7:
                BoxLogUtils.log("se1r", map, false);
                break;
            case 9:
                BoxLogUtils.log("se3u", map, false);
                break;
            case 10:
                map.put("status", String.valueOf(mExercisePayProductList.payStatus - 1));
                BoxLogUtils.log("seaa", map, false);
                break;
            case 11:
                // Codes 11 and 12 subtract 3 instead of 1, so payStatus 4 gives "1", while code 10
                // with the same list gives "3".
                map.put("status", String.valueOf(mExercisePayProductList.payStatus - 3));
                BoxLogUtils.log("seab", map, false);
                break;
            case 12:
                map.put("status", String.valueOf(mExercisePayProductList.payStatus - 3));
                BoxLogUtils.log("seac", map, false);
                break;
        }
    }
}
