/*
 * Callback that receives the AIUser on login and on logout.
 */
package cn.cyvorio.androidaiclass.login.listener;

import com.solsabex.live.base.AIUser;

public interface UserStateChangeListener {

    void onLogin(AIUser user);

    void onLogout(AIUser user);
}
