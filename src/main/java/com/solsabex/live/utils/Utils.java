/*
 * Holds the process-wide current user and a few activity helpers. The user starts as an empty
 * AIUser and is replaced through setCurrentUser or by fetchOnlineUserInfo, which loads the student
 * record and logs the outcome. Login state is read from a stored preference, not from that user.
 */
package com.solsabex.live.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;
import android.view.WindowManager;

import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.service.action.IOHandlerService;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.live.base.AIClassOnlineServices;
import com.solsabex.live.base.AIUser;
import com.solsabex.live.bean.OnlineStudyUserInfo;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;

import java.util.HashMap;

public class Utils {

    /**
     * Starts non-null so callers of getCurrentUser can read fields before any fetch; an empty
     * userId here is what lets fetchOnlineUserInfo run.
     */
    private static AIUser currentUser = new AIUser();

    public static AIUser getCurrentUser() {
        return currentUser;
    }

    public static void setCurrentUser(AIUser currentUser) {
        Utils.currentUser = currentUser;
    }

    public static boolean isLoggedIn() {
        // True when the stored "current_account" string is non-empty; currentUser plays no part
        // here.
        return !TextUtils.isEmpty(getCurrentAccount());
    }

    public static void fetchOnlineUserInfo(Activity activity) {
        // Skips the request once a user with a userId is held, so calls after a successful fetch
        // do nothing.
        if (TextUtils.isEmpty(currentUser.userId)) {
            ((IOHandlerService) activity.getSystemService("srv_io_handler")).execute(new Runnable() {
                @Override
                public void run() {
                    HashMap<String, String> datas = new HashMap<>();
                    DataAcquirer<OnlineStudyUserInfo> dataAcquirer = new DataAcquirer<>();
                    String url = AIClassOnlineServices.getStudentInfoUrl();
                    OnlineStudyUserInfo baseObject;

                    baseObject = dataAcquirer.get(url, new OnlineStudyUserInfo());
                    // Result "3" needs an available response with a non-null item and a non-empty
                    // userId. "4" means unavailable. "5" means available but the item or its
                    // userId is missing, and currentUser then stays as it was.
                    if (baseObject.isAvailable() && baseObject.userItem != null
                            && !TextUtils.isEmpty(baseObject.userItem.userId)) {
                        datas.put("result", "3");
                        currentUser = baseObject.userItem;
                    } else if (!baseObject.isAvailable()) {
                        datas.put("result", "4");
                    } else {
                        datas.put("result", "5");
                    }
                    UmengUtils.onEventWithParams(UmengUtils.appInfoEventId, datas);
                    BoxLogUtils.logEvent("hzxx3124", datas, true);
                }
            });
        }
    }

    public static String getCurrentAccount() {
        return AppPreferences.getString("current_account");
    }

    public static void exitFullscreen(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
        // Clears only the fullscreen bit and keeps every other window flag; the attributes must be
        // set back for the change to take effect.
        attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        activity.getWindow().setAttributes(attrs);
    }
}
