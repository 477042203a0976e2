/*
 * Callbacks for loadParentLoginInfo: start, then the stored parent login info or an error text.
 */
package cn.cyvorio.androidaiclass.login.service;

import cn.cyvorio.androidaiclass.login.bean.OnlineParentLoginInfo;

public interface LoginUserInfoListener {
    void onLoginInfoStart();
    void onLoginInfoSuccess(OnlineParentLoginInfo loginInfo);
    void onLoginInfoFailure(String errorDesc);
}
