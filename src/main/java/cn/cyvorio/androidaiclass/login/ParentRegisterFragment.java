/*
 * Runs the parent sign-up screen. It collects a phone number, password and SMS code, and enables
 * submit only when all three pass their length checks and the number was reported free. Each text
 * watcher re-runs updateSubmitState on every edit. A valid phone number starts loadData action 1,
 * and the onProcess, onGet and onFail path sets phoneRegistrable. Tapping the SMS status view
 * sends a code through loginService and starts a 60-second countdown; submit fills the register
 * builder and calls register, and the listener chain then runs checkAuth and either opens the
 * bind-student page or loads login info. Service callbacks touch views only after posting to
 * UiThreadHandler.
 */
package cn.cyvorio.androidaiclass.login;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.base.OnlineServices;
import cn.cyvorio.androidaiclass.base.UIFragment;
import cn.cyvorio.androidaiclass.login.bean.OnlineCheckAuthInfo;
import cn.cyvorio.androidaiclass.login.bean.OnlineCheckMobileInfo;
import cn.cyvorio.androidaiclass.login.bean.OnlineParentLoginInfo;
import cn.cyvorio.androidaiclass.login.bean.OnlineTokenInfo;
import cn.cyvorio.androidaiclass.login.service.CheckAuthListener;
import cn.cyvorio.androidaiclass.login.service.LoginService;
import cn.cyvorio.androidaiclass.login.service.LoginUserInfoListener;
import cn.cyvorio.androidaiclass.login.service.ParentRegisterListener;
import cn.cyvorio.androidaiclass.login.service.SmsListener;
import cn.cyvorio.androidaiclass.web.WebFragment;
import cn.cyvorio.androidaiclass.widgets.ResizeLayout;

import com.solsabex.framework.app.fragment.AnimType;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.error.ErrorManager;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UIUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.rc.commons.widgets.AdvanceTimer;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.commons.xutils.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * description ： 注册Fragment
 */

public class ParentRegisterFragment extends UIFragment {

    /**
     * Set in onCreateImpl; package-private so SaveAgreementRunnable can call checkAuth on it.
     */
    LoginService loginService;
    private View backButton;
    /**
     * Package-private so the register runnables can enable and disable it from outside this class.
     */
    TextView submitButton;

    private EditText phoneNumberEdit;
    private ImageView clearPhoneButton;

    private EditText passwordEdit;
    private ImageView clearPasswordButton;

    private EditText smsCodeEdit;
    private TextView smsStatusView;

    /**
     * True from startCountdown until stopCountdown; while set, taps on the SMS status view are
     * ignored.
     */
    private boolean smsCountingDown = false;
    /**
     * Set when a countdown finishes and never cleared here; it picks which analytics event a later
     * SMS request logs.
     */
    private boolean smsCountdownFinished = false;
    private AdvanceTimer countdownTimer;
    /**
     * Counter shown on screen, kept apart from the timer's own remaining value; decremented on
     * each tick and reset to 60 when a countdown starts or ends.
     */
    private int countdownSeconds = 60;
    /**
     * Result of the latest mobile check. It starts false, becomes true only when the check reports
     * the number is not registered, and drops back to false when the text stops being a phone
     * number or the check fails.
     */
    private boolean phoneRegistrable;

    // 协议
    private View agreementLayout;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
        // The activity supplies the login service by this key; the SMS, register, auth and
        // login-info calls below all go through it.
        loginService = (LoginService) getActivity().getSystemService("com.knownbox.wb.teacher_login_service");
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_parent_register, null);
        return view;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        BoxLogUtils.logEvent("njz0001", null, false);
        backButton = view.findViewById(R.id.login_back_btn);
        submitButton = (TextView) view.findViewById(R.id.register_submit_btn);

        phoneNumberEdit = (EditText) view.findViewById(R.id.et_phone_number);
        clearPhoneButton = (ImageView) view.findViewById(R.id.iv_clear_phone_number);

        passwordEdit = (EditText) view.findViewById(R.id.et_password);
        clearPasswordButton = (ImageView) view.findViewById(R.id.iv_clear_password);

        smsCodeEdit = (EditText) view.findViewById(R.id.et_sms_number);
        smsStatusView = (TextView) view.findViewById(R.id.tv_sms_status);
        smsStatusView.setOnClickListener(clickListener);

        submitButton.setOnClickListener(clickListener);
        clearPhoneButton.setOnClickListener(clickListener);
        clearPasswordButton.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);

        // phoneRegistrable is still false here, so this first call leaves submit disabled.
        updateSubmitState();

        // Each watcher re-evaluates submit state on every edit; the phone watcher can also start
        // the availability check.
        phoneNumberEdit.addTextChangedListener(phoneNumberWatcher);
        smsCodeEdit.addTextChangedListener(smsCodeWatcher);
        passwordEdit.addTextChangedListener(passwordWatcher);

        //协议
        view.findViewById(R.id.tv_service_agreement).setOnClickListener(clickListener);
        view.findViewById(R.id.tv_private_agreement).setOnClickListener(clickListener);

        agreementLayout = view.findViewById(R.id.ll_agreement);

        ResizeLayout rootLayout = (ResizeLayout) view.findViewById(R.id.login_layout);
        // A touch on the background hides the keyboard, and returning true consumes the event.
        rootLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                UIUtils.hideSoftInput(getActivity());
                return true;
            }
        });
        rootLayout.setOnResizeListener(new ResizeLayout.OnResizeListener() {
            @Override
            public void onResize(int w, int h, int oldw, int oldh) {
                // 布局变高时显示协议，变矮时隐藏
                agreementLayout.setVisibility(h > oldh ? View.VISIBLE : View.INVISIBLE);
            }
        });

    }

    @Override
    public void onDestroyImpl() {
        // Releases the timer and clears the counting flag before the base class tears the fragment
        // down.
        stopCountdown();
        super.onDestroyImpl();
    }

    @Override
    public BaseObject onProcess(int action, int taskType, Object... obj) {
        // The URL is built from the field's text at the moment onProcess runs, not from the text
        // when loadData was called.
        String phoneNumber = phoneNumberEdit.getText().toString();
        // Action 1 is the mobile check started by phoneNumberWatcher through loadData(1, 2); any
        // other action goes to the base class.
        if (action == 1) {
            String url = OnlineServices.getCheckMobileUrl(phoneNumber);
            DataAcquirer<OnlineCheckMobileInfo> nameDataAcquirer = new DataAcquirer<>();
            OnlineCheckMobileInfo checkMobileInfo = new OnlineCheckMobileInfo();
            return nameDataAcquirer.acquire(url, checkMobileInfo, -1L);
        }
        return super.onProcess(action, taskType, obj);
    }

    @Override
    public void onGet(int action, int taskType, BaseObject result, Object... obj) {
        super.onGet(action, taskType, result, obj);
        // A number already tied to a parent blocks submit and shows a toast; any other result
        // marks it registrable, and the other fields still decide the button.
        if (action == 1) {
            if (isMobileRegistered(result)) {
                phoneRegistrable = false;
                ToastUtils.showShortToast(getContext(), "该号码已注册");
            } else {
                phoneRegistrable = true;
            }
            updateSubmitState();
        }
    }

    @Override
    public void onFail(int action, int taskType, BaseObject result, Object... obj) {
        // Any failed task restores the content view; a failed mobile check counts as not
        // registrable, so submit stays disabled.
        showContent();
        if (action == 1) {
            phoneRegistrable = false;
            updateSubmitState();
        }
    }

    private boolean isMobileRegistered(BaseObject result) {
        // A result of another type, or a hasParent value other than 1, counts as not registered.
        return result instanceof OnlineCheckMobileInfo && ((OnlineCheckMobileInfo) result).hasParent == 1;
    }

    private void updateSubmitState() {

        // For example, code "1234", an 11-digit number the server reported free and password
        // "abc123" enable submit; a 10-digit number, a 5-character password or a 3-digit code
        // disable it.
        if (smsCodeEdit.getText().toString().length() >= 4 &&
                phoneNumberEdit.getText().toString().length() == 11 &&
                passwordEdit.getText().toString().length() >= 6 &&
                phoneRegistrable) {
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
        }
    }

    private TextWatcher smsCodeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // onTextChanged fires after the new text is in place, so the length checks see the
            // edited value.
            updateSubmitState();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private TextWatcher phoneNumberWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // The clear icon's visibility is decided from the field's text as it was before this
            // change is applied.
            if (!TextUtils.isEmpty(phoneNumberEdit.getText().toString())) {
                clearPhoneButton.setVisibility(View.VISIBLE);
            } else {
                clearPhoneButton.setVisibility(View.GONE);
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Submit is recomputed at once. A phone-number match starts the server check, whose
            // onGet or onFail recomputes it again; any other text clears the flag first. Example:
            // deleting one digit from a valid number disables submit.
            updateSubmitState();
            if (StringUtils.isPhoneNumber(s.toString())) {
                loadData(1, 2);
            } else {
                phoneRegistrable = false;
                updateSubmitState();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private TextWatcher passwordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // As with the phone field, the icon follows the password text from before this edit.
            if (!TextUtils.isEmpty(passwordEdit.getText().toString())) {
                clearPasswordButton.setVisibility(View.VISIBLE);
            } else {
                clearPasswordButton.setVisibility(View.GONE);
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            updateSubmitState();
        }


        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // One listener serves every clickable view wired in onViewCreatedImpl and dispatches
            // on the view id.
            switch (v.getId()) {
                case R.id.iv_clear_phone_number:
                    // Setting the text fires phoneNumberWatcher, which re-evaluates the flag and
                    // submit state.
                    phoneNumberEdit.setText("");
                    break;
                case R.id.iv_clear_password:
                    passwordEdit.setText("");
                    break;
                case R.id.tv_sms_status:
                    // Repeat taps during a running countdown send nothing.
                    if (smsCountingDown) {
                        return;
                    }
                    String phoneNumber = phoneNumberEdit.getText().toString();
                    // Only the length is checked here; a number already registered can still
                    // request a code.
                    if (phoneNumber.length() < 11) {
                        ToastUtils.showShortToast(getContext(), "请输入正确手机号码");
                        return;
                    }
                    BoxLogUtils.logEvent("njz0003", null, false);

                    // Each callback posts to the UI thread before touching views. The countdown
                    // starts only on success, so after a failed send the view can be tapped again
                    // right away.
                    loginService.sendSmsCode(phoneNumber, new SmsListener() {
                        @Override
                        public void onSmsStart() {
                            UiThreadHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    com.cyvorio.base.utils.UIUtils.hideSoftInput(getActivity());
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
                                    String rawResult = result.getRawResult();
                                    String error = ErrorManager.getInstance().getErrorHint(rawResult, result.getErrorDescription());
                                    ToastUtils.showShortToast(getContext(), error);//请求验证码失败
                                }
                            });
                        }
                    });
                    // This runs as soon as sendSmsCode returns, before the send finishes; the flag
                    // separates a resend after a finished countdown from the first request.
                    if (smsCountdownFinished) {
                        BoxLogUtils.logEvent("jz0032", null, false);
                    } else {
                        BoxLogUtils.logEvent("jz0030", null, false);
                    }
                    break;
                case R.id.register_submit_btn:
                    // Lengths are checked again here before registering, apart from the rule that
                    // enables the button.
                    UIUtils.hideSoftInput(getActivity());
                    String phoneNumber2 = phoneNumberEdit.getText().toString(); // 手机号
                    String password = passwordEdit.getText().toString(); // 密码
                    if (phoneNumber2.length() < 11) {
                        ToastUtils.showShortToast(getContext(), "请输入正确手机号码");
                        return;
                    }
                    if (password.length() < 6) {
                        ToastUtils.showShortToast(getContext(), "密码必须大于6位");
                        return;
                    }
                    // register takes only the listener, so the mobile, password and code are
                    // handed over through the service's builder, which must be filled first.
                    loginService.getRegistUserInfoBuilder().setMobile(phoneNumber2).setPassword(password)
                            .setVcode(smsCodeEdit.getText().toString());
                    loginService.register(parentRegisterListener);
                    break;
                case R.id.tv_service_agreement:
                    // WebFragment reads the page from "weburl" and shows "title" in its header.
                    Bundle bundle = new Bundle();
                    bundle.putString("weburl", OnlineServices.getServiceAgreementUrl());
                    bundle.putString("title", "星河学园用户服务协议");
                    showFragment(WebFragment.class, bundle);
                    break;
                case R.id.tv_private_agreement:
                    Bundle privateBundle = new Bundle();
                    privateBundle.putString("weburl", OnlineServices.getPrivacyPolicyUrl());
                    privateBundle.putString("title", "星河学园用户隐私协议");
                    showFragment(WebFragment.class, privateBundle);
                    break;
                case R.id.login_back_btn:
                    BoxLogUtils.logEvent("njz0002", null, false);
                    // The back button and the hardware back key both log the same event and close
                    // the screen.
                    ParentRegisterFragment.this.finish();
                    break;
            }
        }
    };

    /**
     * Registration callbacks are forwarded to the UI thread through small Runnable classes. Start
     * disables submit and shows loading, success stores the agreement flag and starts checkAuth,
     * and failure restores the screen with a toast.
     */
    private ParentRegisterListener parentRegisterListener = new ParentRegisterListener() {
        @Override
        public void onStart() {
            UiThreadHandler.post(new RegisterStartRunnable(ParentRegisterFragment.this));
        }

        @Override
        public void onSuccess(OnlineTokenInfo tokenInfo) {
            UiThreadHandler.post(new SaveAgreementRunnable(ParentRegisterFragment.this, tokenInfo));
        }

        @Override
        public void onFail(String error) {
            UiThreadHandler.post(new ShowLoginErrorRunnable(ParentRegisterFragment.this, error));//注册失败
        }
    };


    /**
     * Runs after registration with the new token. onSuccess opens the bind page on the UI thread.
     */
    CheckAuthListener checkAuthListener = new CheckAuthListener() {
        @Override
        public void onCheckAuthStart() {
            // Submit stays disabled while the auth check runs; only the failure path below turns
            // it back on.
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    submitButton.setEnabled(false);
                }
            });
        }

        @Override
        public void onCheckAuthSuccess(OnlineCheckAuthInfo checkAuthInfo) {
            // With no bound student, the screen moves to account binding. Otherwise the returned
            // token is used to load parent login info, which finishes through
            // loginUserInfoListener.
            if (!checkAuthInfo.hasBind) {
                Bundle bundle = new Bundle();
                // The stored boolean simply mirrors hasSameMobileAccount and tells the bind page
                // whether a matching account exists.
                if (checkAuthInfo.hasSameMobileAccount) { // 有同号码
                    bundle.putBoolean("has_same_student_mobile", true);
                } else {
                    bundle.putBoolean("has_same_student_mobile", false);
                }
                // The bundle is built on the callback thread and captured here. Every fragment is
                // removed before the bind page is shown, so the register screen does not stay in
                // the stack.
                UiThreadHandler.post(() -> {
                    getNavigateActivity().removeAllFragment();
                    BindStudentAccountFragment bindStudentAccountFragment = BaseUIFragment.newFragment(getContext(), BindStudentAccountFragment.class);
                    bindStudentAccountFragment.setArguments(bundle);
                    bindStudentAccountFragment.setAnimationType(AnimType.ANIM_NONE);
                    bindStudentAccountFragment.setParent(getActivity(),null);
                    showFragment(bindStudentAccountFragment);
                });
            } else {
                // No view is changed here; loginUserInfoListener.onLoginInfoStart handles
                // disabling submit.
                loginService.loadParentLoginInfo(checkAuthInfo.token,
                        false,
                        loginUserInfoListener);
            }
        }

        @Override
        public void onCheckAuthFailure(final String error) {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    showContent();
                    // Re-enabling submit lets the user retry after a failed auth check.
                    submitButton.setEnabled(true);
                    ToastUtils.showShortToast(getActivity(), error);
                }
            });
        }
    };

    private LoginUserInfoListener loginUserInfoListener = new LoginUserInfoListener() {
        @Override
        public void onLoginInfoStart() {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    submitButton.setEnabled(false);
                }
            });
        }

        @Override
        public void onLoginInfoSuccess(final OnlineParentLoginInfo info) {

            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    showContent();
                    // Hands the logged-in user to the login observer after the loading view is
                    // cleared.
                    loginService.getLoginObserver().notifyLogin(info.userItem);
                }
            });
            // This registration analytics event runs on the callback thread, not the posted
            // runnable, and is sent only when both info and its userItem are present.
            if (info != null && info.userItem != null) {
                Map<String, String> map = new HashMap<>();
                map.put("userid", info.userItem.userId);
                MobclickAgent.onEvent(getContext(), "__register", map);
            }
        }

        @Override
        public void onLoginInfoFailure(final String error) {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    showContent();
                    // As with auth failure, submit is re-enabled so the user can retry.
                    submitButton.setEnabled(true);
                    ToastUtils.showShortToast(getActivity(), error);
                }
            });
        }
    };


    private void startCountdown() {
        // The counter and the timer both start at 60. Any earlier timer is released first, so only
        // one timer sends ticks to timeChangeListener.
        countdownSeconds = 60;
        if (countdownTimer != null) {
            countdownTimer.release();
        }
        countdownTimer = new AdvanceTimer();
        countdownTimer.setTimeChangeListener(timeChangeListener);
        countdownTimer.setRemainingSeconds(60);
        countdownTimer.start();
        // Set after start so the SMS view ignores taps until onFinish or stopCountdown clears it.
        smsCountingDown = true;
    }

    private void stopCountdown() {
        if (countdownTimer != null) {
            countdownTimer.release();
            countdownTimer = null;
        }
        smsCountingDown = false;
    }

    private void showCountdownText(int remain) {
        // Inserts the number into the localized countdown format string from resources.
        smsStatusView.setText(String.format(getString(R.string.text_form_code_time), remain));
    }

    AdvanceTimer.TimeChangeListener timeChangeListener = new AdvanceTimer.TimeChangeListener() {
        @Override
        public void onStart(int remain) { }

        @Override
        public void onTick(int remain) {
            // The text shows countdownSeconds, not remain, and the counter drops on every tick
            // even when remain is negative. Example: the first tick shows 60 and leaves the
            // counter at 59.
            if (remain >= 0) {
                showCountdownText(countdownSeconds);
            }
            countdownSeconds--;
        }

        @Override
        public void onFinish(int timerId) {
            // Releases the timer, restores the resend label on the SMS view and marks the
            // countdown as finished, so the next request logs the resend event.
            stopCountdown();
            countdownSeconds = 60;
            smsStatusView.setEnabled(true);
            smsStatusView.setText(R.string.login_btn_recode);
            smsCountdownFinished = true;
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event (repeat count 0) is handled and consumed; every other key
        // returns false to the caller.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            BoxLogUtils.logEvent("njz0002", null, false);
            finish();
            return true;
        }
        return false;
    }
}
