/*
 * Registration is tied to the create and destroy callbacks, so login events reach the hooks only
 * between them; onCreateView supplies no view of its own.
 */
package cn.cyvorio.androidaiclass.base;

import android.os.Bundle;
import android.view.View;

import cn.cyvorio.androidaiclass.login.service.LoginService;
import cn.cyvorio.androidaiclass.login.service.UserStateChangeListener;

import com.cyvorio.rc.commons.database.bean.UserItem;
import com.cyvorio.rc.commons.xutils.FrameDialog;

/**
 * Base dialog that follows login state while alive. Subclasses override onLogin and onLogout,
 * which do nothing here.
 */
public class UIDialog extends FrameDialog {

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        // The base create runs first, then this listener joins the login observer; onDestroyImpl
        // removes the same instance, so the field must keep that instance for the dialog's
        // lifetime.
        super.onCreateImpl(savedInstanceState);
        ((LoginService) getSystemService("com.knownbox.wb.teacher_login_service")).getLoginObserver().addListener(userStateListener);
    }

    @Override
    public void onDestroyImpl() {
        ((LoginService) getSystemService("com.knownbox.wb.teacher_login_service")).getLoginObserver().removeListener(userStateListener);
        super.onDestroyImpl();
    }

    @Override
    public View onCreateView() {
        return null;
    }

    /**
     * Created when the dialog is constructed, so it exists before onCreateImpl registers it; it
     * passes the user on login and drops it on logout.
     */
    UserStateChangeListener userStateListener = new UserStateChangeListener() {

        @Override
        public void onUserLogin(UserItem user) {
            onLogin(user);
        }

        @Override
        public void onUserLogout(UserItem user) {
            onLogout();
        }
    };

    /***
     * 登出 处理
     */
    protected void onLogout() {

    }

    /***
     * 登录处理
     */
    protected void onLogin(UserItem user) {

    }
}
