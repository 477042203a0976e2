package cn.cyvorio.androidaiclass.base;

import android.os.Bundle;
import android.view.View;

import cn.cyvorio.androidaiclass.login.listener.UserStateChangeListener;
import cn.cyvorio.androidaiclass.login.service.LoginService;

import com.cyvorio.rc.commons.xutils.FrameDialog;

/**
 * Base dialog that follows login state while alive. Subclasses override onLogin2 and onLogout2,
 * which do nothing here.
 */
public class UIDialog extends FrameDialog {

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        ((LoginService) getSystemService("login_service")).getUserStateObserver().addUserStateChangeListener(userStateListener);
    }

    /**
     * Removed before the base teardown, pairing the add in onCreateImpl so the login service keeps
     * no reference to a destroyed dialog.
     */
    @Override
    public void onDestroyImpl() {
        ((LoginService) getSystemService("login_service")).getUserStateObserver().removeUserStateChangeListener(userStateListener);
        super.onDestroyImpl();
    }

    @Override
    public View onCreateView() {
        // Returns null; a subclass supplies any content view.
        return null;
    }

    UserStateChangeListener userStateListener = new UserStateChangeListener() {

        @Override
        public void onLogin(AIUser user) {
            onLogin2(user);
        }

        @Override
        public void onLogout(AIUser user) {
            onLogout2();
        }
    };

    /***
     * 登出 处理
     */
    protected void onLogout2() {

    }

    /***
     * 登录处理
     */
    protected void onLogin2(AIUser user) {

    }
}
