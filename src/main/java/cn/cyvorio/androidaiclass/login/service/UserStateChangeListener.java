/*
 * Receives login and logout notices from LoginServiceObserver, each one with the affected user.
 */
package cn.cyvorio.androidaiclass.login.service;

import com.cyvorio.rc.commons.database.bean.UserItem;

public interface UserStateChangeListener {
    void onUserLogin(UserItem userItem);
    void onUserLogout(UserItem userItem);
}
