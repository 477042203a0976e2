/*
 * Callbacks for logout: a start signal and a success signal, with no failure callback.
 */
package cn.cyvorio.androidaiclass.login.service;

public interface LogoutListener {
    void onLogoutStart();
    void onLogoutSuccess();
}
