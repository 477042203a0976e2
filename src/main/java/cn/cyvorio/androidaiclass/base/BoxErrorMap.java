/*
 * Turns server error codes into user-facing messages, with side effects for some codes. Codes
 * 10005 and 20073 start an update check and 905 logs the user out. For these three codes the
 * caller's fallback is ignored and the local table is consulted. For any other code a non-empty
 * fallback wins. Otherwise a table miss gives the generic network message.
 */
package cn.cyvorio.androidaiclass.base;

import android.text.TextUtils;
import android.util.Log;

import cn.cyvorio.androidaiclass.login.service.LoginService;

import com.solsabex.framework.error.ErrorMap;
import com.solsabex.framework.utils.BaseApp;
import com.cyvorio.rc.commons.services.update.UpdateService;

import java.util.HashMap;

public class BoxErrorMap implements ErrorMap {
    /**
     * Filled once by the constructor with a single entry, for code 905.
     */
    private HashMap<String, String> errorMessages = null;

    public BoxErrorMap() {
        initErrorMessages();
    }

    @Override
    public String getErrorMessage(String errnoStr, String fallback) {
        // Both codes hit the same service, but 20073 uses the three-argument checkUpdate. Example:
        // 10005 finds no table entry, so it returns the generic network message.
        if ("10005".equals(errnoStr) || "20073".equals(errnoStr)) {
            UpdateService tservice = (UpdateService) BaseApp.getAppContext()
                    .getSystemService("com.cyvorio.wb_update");
            if ("20073".equals(errnoStr)) {
                tservice.checkUpdate(true,true,null);
            } else {
                tservice.checkUpdate(true,null);
            }
        } else if ("905".equals(errnoStr)) {// 登录过期
            // Logout failures are logged and swallowed, so code 905 still returns its table
            // message.
            try {
                LoginService loginService = (LoginService) BaseApp.getAppContext().getSystemService("com.knownbox.wb.teacher_login_service");
                loginService.logout(null);
            } catch (Exception e) {
                Log.e("logout error", e.getMessage(), e);
            }
        } else if (!TextUtils.isEmpty(fallback)) {
            return fallback;
        }

        String message = errorMessages.get(errnoStr);
        return TextUtils.isEmpty(message) ? "网络连接异常，请稍候再试!" : message;
    }

    private void initErrorMessages() {
        errorMessages = new HashMap<String, String>();
        errorMessages.put("905", "登录过期，请重新登录");
    }
}
