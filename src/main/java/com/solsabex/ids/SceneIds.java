/*
 * Supplies a new raw HashMap from short scene keys to fully qualified fragment class names on
 * every call, so a caller may add to or change the returned map without affecting later calls or
 * other callers.
 */
package com.solsabex.ids;

import java.util.HashMap;

public class SceneIds {

    public static HashMap getScenes(){
        HashMap map = new HashMap();
        map.put("MainFragment", "cn.cyvorio.androidaiclass.base.MainFragment");
        map.put("HomeCourseFragment", "cn.cyvorio.androidaiclass.selectingCourse.ParentSwitchCourseHomeFragment");
        map.put("web", "cn.cyvorio.androidaiclass.web.WebFragment");
        map.put("CorrectRecordListFragment", "cn.cyvorio.androidaiclass.expand.homeworkCheck.CorrectRecordListFragment");
        map.put("baseWebViewFragment", "cn.cyvorio.androidaiclass.web.BaseWebViewFragment");
        map.put("paymentPKFragment", "cn.cyvorio.androidaiclass.expand.arena.payment.PaymentPKFragment");
        return map;
    }
}
