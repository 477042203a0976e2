/*
 * Last step of the parent password reset: the parent types a new password twice, it is sent with
 * setPasswordWithVcode, and the returned token starts a login chain. After a successful reset,
 * checkAuth runs. If the account is bound, userRole is set from hasRole and loadParentLoginInfo
 * follows; cookies are then cleared, the app records the login, and either the login observer is
 * notified or role selection opens. An unbound account instead clears the fragment stack and opens
 * student binding. The two listener fields share userRole, which must be set before the login-info
 * callback reads it.
 */
package cn.cyvorio.androidaiclass.login.parentForgetPwd;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.base.UIFragment;
import cn.cyvorio.androidaiclass.login.BindStudentAccountFragment;
import cn.cyvorio.androidaiclass.login.SelectParentRoleFragment;
import cn.cyvorio.androidaiclass.login.bean.OnlineCheckAuthInfo;
import cn.cyvorio.androidaiclass.login.bean.OnlineForgetPasswordInfo;
import cn.cyvorio.androidaiclass.login.bean.OnlineParentLoginInfo;
import cn.cyvorio.androidaiclass.login.service.CheckAuthListener;
import cn.cyvorio.androidaiclass.login.service.LoginService;
import cn.cyvorio.androidaiclass.login.service.LoginUserInfoListener;
import cn.cyvorio.androidaiclass.login.service.SetPasswordListener;

import com.solsabex.framework.app.activity.NavigateActivity;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.error.ErrorManager;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;

/**
 * 新密码设置
 */

public class ParentSetForgetPasswordFragment extends UIFragment {
    private View backButton;
    private ImageView clearFirstPasswordButton;
    private ImageView clearAgainPasswordButton;
    private EditText firstPasswordInput;
    private EditText againPasswordInput;
    private TextView submitButton;
    private LoginService loginService;

    /**
     * 0 when the authenticated account already has a role, 1 when it does not. It is written in
     * onCheckAuthSuccess and read in onLoginInfoSuccess to choose the next screen.
     */
    private int userRole;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        this.setSlideable(true);
        loginService = (LoginService) getActivity().getSystemService("com.knownbox.wb.teacher_login_service");
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.fragment_parent_set_forget_pass, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {

        backButton = view.findViewById(R.id.login_back_btn);
        submitButton = view.findViewById(R.id.confirm_submit_btn);
        firstPasswordInput = view.findViewById(R.id.first_password);
        clearFirstPasswordButton = view.findViewById(R.id.iv_clear_first_password);
        againPasswordInput = view.findViewById(R.id.again_password);
        clearAgainPasswordButton = view.findViewById(R.id.iv_clear_again_password);

        submitButton.setOnClickListener(clickListener);
        clearFirstPasswordButton.setOnClickListener(clickListener);
        clearAgainPasswordButton.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);

        // Like the second field's watcher, this checks the text before the edit, not after it.
        // Typing the first character into an empty field leaves the icon hidden, and it appears on
        // the second keystroke; deleting the last character leaves it shown.
        firstPasswordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (!TextUtils.isEmpty(firstPasswordInput.getText().toString())) {
                    clearFirstPasswordButton.setVisibility(View.VISIBLE);
                } else {
                    clearFirstPasswordButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A change in either field rechecks both lengths.
                updateSubmitButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        firstPasswordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus always hides the icon; gaining focus shows it only if the field has
                // text.
                if (hasFocus && !TextUtils.isEmpty(firstPasswordInput.getText().toString())) {
                    clearFirstPasswordButton.setVisibility(View.VISIBLE);
                } else {
                    clearFirstPasswordButton.setVisibility(View.GONE);
                }
            }
        });

        againPasswordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (!TextUtils.isEmpty(againPasswordInput.getText().toString())) {
                    clearAgainPasswordButton.setVisibility(View.VISIBLE);
                } else {
                    clearAgainPasswordButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSubmitButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        againPasswordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && !TextUtils.isEmpty(againPasswordInput.getText().toString())) {
                    clearAgainPasswordButton.setVisibility(View.VISIBLE);
                } else {
                    clearAgainPasswordButton.setVisibility(View.GONE);
                }
            }
        });
    }

    private void updateSubmitButton() {
        // Both fields need at least 6 characters; whether they match is checked only on submit.
        if (firstPasswordInput.getText().toString().length() >= 6 && againPasswordInput.getText().toString().length() >= 6) {
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
        }
    }

    /**
     * Second link of the chain, passed to checkAuth once the reset succeeds.
     */
    private CheckAuthListener checkAuthListener = new CheckAuthListener() {
        @Override
        public void onCheckAuthStart() {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    getLoadingView().showLoading();
                }
            });
        }

        @Override
        public void onCheckAuthSuccess(OnlineCheckAuthInfo onlineCheckAuthInfo) {
            // Only showContent is posted here. The branch below runs on the thread that called the
            // listener, so userRole is assigned and loadParentLoginInfo is started from that
            // thread.
            UiThreadHandler.post(() -> showContent());
            // For a bound account, hasRole true gives role 0 and false gives role 1. The role is
            // stored before loadParentLoginInfo so that its success callback sees it.
            if (onlineCheckAuthInfo.hasBind) {
                if (onlineCheckAuthInfo.hasRole) {
                    userRole = 0;
                } else {
                    userRole = 1;
                }
                loginService.loadParentLoginInfo(onlineCheckAuthInfo.token, false, loginUserInfoListener);
            } else {
                // For an unbound account, the whole fragment stack is cleared. The binding screen
                // is posted 100 ms later so that it shows after the removal posted just before it.
                UiThreadHandler.post(() -> removeAllFragments());
                UiThreadHandler.postDelayed(() -> showBindStudentFragment(onlineCheckAuthInfo), 100);
            }
        }

        private void removeAllFragments(){
            // Does nothing when the fragment is detached; otherwise it casts the activity to
            // NavigateActivity.
            if (getActivity() != null) {
                ((NavigateActivity) getActivity()).removeAllFragment();
            }
        }

        private void showBindStudentFragment(OnlineCheckAuthInfo onlineCheckAuthInfo) {
            Bundle arg = new Bundle();
            // Only when hasSameMobileAccount and sameMobileAccountAvailable are both true is the
            // flag true. An existing but unavailable same-mobile account, or no such account at
            // all, both put false.
            if (onlineCheckAuthInfo.hasSameMobileAccount) {
                if (onlineCheckAuthInfo.sameMobileAccountAvailable) {
                    arg.putBoolean("has_same_student_mobile", true);
                } else {
                    arg.putBoolean("has_same_student_mobile", false);
                }
            } else {
                arg.putBoolean("has_same_student_mobile", false);
            }

            BindStudentAccountFragment bindStudentAccountFragment = (BindStudentAccountFragment) BaseUIFragment.newFragment(getContext(), BindStudentAccountFragment.class);
            bindStudentAccountFragment.setArguments(arg);
            showFragment(bindStudentAccountFragment);
        }

        // The failure message is shown as given, with no ErrorManager lookup.
        @Override
        public void onCheckAuthFailure(String mss) {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    showContent();
                    ToastUtils.showLongToast(getContext(), mss);
                }
            });
        }
    };

    /**
     * Third link of the chain, passed to loadParentLoginInfo with the token from checkAuth and
     * false.
     */
    private LoginUserInfoListener loginUserInfoListener = new LoginUserInfoListener() {
        @Override
        public void onLoginInfoStart() {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    getLoadingView().showLoading();
                }
            });

        }

        @Override
        public void onLoginInfoSuccess(final OnlineParentLoginInfo onlineParentLoginInfo) {
            // createInstance must run before CookieSyncManager.getInstance, which otherwise
            // throws. Each step catches Throwable, so a cookie error does not stop the login
            // below.
            try {
                CookieSyncManager.createInstance(getActivity());
            } catch (Throwable e) {
                e.printStackTrace();
            }
            //cookie 重置
            try {
                // All WebView cookies are dropped on the callback thread before the new login is
                // recorded.
                CookieManager.getInstance().removeAllCookie();
                CookieSyncManager.getInstance().sync();
            } catch (Throwable e) {
                e.printStackTrace();
            }

            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    showContent();
                    ((BaseApp) BaseApp.getAppContext()).onLogin(getActivity(), onlineParentLoginInfo.userItem.toUserInfo());
                    // userRole 0 notifies the login observer with the user item, and 1 opens role
                    // selection; any other value does nothing after onLogin.
                    if (userRole == 0) {
                        loginService.getLoginObserver().notifyLogin(onlineParentLoginInfo.userItem);
                    } else if (userRole == 1) {
                        SelectParentRoleFragment selectRoleFragment = (SelectParentRoleFragment) BaseUIFragment.newFragment(getContext(), SelectParentRoleFragment.class);
                        // user_name goes into the arguments only when it is present; otherwise the
                        // fragment gets no arguments.
                        if (onlineParentLoginInfo.userItem.userName != null) {
                            Bundle bundle = new Bundle();
                            bundle.putString("user_name", onlineParentLoginInfo.userItem.userName);
                            selectRoleFragment.setArguments(bundle);
                        }
                        showFragment(selectRoleFragment);
                    }

                }
            });
        }

        @Override
        public void onLoginInfoFailure(final String mss) {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    showContent();
                    ToastUtils.showLongToast(getContext(), mss);
                }
            });

        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.login_back_btn:
                    BoxLogUtils.logEvent("njz0012", null, false);

                    finish();
                    break;
                case R.id.iv_clear_first_password:
                    firstPasswordInput.setText("");
                    break;
                case R.id.iv_clear_again_password:
                    againPasswordInput.setText("");
                    break;
                case R.id.confirm_submit_btn:
                    String firstPassword = firstPasswordInput.getText().toString();
                    String againPassword = againPasswordInput.getText().toString();

                    // A mismatch only shows a toast and sends nothing; matching passwords are
                    // logged and submitted.
                    if (!firstPassword.equals(againPassword)) {
                        ToastUtils.showLongToast(getContext(), "两个密码不相同");
                    } else {
                        BoxLogUtils.logEvent("njz0013", null, false);
                        // setPasswordWithVcode takes only a listener. The password is stored first
                        // on the same builder that holds the phone number from the first step.
                        loginService.getRegistUserInfoBuilder().setPassword(againPassword);

                        // 调用 修改用户信息接口
                        loginService.setPasswordWithVcode(new SetPasswordListener() {
                            @Override
                            public void onSetPasswordStart() {
                                UiThreadHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        getLoadingView().showLoading();
                                    }
                                });

                            }

                            @Override
                            public void onSetPasswordSuccess(final OnlineForgetPasswordInfo onlineForgetPasswordInfo) {
                                UiThreadHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        showContent();
                                        // The token returned by the reset starts checkAuth, the
                                        // second link of the chain.
                                        loginService.checkAuth(onlineForgetPasswordInfo.token, checkAuthListener);
                                    }
                                });
                            }

                            @Override
                            public void onSetPasswordFailure(final OnlineForgetPasswordInfo onlineForgetPasswordInfo) {
                                UiThreadHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        showContent();
                                        // ErrorManager builds the hint from the raw result and the
                                        // error description.
                                        String mss = ErrorManager.getInstance().getErrorHint(onlineForgetPasswordInfo.getRawResult(), onlineForgetPasswordInfo.getErrorDescription());
                                        ToastUtils.showLongToast(getContext(), mss);
                                    }
                                });
                            }
                        });
                    }
                    break;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Same rule as the SMS step: with a parent fragment it finishes and returns false,
        // otherwise it returns true and swallows the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            BoxLogUtils.logEvent("njz0012", null, false);
            if (getParent() != null) {
                finish();
                return false;
            } else {
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }
}
