/*
 * Callbacks for checking an authorization token: start, then the parsed reply or an error text.
 */
package cn.cyvorio.androidaiclass.login.service;

import cn.cyvorio.androidaiclass.login.bean.OnlineCheckAuthInfo;

public interface CheckAuthListener {
    void onCheckAuthStart();
    void onCheckAuthSuccess(OnlineCheckAuthInfo authInfo);
    void onCheckAuthFailure(String errorDesc);
}
