package cn.cyvorio.androidaiclass.login;

import cn.cyvorio.androidaiclass.base.AIUser;
import cn.cyvorio.androidaiclass.base.UIFragment;

/**
 * Closes itself when login or logout completes, so the page does not stay open afterwards.
 */
public class LoginChainFragment extends UIFragment {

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
