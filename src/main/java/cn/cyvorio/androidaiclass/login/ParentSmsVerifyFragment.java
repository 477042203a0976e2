/*
 * Checks the SMS code sent to the number in LoginService's register-info builder. If the server
 * accepts it, the code is stored in that builder and ParentSetPasswordFragment opens, which reads
 * the code back for its own request. A 60-second AdvanceTimer starts as soon as the view is built,
 * and while it runs isCounting blocks resending. A resend goes through LoginService.sendSmsCode
 * and restarts the countdown. A voice code is requested through the load cycle with type 3, which
 * onProcess, onGet and onFail handle; service callbacks post their UI work through
 * UiThreadHandler.
 */
package cn.cyvorio.androidaiclass.login;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.base.OnlineServices;
import cn.cyvorio.androidaiclass.base.UIFragment;
import cn.cyvorio.androidaiclass.login.service.CheckVcodeListener;
import cn.cyvorio.androidaiclass.login.service.LoginService;
import cn.cyvorio.androidaiclass.login.service.SmsListener;
import cn.cyvorio.androidaiclass.utils.ToastUtil;
import cn.cyvorio.androidaiclass.widgets.ResizeLayout;

import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.error.ErrorManager;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.rc.commons.widgets.AdvanceTimer;

/**
 * 家长登陆流程，短信验证页面
 */

public class ParentSmsVerifyFragment extends UIFragment {

    private ResizeLayout loginLayout;
    protected View backButton;
    private EditText smsCodeInput;
    private TextView submitButton;
    private TextView sendSmsButton;
    private TextView phoneNumView;
    private TextView voiceCodeView;

    private LoginService loginService;
    private String mobile;
    private AdvanceTimer timer;
    /**
     * True from startCountdown until stopCountdown; the send label's click handler returns early
     * while it is set.
     */
    private boolean isCounting = false;
    private boolean canResend = false; // 是否可以重新发送验证码
    /**
     * Seconds shown on the send label, counted down by onTick independently of the timer's own
     * remaining value.
     */
    private int countdown = 60;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        this.setSlideable(true);
        // Same shared login service as the set-password screen, so a code stored here is visible
        // there.
        loginService = (LoginService) this.getActivity().getSystemService("com.knownbox.wb.teacher_login_service");
        if (getArguments() != null) {
            this.mobile = getArguments().getString("bundle_args_mobile");
        }
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(this.getActivity(), R.layout.fragment_parent_sms_verify, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        loginLayout = (ResizeLayout) view.findViewById(R.id.login_layout);
        backButton = view.findViewById(R.id.login_back_btn);
        submitButton = (TextView) view.findViewById(R.id.confirm_submit_btn);
        smsCodeInput = (EditText) view.findViewById(R.id.et_sms_number);
        sendSmsButton = (TextView) view.findViewById(R.id.tv_sms_status);

        sendSmsButton.setOnClickListener(clickListener);
        submitButton.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);
        smsCodeInput.addTextChangedListener(smsTextWatcher);

        phoneNumView = (TextView) view.findViewById(R.id.tv_phone_num);
        String phoneNum = loginService.getRegistUserInfoBuilder().getMobile();
        // The phone line is filled only when the builder holds a number; otherwise the layout's
        // default text stays.
        if (phoneNum != null) {
            showSentPhone(phoneNum);
        }
        view.findViewById(R.id.ll_send_voice).setOnClickListener(clickListener);
        view.findViewById(R.id.tv_sms_status).setOnClickListener(clickListener);

        voiceCodeView = (TextView) view.findViewById(R.id.tv_voice_code);
        // Underlines the voice-code link by setting the paint flag; this replaces the paint's
        // existing flags, so anti-aliasing is turned back on next.
        voiceCodeView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        voiceCodeView.getPaint().setAntiAlias(true);

        // The countdown starts as soon as the view exists, on the assumption that a code was just
        // sent before this screen opened.
        startCountdown();
        // Any touch on the background hides the keyboard; returning true consumes the event.
        loginLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                UIUtils.hideSoftInput(ParentSmsVerifyFragment.this.getActivity());
                return true;
            }
        });

        loginLayout.setOnResizeListener(new ResizeLayout.OnResizeListener() {
            @Override
            public void onResize(int w, int h, int oldW, int oldH) {
            }
        });
    }

    @Override
    public BaseObject onProcess(int type, int flag, Object... objects) {
        // Type 3 is the voice-code request for the "forget" purpose, sent as a GET built from the
        // builder's mobile; other types fall through to the base class.
        if (type == 3) {
            String url = OnlineServices.getSendVoiceCodeUrl(loginService.getRegistUserInfoBuilder().getMobile(), "forget");
            return new DataAcquirer<BaseObject>().get(url, new BaseObject());
        }
        return super.onProcess(type, flag, objects);

    }

    @Override
    public void onGet(int type, int id, BaseObject baseObject, Object... objects) {
        super.onGet(type, id, baseObject, objects);
        if (type == 3) { // 发送语音验证码成功
            ToastUtils.showLongToast(getContext(), "发送语音验证码成功");
        }
    }

    /**
     * Only the voice-code failure is handled here: the loading view is cleared and ErrorManager
     * maps the raw result and description to a toast message.
     */
    @Override
    public void onFail(int type, int id, BaseObject baseObject, Object... objects) {
        super.onFail(type, id, baseObject, objects);
        if (type == 3) { // 发送语音验证码失败
            showContent();
            String msg = ErrorManager.getInstance().getErrorMessage(baseObject.getRawResult(), baseObject.getErrorDescription());
            ToastUtils.showLongToast(getContext(), msg);
        }
    }

    private void showSentPhone(String phoneNum) {
        phoneNumView.setText("验证码已发送到手机:" + phoneNum);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.login_back_btn:
                    ParentSmsVerifyFragment.this.finish();
                    break;
                case R.id.confirm_submit_btn:
                    String phoneNum = loginService.getRegistUserInfoBuilder().getMobile();
                    // A null number skips this check; only a non-null number shorter than 11
                    // characters, such as "1380013", is rejected with a toast.
                    if (null != phoneNum && phoneNum.length() < 11) {
                        ToastUtil.showToast("请输入正确手机号");
                        return;
                    }
                    String smsCode = smsCodeInput.getText().toString();
                    // Codes shorter than four characters are rejected here, matching the threshold
                    // in updateSubmitEnabled.
                    if (smsCode.length() < 4) {
                        ToastUtil.showToast("请输入正确验证码");
                        return;
                    }
                    loginService.checkVcode(phoneNum, smsCode, new CheckVcodeListener() {

                        @Override
                        public void onVcodeCheckStart() {
                            UiThreadHandler.post(new Runnable() {

                                @Override
                                public void run() {
                                    UIUtils.hideSoftInput(ParentSmsVerifyFragment.this.getActivity());
                                    getLoadingView().showLoading();
                                }
                            });
                        }

                        @Override
                        public void onVcodeCheckSuccess(BaseObject baseObject) {
                            UiThreadHandler.post(new Runnable() {

                                @Override
                                public void run() {
                                    showContent();
                                    // The code must be stored before opening the next screen,
                                    // because ParentSetPasswordFragment sends it in its request.
                                    loginService.getRegistUserInfoBuilder().setVcode(smsCodeInput.getText().toString());
                                    goToSetPassword();
                                }
                            });
                        }

                        @Override
                        public void onVcodeCheckFailure(final BaseObject baseObject) {
                            UiThreadHandler.post(new Runnable() {

                                @Override
                                public void run() {
                                    showContent();
                                    String msg = ErrorManager.getInstance().getErrorMessage(baseObject.getRawResult(), baseObject.getErrorDescription());
                                    ToastUtils.showLongToast(getContext(), msg);
                                }
                            });
                        }
                    });
                    break;

                case R.id.tv_sms_status:
                    // Ignores taps while a countdown is running, so a new SMS can only be
                    // requested after onFinish or before any countdown.
                    if (ParentSmsVerifyFragment.this.isCounting) {
                        return;
                    }

                    String sendSmsPhoneNum = loginService.getRegistUserInfoBuilder().getMobile();
                    if (null != sendSmsPhoneNum && sendSmsPhoneNum.length() < 11) {
                        ToastUtil.showToast("请输入正确手机号");
                        return;
                    }
                    loginService.sendSmsCode(sendSmsPhoneNum, new SmsListener() {
                        @Override
                        public void onSmsStart() {
                            UiThreadHandler.post(new Runnable() {

                                @Override
                                public void run() {
                                    UIUtils.hideSoftInput(ParentSmsVerifyFragment.this.getActivity());
                                    getLoadingView().showLoading();
                                }
                            });
                        }

                        @Override
                        public void onSmsSuccess(BaseObject baseObject) {
                            UiThreadHandler.post(new Runnable() {

                                @Override
                                public void run() {
                                    // Only a successful send restarts the 60-second countdown; a
                                    // failure leaves the label as it is and shows the error toast.
                                    showContent();
                                    startCountdown();
                                }
                            });
                        }

                        @Override
                        public void onSmsFailure(final BaseObject baseObject) {
                            UiThreadHandler.post(new Runnable() {

                                @Override
                                public void run() {
                                    showContent();
                                    String msg = ErrorManager.getInstance().getErrorMessage(baseObject.getRawResult(), baseObject.getErrorDescription());
                                    ToastUtils.showLongToast(getContext(), msg);
                                }
                            });
                        }
                    });
                    break;

                case R.id.ll_send_voice:
                    // Starts a load with type 3, which is the value onProcess, onGet and onFail
                    // check for the voice-code request.
                    loadData(3, 1);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Resets the displayed value to 60 and releases any running timer before making a new one, so
     * two timers never tick the label at once.
     */
    private void startCountdown() {
        countdown = 60;
        if (timer != null) {
            timer.release();
        }
        timer = new AdvanceTimer();
        timer.setTimeChangeListener(timeChangeListener);
        timer.setRemainingSeconds(60);
        timer.start();
        isCounting = true;
    }

    /**
     * Releasing and nulling the timer lets startCountdown and repeated stops skip a second
     * release; clearing isCounting re-allows sending.
     */
    private void stopCountdown() {
        if (timer != null) {
            timer.release();
            timer = null;
        }
        isCounting = false;
    }

    @Override
    public void onDestroyView() {
        // Stops the timer before the base view teardown so no tick or finish callback updates the
        // label after the view is gone.
        stopCountdown();
        super.onDestroyView();
    }

    private void showCountdown(int countdown) {
        // Fills the seconds into the R.string.text_form_code_time format string.
        sendSmsButton.setText(String.format(getString(R.string.text_form_code_time), countdown));
    }

    private void updateSubmitEnabled() {
        // Example: "123" keeps submit disabled, while "1234" enables it.
        if (smsCodeInput.getText().toString().length() >= 4) {
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
        }
    }

    protected void goToSetPassword() {
        // Opens the set-password step; it relies on the builder already holding the mobile and the
        // code stored in onVcodeCheckSuccess.
        this.showFragment(newFragment(getContext(), ParentSetPasswordFragment.class));
    }

    private TextWatcher smsTextWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            updateSubmitEnabled();
        }
    };

    AdvanceTimer.TimeChangeListener timeChangeListener = new AdvanceTimer.TimeChangeListener() {

        @Override
        public void onStart(int fromSec) {

        }

        // Each tick with a non-negative remainder shows the current countdown and then decrements
        // it, so the first tick shows 60 and the next shows 59.
        @Override
        public void onTick(int remainingSecond) {
            if (remainingSecond >= 0) {
                showCountdown(countdown);
            }
            countdown--;
        }

        // Clears the timer and isCounting, resets the count to 60, turns the label into the resend
        // prompt and enables it so the next tap can request a new code.
        @Override
        public void onFinish(int fromSec) {
            stopCountdown();
            countdown = 60;
            sendSmsButton.setEnabled(true);
            sendSmsButton.setText(R.string.login_btn_recode);
            canResend = true;
        }
    };
}
