/*
 * Caches a per-user list of splash pictures as a JSON string in app preferences and picks which
 * one to show at launch. cacheSplashPics stores at most one list per calendar day and resets the
 * rotation state. getSplashPic parses the list, advances a stored index in a ring, and writes back
 * the index, a show counter and a timestamp. Every key ends with the current user ID, so each user
 * on a device rotates separately.
 */
package cn.cyvorio.androidaiclass.base.dialog;

import android.text.TextUtils;

import cn.cyvorio.androidaiclass.login.bean.AdvertiseInfo;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.solsabex.framework.utils.AppPreferences;
import com.cyvorio.rc.commons.xutils.DateUtil;

import java.util.ArrayList;

public class AdUtils {

    public static void cacheSplashPics(String pics) {
        // Once a list has been stored today, later calls on the same day are ignored even if pics
        // differs.
        if (DateUtil.isSameDay(AppPreferences.getLongValue("prefs_splash_pic_day" + com.cyvorio.rc.commons.xutils.Utils.getCurrentUserId()), System.currentTimeMillis())) {
            return;
        }

        AppPreferences.setLongValue("prefs_splash_pic_day" + com.cyvorio.rc.commons.xutils.Utils.getCurrentUserId(), System.currentTimeMillis());
        AppPreferences.setStringValue("prefs_splash_pic_list" + com.cyvorio.rc.commons.xutils.Utils.getCurrentUserId(), pics);
        // Index -1 makes the first advance land on 0, and time -1 makes the five-minute gap in
        // getSplashPic pass at once.
        AppPreferences.setIntValue("prefs_splash_pic_index" + com.cyvorio.rc.commons.xutils.Utils.getCurrentUserId(), -1);
        AppPreferences.setIntValue("prefs_splash_pic_hotcount" + com.cyvorio.rc.commons.xutils.Utils.getCurrentUserId(), 0);
        AppPreferences.setLongValue("prefs_splash_pic_time" + com.cyvorio.rc.commons.xutils.Utils.getCurrentUserId(), -1L);
    }

    public static AdvertiseInfo getSplashPic(boolean isColdStart) {
        String pics = AppPreferences.getStringValue("prefs_splash_pic_list" + com.cyvorio.rc.commons.xutils.Utils.getCurrentUserId());
        if (TextUtils.isEmpty(pics)) {
            return null;
        }
        try {
            final JsonArray jsonArray = new JsonParser().parse(pics).getAsJsonArray();
            Gson gson = new Gson();
            ArrayList<AdvertiseInfo> list = new ArrayList<>();
            for (JsonElement jsonElement : jsonArray) {
                AdvertiseInfo info = gson.fromJson(jsonElement, AdvertiseInfo.class);
                list.add(info);
            }
            if (list.size() == 0) {
                return null;
            }

            int index = AppPreferences.getIntValue("prefs_splash_pic_index" + com.cyvorio.rc.commons.xutils.Utils.getCurrentUserId());
            if (!isColdStart) {
                // Advances in a ring: with three pictures, index -1 becomes 0, 1 becomes 2 and 2
                // wraps to 0.
                index = index >= list.size() - 1 ? 0 : index + 1;
                AppPreferences.setIntValue("prefs_splash_pic_index" + com.cyvorio.rc.commons.xutils.Utils.getCurrentUserId(), index);
                AppPreferences.setLongValue("prefs_splash_pic_time" + com.cyvorio.rc.commons.xutils.Utils.getCurrentUserId(), System.currentTimeMillis());

                return list.get(index);
            } else {
                // This branch returns a picture only while the stored hot count is below the max
                // count, which this class reads but never writes. It also needs more than five
                // minutes (300000 ms) since the last shown picture; otherwise it falls through and
                // returns null.
                if (AppPreferences.getIntValue("prefs_splash_pic_hotcount" + com.cyvorio.rc.commons.xutils.Utils.getCurrentUserId()) < AppPreferences.getIntValue("prefs_splash_pic_maxcount" + com.cyvorio.rc.commons.xutils.Utils.getCurrentUserId())) {
                    long time = AppPreferences.getLongValue("prefs_splash_pic_time" + com.cyvorio.rc.commons.xutils.Utils.getCurrentUserId());
                    if (System.currentTimeMillis() - time > 5 * 60 * 1000) {
                        index = index >= list.size() - 1 ? 0 : index + 1;
                        AppPreferences.setIntValue("prefs_splash_pic_index" + com.cyvorio.rc.commons.xutils.Utils.getCurrentUserId(), index);
                        AppPreferences.setIntValue("prefs_splash_pic_hotcount" + com.cyvorio.rc.commons.xutils.Utils.getCurrentUserId(), AppPreferences.getIntValue("prefs_splash_pic_hotcount" + com.cyvorio.rc.commons.xutils.Utils.getCurrentUserId()) + 1);
                        AppPreferences.setLongValue("prefs_splash_pic_time" + com.cyvorio.rc.commons.xutils.Utils.getCurrentUserId(), System.currentTimeMillis());
                        return list.get(index);
                    }
                }
            }
        } catch (Exception e) {
            // Malformed JSON or a non-array value ends up here, and the method returns null.
            e.printStackTrace();
        }
        return null;
    }


    public static ArrayList<AdvertiseInfo> getSplashAds() {
        String pics = AppPreferences.getStringValue("prefs_splash_ad_list" + com.cyvorio.rc.commons.xutils.Utils.getCurrentUserId());
        if (TextUtils.isEmpty(pics)) {
            return null;
        }
        // Unlike getSplashPic there is no try block, so malformed JSON throws to the caller; an
        // empty JSON array gives an empty list, not null.
        final JsonArray jsonArray = new JsonParser().parse(pics).getAsJsonArray();
        Gson gson = new Gson();
        ArrayList<AdvertiseInfo> list = new ArrayList<>();
        for (JsonElement jsonElement : jsonArray) {
            AdvertiseInfo info = gson.fromJson(jsonElement, AdvertiseInfo.class);
            list.add(info);
        }
        return list;
    }
}
