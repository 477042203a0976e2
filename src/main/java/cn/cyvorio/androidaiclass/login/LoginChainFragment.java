/*
 * Base fragment for login screens: once the parent class has handled a login or logout, the screen
 * closes itself with finish().
 */
package cn.cyvorio.androidaiclass.login;

import cn.cyvorio.androidaiclass.base.UIFragment;

import com.cyvorio.rc.commons.database.bean.UserItem;

public class LoginChainFragment extends UIFragment {

    @Override
    protected void onLoginImpl(UserItem user) {
        super.onLoginImpl(user);
        finish();
    }

    @Override
    protected void onLogoutImpl() {
        super.onLogoutImpl();
        finish();
    }
}
