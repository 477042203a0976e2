/*
 * Callbacks for eduyunLogin: start, then the parsed login info or an error text.
 */
package cn.cyvorio.androidaiclass.login.service;

import cn.cyvorio.androidaiclass.login.bean.EduyunLoginInfo;

public interface EduyunLoginListener {
    void onEduyunLoginStart();
    void onEduyunLoginSuccess(EduyunLoginInfo eduyunLoginInfo);
    void onEduyunLoginFailure(String errorDesc);
}
