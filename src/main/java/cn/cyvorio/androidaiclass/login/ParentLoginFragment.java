/*
 * Runs the parent sign-in screen: a phone and password form whose submit button is enabled only
 * for a valid phone number and a non-empty password, and which also needs the agreement toggle to
 * be selected. Submitting starts a privacy-state request (what 2). The credential post (what 0)
 * returns flags that onGet uses either to open a follow-up screen (binding, profile creation,
 * verification) or to set loginType and fetch full parent info through LoginService. The shared
 * loginListener then clears web cookies, records the login on the app and routes by loginType.
 */
package cn.cyvorio.androidaiclass.login;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.base.OnlineServices;
import cn.cyvorio.androidaiclass.base.UIFragment;
import cn.cyvorio.androidaiclass.base.dialog.AgreementConfirmDialog;
import cn.cyvorio.androidaiclass.login.bean.OnlineCheckAuthInfo;
import cn.cyvorio.androidaiclass.login.bean.OnlineParentLoginInfo;
import cn.cyvorio.androidaiclass.login.bean.OnlinePrivacyCheckInfo;
import cn.cyvorio.androidaiclass.login.parentForgetPwd.ParentForgetPasswordFragment;
import cn.cyvorio.androidaiclass.login.service.LoginService;
import cn.cyvorio.androidaiclass.login.service.LoginUserInfoListener;
import cn.cyvorio.androidaiclass.utils.AESUtils;
import cn.cyvorio.androidaiclass.utils.DesEncryptUtil;
import cn.cyvorio.androidaiclass.web.WebFragment;
import cn.cyvorio.androidaiclass.widgets.ResizeLayout;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.widget.HSlidingPaneLayout;
import com.solsabex.framework.bean.KeyValuePair;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.commons.xutils.FrameDialog;
import com.cyvorio.rc.commons.xutils.StringUtils;
import com.cyvorio.rc.commons.xutils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;

public class ParentLoginFragment extends UIFragment {

    private int mode = 0;

    /**
     * Set in onGet just before loadParentInfo and read when the login succeeds: 0 and 2 notify the
     * login observer, and 1 opens parent role selection.
     */
    private int loginType;

    /**
     * Read from the intent_verify_code argument in onCreateImpl and only passed on to the
     * fast-login screen.
     */
    private String verifyCode;

    private ResizeLayout resizeLayout;

    private TextView registerView;

    private TextView errorView;

    private TextView submitButton;

    private TextView forgetPasswordView;

    private EditText phoneNumberInput;

    private ImageView clearPhoneButton;

    private EditText passwordInput;

    private ImageView clearPasswordButton;

    private TextView fastLoginView;

    /**
     * A TextView whose selected state acts as the agreement checkbox; each tap flips it, and
     * submit is refused while it is unselected.
     */
    private TextView agreementCheckBox;

    private LoginService loginService;

    private View agreementLayout;

    private View childAgreementView;


    /**
     * Callbacks from LoginService.loadParentLoginInfo. Every UI change is posted through
     * UiThreadHandler, so these methods may be called off the main thread.
     */
    private LoginUserInfoListener loginListener = new LoginUserInfoListener() {
        @Override
        public void onLoginInfoStart() {
            // Disables submit while the parent info loads, so a second tap cannot start another
            // request; the success and failure paths both re-enable it.
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    submitButton.setEnabled(false);
                    getLoadingView().showLoading("正在加载");
                }
            });
        }

        @Override
        public void onLoginInfoSuccess(final OnlineParentLoginInfo loginInfo) {
            // Each cookie step has its own catch for Throwable, so a failure in the WebView cookie
            // store is only printed and login still goes on.
            try {
                CookieSyncManager.createInstance(getActivity());
            } catch (Throwable e) {
                e.printStackTrace();
            }
            try {
                CookieManager.getInstance().removeAllCookie();
                CookieSyncManager.getInstance().sync();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The flag key includes the current user id, so each account keeps its own
                    // show_agreement value.
                    AppPreferences.putBoolean("show_agreement" + Utils.getCurrentUserId(), true);
                    showContent();
                    ((BaseApp) BaseApp.getAppContext()).onLogin(getActivity(), loginInfo.userItem.toUserInfo());
                    submitButton.setEnabled(true);
                    // Worked case: a parent with a bound student, no profile to complete and no
                    // role gets loginType 1, so a SelectParentRoleFragment opens with user_name
                    // set rather than the login being announced.
                    if(loginType == 0) {
                        loginService.getLoginObserver().notifyLogin(loginInfo.userItem);
                    }else if(loginType == 1) {
                        Bundle args = new Bundle();
                        args.putString("user_name", loginInfo.userItem.userName);
                        SelectParentRoleFragment selectParentRoleFragment = BaseUIFragment.newFragment(getContext(), SelectParentRoleFragment.class);
                        selectParentRoleFragment.setArguments(args);
                        showFragment(selectParentRoleFragment);
                    }else if(loginType == 2) {
                        loginService.getLoginObserver().notifyLogin(loginInfo.userItem);
                    }
                    // Sends the "__login" analytics event with the user id when both loginInfo and
                    // its userItem are present.
                    if(loginInfo != null && loginInfo.userItem != null) {
                        Map<String, String> params = new HashMap<>();
                        params.put("userid", loginInfo.userItem.userId);
                        MobclickAgent.onEvent(getContext(), "__login", params);
                    }
                }
            });
        }

        @Override
        public void onLoginInfoFailure(String errorMsg) {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Restores the form and shows the fixed error view; typing in either field
                    // hides it again.
                    submitButton.setEnabled(true);
                    showContent();
                    errorView.setVisibility(View.VISIBLE);
                }
            });
        }
    };

    /**
     * Handles every clickable view on the screen, keyed by view id.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_clear_password:
                    // Clearing a field also disables submit, because an empty field can never pass
                    // the enable rule used by the text watchers.
                    passwordInput.setText("");
                    submitButton.setEnabled(false);
                    clearPasswordButton.setVisibility(View.GONE);
                    break;
                case R.id.iv_clear_phone_number:
                    phoneNumberInput.setText("");
                    submitButton.setEnabled(false);
                    clearPhoneButton.setVisibility(View.GONE);
                    break;
                case R.id.tv_fast_login:
                    showFastLoginFragment();
                    break;
                case R.id.login_back_btn:
                    finish();
                    break;
                case R.id.tv_agreement:
                    // Selection is the only checked state the agreement toggle has; nothing else
                    // reads it except the submit case.
                    agreementCheckBox.setSelected(!agreementCheckBox.isSelected());
                    break;
                case R.id.tv_child_agreement:
                    // Each agreement link opens a WebFragment with the page URL under "weburl" and
                    // the heading under "title".
                    Bundle bundle = new Bundle();
                    bundle.putString("weburl", OnlineServices.getClassroomProtocolUrl());
                    bundle.putString("title", "星辰学园儿童隐私政策协议");
                    showFragment(WebFragment.class, bundle);
                    break;
                case R.id.tv_register:
                    ParentRegisterFragment fragment = (ParentRegisterFragment) Fragment.instantiate(getContext(), ParentRegisterFragment.class.getName());
                    showFragment(fragment);
                    break;
                case R.id.tv_forget_passord:
                    ParentForgetPasswordFragment forgetPwdFragment = (ParentForgetPasswordFragment) Fragment.instantiate(getContext(), ParentForgetPasswordFragment.class.getName());
                    showFragment(forgetPwdFragment);
                    break;
                case R.id.login_submit_btn: {
                    // The keyboard is hidden first, and the agreement check comes before any
                    // request; without the toggle the dialog is shown and nothing is sent from
                    // here.
                    UIUtils.hideSoftInput(getActivity());
                    if(!agreementCheckBox.isSelected()) {
                        showAgreementDialog();
                        return;
                    }
                    // Starts the privacy-state request (what 2), whose result comes back to onGet.
                    loadData(2, 2);
                    switch (mode) {
                        case 2:
                            break;
                        case 3:
                            break;
                        default:
                            break;
                    }
                    break;
                }
                case R.id.tv_private_agreement:
                    bundle = new Bundle();
                    bundle.putString("weburl", OnlineServices.getPrivacyPolicyUrl());
                    bundle.putString("title", "星辰学园用户隐私协议");
                    showFragment(WebFragment.class, bundle);
                    break;
                case R.id.tv_service_agreement:
                    bundle = new Bundle();
                    bundle.putString("weburl", OnlineServices.getServiceAgreementUrl());
                    bundle.putString("title", "星辰学园用户服务协议");
                    showFragment(WebFragment.class, bundle);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(false);
        loginService = (LoginService) getActivity().getSystemService("com.knownbox.wb.teacher_login_service");
        if(getArguments() != null) {
            verifyCode = getArguments().getString("intent_verify_code");
        }
        // Pan mode moves the window up to keep the focused field visible instead of resizing the
        // layout.
        adjustSoftInputMode();
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.fragment_parent_login, null);
    }

    private void adjustSoftInputMode() {
        if (getActivity() != null && getActivity().getWindow() != null) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
    }

    @Override
    public void setVisibleToUser(boolean isVisible) {
        super.setVisibleToUser(isVisible);
        adjustSoftInputMode();
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        BoxLogUtils.logEvent("njz0005", null, false);
        registerView = (TextView) view.findViewById(R.id.tv_register);
        errorView = (TextView) view.findViewById(R.id.tv_show_error);
        submitButton = (TextView) view.findViewById(R.id.login_submit_btn);
        forgetPasswordView = (TextView) view.findViewById(R.id.tv_forget_passord);
        // Underlines the forgot-password and fast-login links with an anti-aliased paint.
        forgetPasswordView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        forgetPasswordView.getPaint().setAntiAlias(true);
        phoneNumberInput = (EditText) view.findViewById(R.id.et_phone_number);
        clearPhoneButton = (ImageView) view.findViewById(R.id.iv_clear_phone_number);
        passwordInput = (EditText) view.findViewById(R.id.et_password);
        clearPasswordButton = (ImageView) view.findViewById(R.id.iv_clear_password);
        fastLoginView = (TextView) view.findViewById(R.id.tv_fast_login);
        childAgreementView = view.findViewById(R.id.tv_child_agreement);
        fastLoginView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        fastLoginView.getPaint().setAntiAlias(true);

        fastLoginView.setOnClickListener(onClickListener);
        registerView.setOnClickListener(onClickListener);
        submitButton.setOnClickListener(onClickListener);
        forgetPasswordView.setOnClickListener(onClickListener);
        clearPhoneButton.setOnClickListener(onClickListener);
        clearPasswordButton.setOnClickListener(onClickListener);
        if(getArguments() != null) {
            String phoneNumber = getArguments().getString("phoneNumber");
            if(!TextUtils.isEmpty(phoneNumber)) {
                // No text watcher is attached yet at this point, so this does not save the number
                // to preferences.
                phoneNumberInput.setText(phoneNumber);
            }
        }
        agreementLayout = view.findViewById(R.id.ll_agreement);
        resizeLayout = (ResizeLayout) view.findViewById(R.id.login_layout);
        // Consumes every touch on the background and only hides the keyboard, so a tap outside the
        // fields dismisses it.
        resizeLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                UIUtils.hideSoftInput(getActivity());
                return true;
            }
        });
        resizeLayout.setOnResizeListener(new ResizeLayout.OnResizeListener() {
            @Override
            public void onResize(int w, int h, int oldw, int oldh) {
                // The agreement row is shown only when the layout grows taller; a shrink or an
                // unchanged height hides it, and INVISIBLE keeps its space in the layout.
                if (h > oldh) {
                    agreementLayout.setVisibility(View.VISIBLE);
                } else {
                    agreementLayout.setVisibility(View.INVISIBLE);
                }
            }
        });
        phoneNumberInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button follows whether the field has text.
                if(!TextUtils.isEmpty(phoneNumberInput.getText().toString())) {
                    clearPhoneButton.setVisibility(View.VISIBLE);
                }else {
                    clearPhoneButton.setVisibility(View.GONE);
                }
                // The rule shared by both watchers: submit is enabled only when
                // StringUtils.isPhoneNumber accepts the phone text and the password has at least
                // one character.
                if(!StringUtils.isPhoneNumber(phoneNumberInput.getText().toString()) || passwordInput.getText().length() < 1) {
                    submitButton.setEnabled(false);
                } else {
                    submitButton.setEnabled(true);
                }
                // Saves the phone text on every change, so the last typed number is restored the
                // next time this screen is built.
                AppPreferences.putString("preference_mobile_num", phoneNumberInput.getText().toString());
                errorView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        phoneNumberInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The clear button shows only while the field has both focus and text, so moving
                // to the other field hides it.
                if(hasFocus && !TextUtils.isEmpty(phoneNumberInput.getText().toString())) {
                    clearPhoneButton.setVisibility(View.VISIBLE);
                }else {
                    clearPhoneButton.setVisibility(View.GONE);
                }
            }
        });
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(!TextUtils.isEmpty(passwordInput.getText().toString())) {
                    clearPasswordButton.setVisibility(View.VISIBLE);
                }else {
                    clearPasswordButton.setVisibility(View.GONE);
                }
                if(!StringUtils.isPhoneNumber(phoneNumberInput.getText().toString()) || passwordInput.getText().length() < 1) {
                    submitButton.setEnabled(false);
                } else {
                    submitButton.setEnabled(true);
                }
                errorView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus && !TextUtils.isEmpty(passwordInput.getText().toString())) {
                    clearPasswordButton.setVisibility(View.VISIBLE);
                }else {
                    clearPasswordButton.setVisibility(View.GONE);
                }
            }
        });
        view.findViewById(R.id.tv_service_agreement).setOnClickListener(onClickListener);
        view.findViewById(R.id.tv_private_agreement).setOnClickListener(onClickListener);
        // The watcher is attached by now, so this fires onTextChanged, which saves the value back
        // and refreshes the clear button and submit state. It also replaces any number put in the
        // field from the phoneNumber argument.
        phoneNumberInput.setText(AppPreferences.getString("preference_mobile_num"));
        agreementCheckBox = (TextView) view.findViewById(R.id.tv_agreement);
        agreementCheckBox.setOnClickListener(onClickListener);
        childAgreementView.setOnClickListener(onClickListener);
    }

    @Override
    public BaseObject onProcess(int what, int type, Object... params) {
        if (what == 0) {
            String url = OnlineServices.getParentLoginUrl();
            ArrayList<KeyValuePair> pairs = OnlineServices.getCommonParams();
            // The phone number is AES-encoded untrimmed, while the password is trimmed,
            // DES-encrypted and then Base64-encoded into a string.
            pairs.add(new KeyValuePair("mobile", AESUtils.encodeCode(phoneNumberInput.getText().toString())));
            String encryptPassword = new String(Base64.encodeBase64(DesEncryptUtil.encryptDes(passwordInput.getText().toString().trim())));
            pairs.add(new KeyValuePair("password", encryptPassword));
            return new DataAcquirer<OnlineCheckAuthInfo>().post(url, pairs, new OnlineCheckAuthInfo());

        } else if(what == 2) {
            String url = OnlineServices.getCheckPrivacyStateUrl(phoneNumberInput.getText().toString());
            return new DataAcquirer<OnlinePrivacyCheckInfo>().get(url, new OnlinePrivacyCheckInfo());
        }
        return super.onProcess(what, type, params);
    }

    @Override
    public void onGet(int what, int tag, BaseObject result, Object... params) {
        super.onGet(what, tag, result, params);
        if(what == 0) {
            OnlineCheckAuthInfo authInfo = (OnlineCheckAuthInfo) result;
            if(authInfo != null) {
                // Builds the same encrypted password as the request so it can be saved under
                // preference_mobile_psw.
                String encryptPassword = new String(Base64.encodeBase64(DesEncryptUtil.encryptDes(passwordInput.getText().toString().trim())));
                AppPreferences.putString("current_account", authInfo.token);
                AppPreferences.putInt("config_password_safe", authInfo.passwordSafe);
                AppPreferences.putString("preference_mobile_psw", encryptPassword);
                // The first-login key uses Utils.getCurrentUserId() as read at this point.
                AppPreferences.putBoolean("is_first_login" + Utils.getCurrentUserId(), authInfo.isNewUser);
                // Routing for a parent account: if a student is bound it either asks for a study
                // profile or loads parent info; if not, it offers a bind or profile creation.
                if(authInfo.isParent) {
                    if(authInfo.hasBind) {
                        if(authInfo.needCompleteStudentInfo) {
                            showFragment(newFragment(getContext(), CreateStudyProfileFragment.class));
                            // This early return skips the "hzxx989" event below; every other path,
                            // including a null result, logs it.
                            return;
                        } else {
                            if(authInfo.hasRole) {
                                loginType = 0;
                            } else {
                                loginType = 1;
                            }
                            loadParentInfo(authInfo.token);
                        }
                    } else {
                        Bundle args = new Bundle();
                        // If an account already uses the same mobile number, the bind screen is
                        // told through has_same_student_mobile whether that account is available;
                        // otherwise a new study profile is created.
                        if(authInfo.hasSameMobileAccount) {
                            if(authInfo.sameMobileAccountAvailable) {
                                args.putBoolean("has_same_student_mobile", true);
                            } else {
                                args.putBoolean("has_same_student_mobile", false);
                            }
                            BindStudentAccountFragment bindFragment = newFragment(getContext(), BindStudentAccountFragment.class);
                            bindFragment.setArguments(args);
                            showFragment(bindFragment);
                        } else {
                            showFragment(newFragment(getContext(), CreateStudyProfileFragment.class));
                        }
                    }
                } else {
                    // For a non-parent account that is bound, hasRole picks loginType 2 or 1. If
                    // it is not bound, a ParentVerifyFragment opens with this fragment passed to
                    // it as parent.
                    if(authInfo.hasBind) {
                        if(authInfo.hasRole) {
                            loginType = 2;
                        } else {
                            loginType = 1;
                        }
                        loadParentInfo(authInfo.token);
                    } else {
                        ParentVerifyFragment parentVerifyFragment = newFragment(getContext(), ParentVerifyFragment.class);
                        parentVerifyFragment.setParent(getActivity(), this);
                        showFragment(parentVerifyFragment);
                    }
                }
            }
            BoxLogUtils.logEvent("hzxx989");
        } else if(what == 2) {
            loadDefaultData(2);
        }
    }

    @Override
    public void onFail(int what, int errno, BaseObject baseObject, Object... params) {
        super.onFail(what, errno, baseObject, params);
    }

    /**
     * Hides the keyboard, then waits 500 ms on the UI thread before asking LoginService for the
     * parent info with loginListener as the callback.
     */
    private void loadParentInfo(final String authToken) {
        UIUtils.hideSoftInput(getActivity());
        UiThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loginService.loadParentLoginInfo(authToken, false, loginListener);
            }
        }, 500);
    }

    /**
     * Shows a centered agreement dialog. Its button type is not checked, so any button press
     * starts the privacy-state request; the toggle itself stays unselected.
     */
    private void showAgreementDialog() {
        AgreementConfirmDialog dialog = (AgreementConfirmDialog) FrameDialog.createCenterDialog(getActivity(), AgreementConfirmDialog.class, 30);
        dialog.setOnBtnClickListener(new AgreementConfirmDialog.OnBtnClickListener() {
            @Override
            public void onBtnClick(int type) {
                loadData(2, 2);
            }
        });
        dialog.show(this);
    }

    /**
     * Opens fast login with the stored verify code and a source tag. When its panel reports
     * opened, this fragment finishes.
     */
    private void showFastLoginFragment() {
        Bundle bundle = new Bundle();
        bundle.putString("intent_verify_code", verifyCode);
        bundle.putString("intent_source", "source_parent_login");
        ParentFastLoginFragment fastLoginFragment = newFragment(getContext(), ParentFastLoginFragment.class);
        fastLoginFragment.setPanelSlideListener(new HSlidingPaneLayout.PanelSlideListener() {
            @Override
            public void onPanelOpened(View panel) {
                finish();
            }

            @Override
            public void onPanelClosed(View panel) {

            }

            @Override
            public void onPanelSlide(View panel, float slideOffset) {

            }
        });
        fastLoginFragment.setArguments(bundle);
        showFragment(fastLoginFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press, with repeat count 0, is handled, and it finishes the whole
        // activity rather than popping this fragment. Other keys return false.
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            getActivity().finish();
            return true;
        }
        return false;
    }

}
