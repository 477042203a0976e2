/*
 * Runs the phone-number and SMS-code login screen. The user requests a code, which starts a
 * 60-second resend countdown, and then submits. Submitting first fetches a privacy-check state for
 * the number (task 2), whose arrival calls loadDefaultData(2). Task 0 posts the encrypted mobile,
 * the code and the eduId to the login-by-code endpoint. handleAuthInfo routes the result: bound
 * parents are logged in through LoginService after a 500 ms delay, other parents go to profile
 * creation or student binding, and non-parents go to identity selection. loginType, set during
 * routing, decides what the login listener does once the parent info arrives.
 */
package cn.cyvorio.androidaiclass.login;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.base.OnlineServices;
import cn.cyvorio.androidaiclass.base.UIFragment;
import cn.cyvorio.androidaiclass.login.bean.OnlineCheckAuthInfo;
import cn.cyvorio.androidaiclass.login.bean.OnlineParentLoginInfo;
import cn.cyvorio.androidaiclass.login.bean.OnlinePrivacyCheckInfo;
import cn.cyvorio.androidaiclass.login.service.LoginService;
import cn.cyvorio.androidaiclass.login.service.LoginUserInfoListener;
import cn.cyvorio.androidaiclass.login.service.SmsListener;
import cn.cyvorio.androidaiclass.utils.AESUtils;
import cn.cyvorio.androidaiclass.utils.ToastUtil;
import cn.cyvorio.androidaiclass.utils.Utils;
import cn.cyvorio.androidaiclass.web.WebFragment;
import cn.cyvorio.androidaiclass.widgets.ResizeLayout;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.bean.KeyValuePair;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.error.ErrorManager;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.rc.commons.widgets.AdvanceTimer;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.commons.xutils.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * eduyun 登录认证
 */
public class EduyunLoginFragment extends UIFragment {
    private ResizeLayout resizeLayout;
    private EditText phoneNumberInput;
    private EditText verifyCodeInput;
    private ImageView clearPhoneButton;
    private ImageView clearVerifyButton;
    private TextView submitButton;
    private TextView smsStatusView;
    private View agreementView;
    private TextView descView;

    private LoginService loginService;
    /**
     * Set in handleAuthInfo before the parent login request and read later by the success
     * callback, so it must be set before loginAndFetchInfo runs; 0 notifies the login observer and
     * 1 opens parent role selection.
     */
    private int loginType;
    /**
     * Value shown on the next tick. It starts at 60 and drops by one after each display,
     * independently of the timer's own remaining seconds.
     */
    private int countdownSeconds;
    /**
     * Only one timer exists at a time: startCountdown releases any previous one, and stopCountdown
     * releases it and clears the field.
     */
    private AdvanceTimer timer;
    /**
     * Blocks another SMS request while the countdown runs. It is set only after a send succeeds
     * and cleared only by stopCountdown.
     */
    private boolean isCountingDown;
    /**
     * Read from the "intent_eduid" argument and sent as npssUserId with the code login; it stays
     * null if no arguments were given.
     */
    private String eduId;

    /**
     * Receives the outcome of loadParentLoginInfo. Each callback posts its work to the UI thread
     * because it touches views.
     */
    private LoginUserInfoListener loginUserInfoListener = new LoginUserInfoListener() {
        @Override
        public void onLoginInfoStart() {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Disabling submit during the request stops a second login from starting until
                    // success or failure re-enables it.
                    submitButton.setEnabled(false);
                    getLoadingView().showLoading("正在加载");
                }
            });
        }

        @Override
        public void onLoginInfoSuccess(final OnlineParentLoginInfo loginInfo) {
            try {
                // Each cookie step has its own try block, so a throw is only printed and the login
                // still goes on to the posted UI work.
                CookieSyncManager.createInstance(getActivity());
            } catch (Throwable e) {
                e.printStackTrace();
            }
            try {
                // Removes every WebView cookie left from an earlier session before the new user is
                // set.
                CookieManager.getInstance().removeAllCookie();
                CookieSyncManager.getInstance().sync();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The key is built with the current user token, so the flag is stored per
                    // token.
                    AppPreferences.put("show_agreement" + Utils.getUserToken(), true);
                    showContent();
                    ((BaseApp) BaseApp.getAppContext()).onLogin(getActivity(),
                            loginInfo.userItem.toUserInfo());
                    submitButton.setEnabled(true);

                    // Example: a bound parent with a role gets loginType 0 and is handed straight
                    // to the login observer. One without a role gets 1 and is sent to
                    // SelectParentRoleFragment with the user name.
                    if (loginType == 0) {
                        loginService.getLoginObserver().notifyLogin(loginInfo.userItem);
                    } else if (loginType == 1) {
                        // 跳转到选择家长角色
                        Bundle bundle = new Bundle();
                        bundle.putString("user_name", loginInfo.userItem.userName);
                        SelectParentRoleFragment fragment = BaseUIFragment.newFragment(getContext(), SelectParentRoleFragment.class);
                        fragment.setArguments(bundle);
                        showFragment(fragment);
                    } else if (loginType == 2) {
                        loginService.getLoginObserver().notifyLogin(loginInfo.userItem);
                    }
                    if (loginInfo != null && loginInfo.userItem != null) {
                        Map<String, String> args = new HashMap<String, String>();
                        args.put("userid", loginInfo.userItem.userId);
                        // Reports a login event to analytics, with the user id as its only
                        // attribute.
                        MobclickAgent.onEvent(EduyunLoginFragment.this.getContext(), "__login",
                                args);
                    }
                }
            });

        }

        @Override
        public void onLoginInfoFailure(final String errorMsg) {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    submitButton.setEnabled(true);
                    showContent();
                    // An empty message shows no toast, but the spinner is still hidden and submit
                    // is re-enabled.
                    if (!TextUtils.isEmpty(errorMsg)) {
                        ToastUtils.showLongToast(getContext(), errorMsg);
                    }
                }
            });
        }
    };

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        // Sliding to dismiss is turned off for this screen.
        setSlideable(false);
        // The service is looked up by a custom name on the hosting activity. Every SMS and login
        // call in this screen goes through it, so the activity must provide it under this name.
        loginService = (LoginService) getActivity().getSystemService("com.knownbox.wb.teacher_login_service");
        if (getArguments() != null) {
            eduId = getArguments().getString("intent_eduid");
        }

    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        // Inflated without a parent; the views are bound in onViewCreatedImpl.
        View contentView = View.inflate(getActivity(), R.layout.fragment_eduyun_login, null);
        return contentView;
    }


    @Override
    public BaseObject onProcess(int taskId, int pageNum, Object... attach) {
        // Task 0 is the code login. The mobile number is encrypted with AESUtils, while the code
        // and eduId are sent as entered.
        if (taskId == 0) {
            String url = OnlineServices.getLoginByCodeUrl();
            ArrayList<KeyValuePair> pairs = OnlineServices.getBaseKeyValuePairs();
            pairs.add(new KeyValuePair("mobile", AESUtils.encodeCode(phoneNumberInput.getText().toString())));
            String code = verifyCodeInput.getText().toString();
            pairs.add(new KeyValuePair("code", code));
            pairs.add(new KeyValuePair("npssUserId", eduId));
            DataAcquirer<OnlineCheckAuthInfo> dataAcquirer = new DataAcquirer<OnlineCheckAuthInfo>();
            return dataAcquirer.post(url, pairs, new OnlineCheckAuthInfo());
        } else if (taskId == 2) {
            String url = OnlineServices.getCheckPrivacyStateUrl(phoneNumberInput.getText().toString());
            DataAcquirer<OnlinePrivacyCheckInfo> dataAcquirer = new DataAcquirer<OnlinePrivacyCheckInfo>();
            return dataAcquirer.get(url, new OnlinePrivacyCheckInfo());
        }
        return super.onProcess(taskId, pageNum, attach);
    }

    @Override
    public void onGet(int taskId, int pageNum, BaseObject result, Object... attach) {
        super.onGet(taskId, pageNum, result, attach);
        // A null result skips both saving and routing and leaves the user on this screen.
        // Otherwise the token and flags are saved before routing, whichever screen opens next.
        if (taskId == 0) {
            OnlineCheckAuthInfo authInfo = (OnlineCheckAuthInfo) result;
            if (authInfo != null) {
                AppPreferences.put("current_account", authInfo.token);
                AppPreferences.put("config_password_safe", authInfo.passwordSafe);
                AppPreferences.put("is_first_login" + Utils.getUserToken(), authInfo.isNewUser);
                handleAuthInfo(authInfo);
            }
        } else if (taskId == 2) {
            // The privacy result itself is not read here; its arrival only calls
            // loadDefaultData(2).
            loadDefaultData(2);
        }
    }

    @Override
    public void onFail(int taskId, int pageNum, BaseObject result, Object... attach) {
        super.onFail(taskId, pageNum, result, attach);
    }

    /**
     * Routes on isParent, then hasBind, then hasRole or createStudentAccount. Example: isParent
     * true, hasBind false and createStudentAccount false opens BindStudentAccountFragment with
     * has_same_student_mobile set. isParent false opens IdentitySelectFragment whatever the other
     * flags are.
     */
    private void handleAuthInfo(OnlineCheckAuthInfo info) {
        if (info.isParent) {
            // 家长端
            if (info.hasBind) {
                // 是否已绑定孩子
                if (info.hasRole) {
                    // 是否已经有家长角色
                    loginType = 0;
                } else {
                    loginType = 1;
                }
                // Only bound parents reach the actual login. The other branches leave loginType
                // unchanged and open another screen.
                loginAndFetchInfo(info.token);
            } else {
                if (info.createStudentAccount) {
                    showFragment(newFragment(getContext(), CreateStudyProfileFragment.class));
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("has_same_student_mobile", true);
                    BindStudentAccountFragment fragment = newFragment(getContext(), BindStudentAccountFragment.class);
                    fragment.setArguments(bundle);
                    showFragment(fragment);
                }
            }

        } else {
            showFragment(newFragment(getContext(), IdentitySelectFragment.class));
        }
    }

    /**
     * Hides the keyboard, then waits 500 ms on the UI handler before asking LoginService for the
     * parent info; the listener's callbacks drive the rest.
     */
    private void loginAndFetchInfo(final String token) {
        UIUtils.hideSoftInput(getActivity());
        UiThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loginService.loadParentLoginInfo(token, false, loginUserInfoListener);
            }
        }, 500);
    }


    /**
     * Resets the displayed value and releases any running timer before starting a fresh 60-second
     * one, so repeated calls do not leave two timers ticking.
     */
    private void startCountdown() {
        countdownSeconds = 60;
        if (timer != null) {
            timer.release();
        }
        timer = new AdvanceTimer();
        timer.setTimeChangeListener(timeChangeListener);
        timer.setRemainingSeconds(60);
        timer.start();
        isCountingDown = true;
    }

    private void showCountdown(int countdownSeconds) {
        // The string resource is a format that takes the seconds as its one argument.
        smsStatusView.setText(String.format(this.getString(R.string.text_form_code_time), countdownSeconds));
    }

    private void stopCountdown() {
        if (timer != null) {
            timer.release();
            timer = null;
        }
        isCountingDown = false;
    }

    /**
     * Set on each new timer. onTick drives the label, and onFinish restores the resend button.
     */
    AdvanceTimer.TimeChangeListener timeChangeListener = new AdvanceTimer.TimeChangeListener() {

        @Override
        public void onTick(int remainingSeconds) {
            // Example: the first tick shows 60 and leaves countdownSeconds at 59, and the next
            // shows 59. A tick with negative remainingSeconds only decrements the value.
            if (remainingSeconds >= 0) {
                showCountdown(countdownSeconds);
            }
            countdownSeconds--;
        }

        @Override
        public void onStart(int remainingSeconds) {
        }

        @Override
        public void onFinish(int remainingSeconds) {
            // stopCountdown also clears isCountingDown, which lets the next tap on the SMS view
            // send again.
            stopCountdown();
            // Resets to 60 so the next countdown starts from the full value, then re-enables the
            // view with the resend text.
            countdownSeconds = 60;
            smsStatusView.setEnabled(true);
            smsStatusView.setText(R.string.login_btn_recode);
        }
    };

    @Override
    public void onViewCreatedImpl(View contentView, Bundle savedInstanceState) {
        BoxLogUtils.logEvent("njz0005", null, false);
        submitButton = (TextView) contentView.findViewById(R.id.eduyun_submit_btn);
        phoneNumberInput = (EditText) contentView.findViewById(R.id.eduyun_phone_number);
        clearPhoneButton = (ImageView) contentView.findViewById(R.id.eduyun_clear_phone_number);
        verifyCodeInput = (EditText) contentView.findViewById(R.id.eduyun_verify_code);
        clearVerifyButton = (ImageView) contentView.findViewById(R.id.eduyun_clear_verify_code);
        smsStatusView = (TextView) contentView.findViewById(R.id.eduyun_sms_status);
        smsStatusView.setOnClickListener(clickListener);
        submitButton.setOnClickListener(clickListener);
        clearPhoneButton.setOnClickListener(clickListener);
        clearVerifyButton.setOnClickListener(clickListener);
        // A phone number passed in the arguments is shown first, but the stored number set at the
        // end of this method replaces it.
        if (getArguments() != null) {
            String phoneNumber = getArguments().getString("phoneNumber");
            if (!TextUtils.isEmpty(phoneNumber)) {
                phoneNumberInput.setText(phoneNumber);
            }
        }
        agreementView = contentView.findViewById(R.id.eduyun_agreement);
        descView = (TextView) contentView.findViewById(R.id.tv_desc);
        resizeLayout = (ResizeLayout) contentView.findViewById(R.id.eduyun_layout);
        // 注册一个touch事件，点击界面任何区域，收起软键盘
        resizeLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 收起软键盘
                UIUtils.hideSoftInput(EduyunLoginFragment.this.getActivity());
                // Returning true consumes touches that reach the layout itself, after the keyboard
                // has been hidden.
                return true;
            }
        });
        resizeLayout.setOnResizeListener(new ResizeLayout.OnResizeListener() {
            @Override
            public void onResize(int w, int h, int oldw, int oldh) {
                // 根据界面变化的高度，来进行界面内容的调整
                boolean heightIncreased = h > oldh;
                // A taller layout shows the agreement and description again. A shorter one hides
                // them with INVISIBLE, which keeps their space in the layout.
                agreementView.setVisibility(heightIncreased ? View.VISIBLE : View.INVISIBLE);
                descView.setVisibility(heightIncreased ? View.VISIBLE : View.INVISIBLE);
            }
        });
        phoneNumberInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon follows emptiness on every edit, unlike the focus listener, which
                // also requires focus.
                if (!TextUtils.isEmpty(phoneNumberInput.getText().toString())) {
                    clearPhoneButton.setVisibility(View.VISIBLE);
                } else {
                    clearPhoneButton.setVisibility(View.GONE);
                }
                // 号码合法且已填验证码时才可提交
                if ((StringUtils.isPhoneNumber(phoneNumberInput.getText().toString()))
                        && verifyCodeInput.getText().length() >= 1) {
                    submitButton.setEnabled(true);
                } else {
                    submitButton.setEnabled(false);
                }
                // The SMS view is enabled only by the number's validity, whatever the code field
                // holds.
                if ((StringUtils.isPhoneNumber(phoneNumberInput.getText().toString()))) {
                    smsStatusView.setEnabled(true);
                } else {
                    smsStatusView.setEnabled(false);
                }
                // Every edit is saved, so the last typed number is restored the next time this
                // view is created.
                AppPreferences.put("preference_mobile_num", phoneNumberInput
                        .getText().toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Losing focus hides the clear icon even when the field has text.
        phoneNumberInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && !TextUtils.isEmpty(phoneNumberInput.getText().toString())) {
                    clearPhoneButton.setVisibility(View.VISIBLE);
                } else {
                    clearPhoneButton.setVisibility(View.GONE);
                }
            }
        });
        // The code watcher checks the phone number too, because a code edit can complete the pair
        // that enables submit. Example: a valid number with an empty code keeps submit disabled,
        // and typing one code digit enables it.
        verifyCodeInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(verifyCodeInput.getText().toString())) {
                    clearVerifyButton.setVisibility(View.VISIBLE);
                } else {
                    clearVerifyButton.setVisibility(View.GONE);
                }
                // 号码合法且已填验证码时才可提交
                if ((StringUtils.isPhoneNumber(phoneNumberInput.getText().toString()))
                        && verifyCodeInput.getText().length() >= 1) {
                    submitButton.setEnabled(true);
                } else {
                    submitButton.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        verifyCodeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Same rule as the phone field: the icon shows only when the field is focused and
                // not empty.
                if (hasFocus && !TextUtils.isEmpty(verifyCodeInput.getText().toString())) {
                    clearVerifyButton.setVisibility(View.VISIBLE);
                } else {
                    clearVerifyButton.setVisibility(View.GONE);
                }
            }
        });
        contentView.findViewById(R.id.eduyun_service_agreement).setOnClickListener(clickListener);
        contentView.findViewById(R.id.eduyun_private_agreement).setOnClickListener(clickListener);
        // Runs last, after every watcher is attached, so setting the stored number also updates
        // the clear icon, submit and SMS states. It overrides any phone number from the arguments.
        phoneNumberInput.setText(AppPreferences.getString("preference_mobile_num"));
    }

    @Override
    public void onDestroyView() {
        // Stops the timer together with the view, so no tick arrives after the view is gone.
        stopCountdown();
        super.onDestroyView();
    }

    @Override
    public String[] getFriendIds(Bundle args) {
        return new String[]{"AgreementFragment"};
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event is handled, not auto-repeats. It finishes the whole activity
        // instead of going back one screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            getActivity().finish();
            return true;
        }
        return false;
    }

    /**
     * One listener serves every clickable view here; the view id picks the action.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.eduyun_clear_phone_number:
                    phoneNumberInput.setText("");
                    // Submit is disabled because an empty number cannot pass the validity check.
                    submitButton.setEnabled(false);
                    clearPhoneButton.setVisibility(View.GONE);
                    break;
                case R.id.eduyun_clear_verify_code:
                    verifyCodeInput.setText("");
                    submitButton.setEnabled(false);
                    clearVerifyButton.setVisibility(View.GONE);
                    break;
                case R.id.eduyun_service_agreement:
                    Bundle serviceBundle = new Bundle();
                    // Both agreement links open WebFragment with a URL and a fixed title under the
                    // same bundle keys.
                    serviceBundle.putString("weburl", OnlineServices.getServiceAgreementUrl());
                    serviceBundle.putString("title", "小盒课堂用户服务协议");
                    showFragment(WebFragment.class, serviceBundle);
                    break;
                case R.id.eduyun_private_agreement:
                    Bundle privacyBundle = new Bundle();
                    privacyBundle.putString("weburl", OnlineServices.getPrivacyPolicyUrl());
                    privacyBundle.putString("title", "小盒课堂用户隐私协议");
                    showFragment(WebFragment.class, privacyBundle);
                    break;
                case R.id.eduyun_sms_status:
                    // Taps are ignored while the countdown runs. Because isCountingDown is set
                    // only after a send succeeds, taps during a pending request still go through.
                    if (isCountingDown) {
                        return;
                    }
                    String phoneNumber = phoneNumberInput.getText().toString();
                    // Example: "1380013" has 7 characters and gets the toast. Only the length is
                    // checked here, not the format.
                    if (phoneNumber != null && phoneNumber.length() < 11) {
                        ToastUtil.showToast("请输入正确手机号");
                        return;
                    }
                    loginService.sendSmsCode(phoneNumber, new SmsListener() {
                        @Override
                        public void onSmsStart() {
                            UiThreadHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    UIUtils.hideSoftInput(getActivity());
                                    getLoadingView().showLoading();
                                }
                            });
                        }

                        @Override
                        public void onSmsSuccess(BaseObject result) {
                            UiThreadHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    showContent();
                                    // The countdown starts only after the send succeeds. A failure
                                    // leaves the view ready for another tap.
                                    startCountdown();
                                }
                            });
                        }

                        @Override
                        public void onSmsFailure(final BaseObject result) {
                            UiThreadHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    showContent();
                                    // The raw result and the error description are turned into a
                                    // hint shown to the user.
                                    String error = ErrorManager.getInstance().getErrorHint(result.getRawResult(),
                                            result.getErrorDescription());
                                    ToastUtils.showLongToast(getContext(), error);
                                }
                            });
                        }
                    });
                    break;
                case R.id.eduyun_submit_btn:
                    UIUtils.hideSoftInput(getActivity());
                    // Submit starts task 2, the privacy check, rather than the code login of task
                    // 0.
                    loadData(2, 2);
                    break;
            }
        }
    };

}
