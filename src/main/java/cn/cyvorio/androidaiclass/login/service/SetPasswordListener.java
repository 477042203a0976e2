/*
 * Callbacks shared by resetPassword and setPasswordWithVcode: start, then the server reply on
 * success or on failure.
 */
package cn.cyvorio.androidaiclass.login.service;

import cn.cyvorio.androidaiclass.login.bean.OnlineForgetPasswordInfo;

public interface SetPasswordListener {

    void onSetPasswordStart();
    void onSetPasswordSuccess(OnlineForgetPasswordInfo passwordInfo);
    void onSetPasswordFailure(OnlineForgetPasswordInfo passwordInfo);
}
