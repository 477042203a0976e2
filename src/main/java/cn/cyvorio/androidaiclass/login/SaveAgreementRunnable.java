/*
 * Runs on the UI thread after registration succeeds. It stores a flag, keyed by the current user
 * id, recording that the agreement was accepted. It then passes the new token to checkAuth, whose
 * results go to the fragment's checkAuthListener.
 */
package cn.cyvorio.androidaiclass.login;

import cn.cyvorio.androidaiclass.login.bean.OnlineTokenInfo;

import com.solsabex.framework.utils.AppPreferences;
import com.cyvorio.rc.commons.xutils.Utils;

/**
 * description ： 注册成功后记录已同意协议并校验授权
 */

class SaveAgreementRunnable implements Runnable {
    OnlineTokenInfo tokenInfo;
    ParentRegisterFragment fragment;

    SaveAgreementRunnable(ParentRegisterFragment fragment, OnlineTokenInfo tokenInfo) {
        this.fragment = fragment;
        this.tokenInfo = tokenInfo;
    }

    @Override
    public void run() {
        AppPreferences.setBooleanValue("show_agreement" + Utils.getCurrentUserId(), true);
        fragment.loginService.checkAuth(tokenInfo.token, fragment.checkAuthListener);
    }
}
