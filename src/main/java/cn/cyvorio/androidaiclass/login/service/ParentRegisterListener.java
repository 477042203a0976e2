/*
 * Callbacks for register: start, then the returned token info or an error message.
 */
package cn.cyvorio.androidaiclass.login.service;

import cn.cyvorio.androidaiclass.login.bean.OnlineTokenInfo;

public interface ParentRegisterListener {
    void onStart();
    void onSuccess(OnlineTokenInfo tokenInfo);
    void onFail(String error);
}
