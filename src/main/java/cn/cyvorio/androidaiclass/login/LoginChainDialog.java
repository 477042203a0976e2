package cn.cyvorio.androidaiclass.login;

import cn.cyvorio.androidaiclass.base.AIUser;
import cn.cyvorio.androidaiclass.base.UIDialog;

/**
 * Closes itself when login or logout completes, so the dialog does not stay open afterwards.
 */
public class LoginChainDialog extends UIDialog {


    @Override
    protected void onLogin2(AIUser user) {
        super.onLogin2(user);
        finish();
    }

    @Override
    protected void onLogout2() {
        super.onLogout2();
        finish();
    }
}
