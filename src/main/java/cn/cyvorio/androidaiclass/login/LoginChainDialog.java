/*
 * Base dialog for the login flow: after the parent handles a login or logout, it closes itself
 * with finish().
 */
package cn.cyvorio.androidaiclass.login;

import cn.cyvorio.androidaiclass.base.UIDialog;

import com.cyvorio.rc.commons.database.bean.UserItem;

public class LoginChainDialog extends UIDialog {


    @Override
    protected void onLogin(UserItem user) {
        super.onLogin(user);
        finish();
    }

    @Override
    protected void onLogout() {
        super.onLogout();
        finish();
    }
}
