/*
 * Gives the app's fragments a shared base that hears login and logout events from the login
 * service and forwards them to two overridable hooks on the UI thread. The listener is added in
 * onCreateImpl and removed in onDestroyImpl, so it is attached only for the fragment's lifetime.
 */
package cn.cyvorio.androidaiclass.base;

import android.os.Bundle;
import android.view.View;

import cn.cyvorio.androidaiclass.login.service.LoginService;
import cn.cyvorio.androidaiclass.login.service.UserStateChangeListener;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.rc.commons.database.bean.UserItem;

public abstract class UIFragment extends BaseUIFragment<UIFragmentHelper> {

    /**
     * Held in a field so that the same instance registered on create can be removed on destroy.
     */
    private UserStateChangeListener userStateChangeListener = new UserStateChangeListener() {

        @Override
        public void onUserLogout(UserItem oldUserItem) {

            // Posted rather than called directly, so subclasses always run onLogoutImpl and
            // onLoginImpl on the UI thread, whichever thread sends the event.
            UiThreadHandler.post(() -> UIFragment.this.onLogoutImpl());
        }

        @Override
        public void onUserLogin(UserItem loginUserItem) {

            UiThreadHandler.post(() -> UIFragment.this.onLoginImpl(loginUserItem));
        }
    };

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        LoginService loginService = (LoginService) getSystemService("com.knownbox.wb.teacher_login_service");
        // Registration depends on the login service being registered under this key before any
        // fragment is created.
        loginService.getLoginObserver().addListener(userStateChangeListener);
    }

    @Override
    public void onViewCreatedImpl(View contentView, Bundle savedInstanceState) {
        super.onViewCreatedImpl(contentView, savedInstanceState);
    }

    @Override
    public void onDestroyImpl() {
        LoginService loginService = (LoginService) getSystemService("com.knownbox.wb.teacher_login_service");
        // Removed before the base teardown so that no login event reaches a destroyed fragment.
        loginService.getLoginObserver().removeListener(userStateChangeListener);
        super.onDestroyImpl();
    }

    /**
     * 登录时回调
     *
     * @param loginUserItem 登录后用户信息
     */
    protected void onLoginImpl(UserItem loginUserItem) {

    }

    /**
     * 退出登录时回调
     */
    protected void onLogoutImpl() {

    }

    @Override
    public void onFail(int action, int type, BaseObject bb, Object... values) {
        super.onFail(action, type, bb, values);
    }
}
