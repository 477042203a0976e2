/*
 * Chinese variant of the study-card and money pay page. It changes only the product list URL, the
 * header image used when mFrom is "unity", the analytics event names, and the two integer codes
 * returned by getComFrom() and getModuleType(). The buying and card-exchange flow is inherited
 * unchanged from ExerciseStudyCardAndMoneyPayPageFragment.
 */
package com.cyvorio.exercise.studycard;

import android.text.TextUtils;

import com.solsabex.framework.annotation.Scene;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.BaseApp;
import com.cyvorio.exercise.R;
import com.cyvorio.exercise.utils.BoxLogUtils;
import com.cyvorio.exercise.utils.OnlineServices;

import java.util.HashMap;

@Scene("studyCardAndMoneyExerciseChinesePayPageFragment")
public class ExerciseChineseStudyCardAndMoneyPayPageFragment extends ExerciseStudyCardAndMoneyPayPageFragment {
    @Override
    protected String getPayProductListUrl() {
        // Pages opened with mFrom equal to "unity" load the adventure product list with argument
        // 1; all others load the full Chinese list.
        if (TextUtils.equals(mFrom, "unity")) {
            return OnlineServices.getAdventureProductListUrl(1);
        }
        return OnlineServices.getChineseAllProductListUrl();
    }

    @Override
    public void initTopImg() {
        // The base setup runs first, and for "unity" this image then replaces the base class's
        // math header.
        super.initTopImg();
        if (TextUtils.equals(mFrom, "unity")) {
            mTopImgUntiy.setImageResource(R.drawable.exercise_chinese_unity_pay_head);
        }
    }

    @Override
    protected void uMengCount(int id, Object... objs) {
        // Ids 1 to 5 log their events with no parameters. Because this override replaces the base
        // one, selectItem is never updated here, and cases 7 and 8 report a fixed sku of "2"
        // instead.
        HashMap<String, String> map = new HashMap<String, String>();
        switch (id) {
            case 1:
                BoxLogUtils.log("cp1p", map, false);
                break;
            case 2:
                BoxLogUtils.log("cp1q", map, false);
                break;
            case 3:
                BoxLogUtils.log("cp1r", map, false);
                break;
            case 4:
                BoxLogUtils.log("cp1s", map, false);
                break;
            case 5:
                BoxLogUtils.log("cp1t", map, false);
                break;
            case 6:
                // Cases 6 and 7 read mSelectedProduct, so a product must already be selected.
                // status is "3" for a discounted product, else "1" when the per-user sp_is_vip
                // preference is set, else "4".
                if (mSelectedProduct.withDiscount) {
                    map.put("status", "3");
                } else if (AppPreferences.getBooleanValue("sp_is_vip" + BaseApp.getUserInfo().userId, false)) {
                    map.put("status", "1");
                } else {
                    map.put("status", "4");
                }
                BoxLogUtils.log("cp1u", map, false);
                break;
            case 7:
                if (mSelectedProduct.withDiscount) {
                    map.put("status", "3");
                } else if (AppPreferences.getBooleanValue("sp_is_vip" + BaseApp.getUserInfo().userId, false)) {
                    map.put("status", "1");
                } else {
                    map.put("status", "4");
                }
                map.put("sku", 2 + "");
                BoxLogUtils.log("cp1v", map, false);
                break;
            case 8:
                map.put("sku", 2 + "");
                BoxLogUtils.log("cp1y", map, false);
                break;
            default:
                break;
        }
    }

    @Override
    protected int getComFrom() {
        // Passed to the pay scene as payment_come_from by the inherited originBuyBtn(), replacing
        // the base value 18.
        return 24;
    }

    @Override
    protected int getModuleType() {
        // Replaces the base class's module type of 1001.
        return 1002;
    }
}
