/*
 * Lets a user choose between a student identity and a parent identity. The parent button opens
 * BindStudentAccountFragment. The student button posts to the bind URL through loadData, onProcess
 * and onGet, then runs loginService.checkAuth with the stored current_account value.
 * checkAuthListener keeps the result in checkAuthInfo and, when the account is bound, requests
 * parent login info. loginUserInfoListener then logs in through BaseApp and either opens
 * SelectParentRoleFragment or notifies login observers, depending on checkAuthInfo.hasRole. Every
 * UI change from both listeners is posted through UiThreadHandler.
 */
package cn.cyvorio.androidaiclass.login;

import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.base.OnlineServices;
import cn.cyvorio.androidaiclass.base.dialog.CommonDialog;
import cn.cyvorio.androidaiclass.login.bean.OnlineCheckAuthInfo;
import cn.cyvorio.androidaiclass.login.bean.OnlineParentLoginInfo;
import cn.cyvorio.androidaiclass.login.service.CheckAuthListener;
import cn.cyvorio.androidaiclass.login.service.LoginService;
import cn.cyvorio.androidaiclass.login.service.LoginUserInfoListener;
import cn.cyvorio.androidaiclass.utils.DialogUtils;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.bean.KeyValuePair;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.rc.commons.xutils.FrameDialog;

import java.util.ArrayList;

/**
 * 身份选择
 *
 */
public class IdentitySelectFragment extends BaseUIFragment implements View.OnClickListener {

    /**
     * Set in onCreateImpl, and used by the click path and both listeners after that.
     */
    private LoginService loginService;

    /**
     * Written by onCheckAuthSuccess before loadParentLoginInfo is called, and read for hasRole in
     * onLoginInfoSuccess, so the login-info callback depends on this order. It stays null until a
     * check succeeds.
     */
    private OnlineCheckAuthInfo checkAuthInfo;

    /**
     * Receives the auth check that onGet starts after the bind request.
     */
    private CheckAuthListener checkAuthListener = new CheckAuthListener() {
        @Override
        public void onCheckAuthStart() {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    getLoadingView().showLoading("正在加载");
                }
            });
        }

        @Override
        public void onCheckAuthSuccess(OnlineCheckAuthInfo item) {
            checkAuthInfo = item;
            // Only a bound account goes on to load login info, using the token from the check. An
            // unbound account just drops the loading view and leaves the identity buttons on
            // screen.
            if (item.hasBind) {
                loginService.loadParentLoginInfo(item.token, false, loginUserInfoListener);
            } else {
                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showContent();
                    }
                });
            }
        }

        @Override
        public void onCheckAuthFailure(String msg) {
            final String message = msg;
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    // showContent runs first so that the loading view from onCheckAuthStart is
                    // gone before the error dialog appears; the dialog's single button only
                    // dismisses it.
                    showContent();
                    CommonDialog dialog = DialogUtils.showCenterDialog(getActivity(), null, "确认",
                            "", message, new DialogUtils.OnDialogButtonClickListener() {
                                @Override
                                public void onButtonClick(FrameDialog dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    // Shows the dialog only when it is not already on screen.
                    if (!dialog.isShown()) {
                        dialog.show(IdentitySelectFragment.this);
                    }
                }
            });
        }
    };

    /**
     * Receives the parent login info requested from onCheckAuthSuccess when the account is bound.
     */
    private LoginUserInfoListener loginUserInfoListener = new LoginUserInfoListener() {
        @Override
        public void onLoginInfoStart() {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    getLoadingView().showLoading("正在加载");
                }
            });
        }

        @Override
        public void onLoginInfoSuccess(final OnlineParentLoginInfo item) {
            // CookieSyncManager.getInstance in the next block needs createInstance to have been
            // called first. Each step is wrapped, so a WebView cookie error only prints a stack
            // trace and the login still goes ahead.
            try {
                CookieSyncManager.createInstance(getActivity());
            } catch (Throwable e) {
                e.printStackTrace();
            }
            try {
                // Clears all WebView cookies before the new user is logged in through BaseApp.
                CookieManager.getInstance().removeAllCookie();
                CookieSyncManager.getInstance().sync();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    ((BaseApp) BaseApp.getAppContext()).onLogin(getActivity(), item.userItem.toUserInfo());
                    // A user without a role is sent to pick one, with is_from_student set to true
                    // and the user name when there is one. A user with a role goes straight to the
                    // login observers through notifyLogin.
                    if (!checkAuthInfo.hasRole) {
                        SelectParentRoleFragment fragment =
                                BaseUIFragment.newFragment(getContext(), SelectParentRoleFragment.class);
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("is_from_student", true);
                        // When the name is missing, user_name is left out of the bundle rather
                        // than stored as null.
                        if (item.userItem.userName != null) {
                            bundle.putString("user_name", item.userItem.userName);
                        }
                        fragment.setArguments(bundle);
                        showFragment(fragment);
                    } else {
                        loginService.getLoginObserver().notifyLogin(item.userItem);
                    }
                }
            });

        }

        // Handles failure the same way as onCheckAuthFailure: it hides the loading view and shows
        // the message in a single-button dialog.
        @Override
        public void onLoginInfoFailure(String msg) {
            final String message = msg;
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    showContent();
                    CommonDialog dialog = DialogUtils.showCenterDialog(getActivity(), null, "确认",
                            "", message, new DialogUtils.OnDialogButtonClickListener() {
                                @Override
                                public void onButtonClick(FrameDialog dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    if (!dialog.isShown()) {
                        dialog.show(IdentitySelectFragment.this);
                    }
                }
            });
        }
    };

    @Override
    public void onCreateImpl(Bundle bundle) {
        super.onCreateImpl(bundle);
        setSlideable(true);
        // ModifyPwdFragment looks up this same service key, through the activity.
        loginService = (LoginService) getSystemService("com.knownbox.wb.teacher_login_service");
    }

    @Override
    public View onCreateViewImpl(Bundle bundle) {
        return View.inflate(getActivity(), R.layout.fragment_identity_select, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle bundle) {
        view.findViewById(R.id.iv_back).setOnClickListener(this);
        view.findViewById(R.id.btn_select_student).setOnClickListener(this);
        view.findViewById(R.id.btn_select_parent).setOnClickListener(this);
    }

    /**
     * Handles request type 1 from the student button by posting the base key-value params to the
     * bind URL and returning the parsed BaseObject. Any other type falls through to the base
     * class.
     */
    @Override
    public BaseObject onProcess(int what, int requestId, Object... obj) {
        if (1 == what) {
            ArrayList<KeyValuePair> postParams = OnlineServices.getBaseKeyValuePairs();
            DataAcquirer<BaseObject> dataAcquirer = new DataAcquirer<>();
            return dataAcquirer.post(OnlineServices.getBindUrl(), postParams, new BaseObject());
        }
        return super.onProcess(what, requestId, obj);
    }

    /**
     * After the base class handles the result, type 1 starts the auth check with the
     * current_account preference. ModifyPwdFragment writes a token to that same preference after a
     * password change.
     */
    @Override
    public void onGet(int reqType, int resultType, BaseObject bObj, Object... objects) {
        super.onGet(reqType, resultType, bObj, objects);
        if (1 == reqType) {
            loginService.checkAuth(AppPreferences.getStringValue("current_account"), checkAuthListener);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_select_student:
                // onProcess and onGet both branch on the value 1, which is passed first here.
                loadData(1, 2);
                break;
            case R.id.btn_select_parent:
                // The parent path skips the bind request and opens the binding screen with
                // has_same_student_mobile set to true.
                Bundle bundle = new Bundle();
                bundle.putBoolean("has_same_student_mobile", true);
                BindStudentAccountFragment newFragment = BaseUIFragment.
                        newFragment(getContext(), BindStudentAccountFragment.class);
                newFragment.setArguments(bundle);
                showFragment(newFragment);
                break;
        }
    }
}
