/*
 * Verifies the signed-in user by SMS code before letting them change their password. Tapping the
 * status view asks LoginService to send a code to the user's stored mobile number. When the send
 * succeeds, a 60-second AdvanceTimer counts down in that view and blocks further sends until it
 * ends. The confirm view is enabled once four characters are typed, and confirming asks
 * LoginService to check the code. If the check passes, the mobile and code are stored in the
 * service's registration builder, ModifyPwdFragment opens, and this screen closes half a second
 * later. Every service callback posts its view work through UiThreadHandler.
 */
package cn.cyvorio.androidaiclass.userHomepage;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.base.UIFragment;
import cn.cyvorio.androidaiclass.login.ModifyPwdFragment;
import cn.cyvorio.androidaiclass.login.service.CheckVcodeListener;
import cn.cyvorio.androidaiclass.login.service.LoginService;
import cn.cyvorio.androidaiclass.login.service.SmsListener;
import cn.cyvorio.androidaiclass.utils.Utils;

import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.error.ErrorManager;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.rc.commons.widgets.AdvanceTimer;

public class IdentityVerifyFragment extends UIFragment {

    /**
     * Obtained in onCreateImpl. Every send and check request goes through it, so it must be set
     * before any click arrives.
     */
    private LoginService loginService;
    private AdvanceTimer timer;
    /**
     * True from a successful send until stopCountdown runs. While it is true, taps on the status
     * view do not request another code.
     */
    private boolean timing = false;
    private boolean codeExpired = false; // 验证码还没过期
    private TextView phoneNumberView, smsStatusView;
    private EditText smsCodeEdit;
    private View confirmView;

    private String phoneNumber;

    /**
     * The seconds value shown to the user, kept apart from the timer's own downTime. It is reset
     * to 60 on each start and finish and drops by one per tick.
     */
    private int countdown = 60;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
        loginService = (LoginService) getActivity().getSystemService("com.knownbox.wb.teacher_login_service");
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        getTitleBar().setTitle("身份验证");
        return View.inflate(getActivity(), R.layout.fragment_identity_verify, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        bindViews(view);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the timer along with the view, so later ticks no longer write into smsStatusView
        // once the view is gone.
        stopCountdown();
    }

    private void bindViews(View view) {
        phoneNumberView = (TextView) view.findViewById(R.id.tv_phone_number);
        smsCodeEdit = (EditText) view.findViewById(R.id.et_sms_number);
        smsStatusView = (TextView) view.findViewById(R.id.tv_sms_status);
        confirmView = view.findViewById(R.id.tv_confirm);


        smsCodeEdit.addTextChangedListener(textWatcher);
        view.findViewById(R.id.tv_sms_status).setOnClickListener(clickListener);
        confirmView.setOnClickListener(clickListener);
        // The same number is used for both the send request and the check request.
        phoneNumber = Utils.getCurrentUser().mobile;
        if(!TextUtils.isEmpty(phoneNumber)){
            // Masks the middle digits. For 13812345678, substring(0, 3) is 138 and substring(7) is
            // 5678, giving 138****5678. The number needs at least 7 characters or substring
            // throws.
            String phone = String.format("%s****%s", phoneNumber.substring(0, 3), phoneNumber.substring(7));
            phoneNumberView.setText(phone);
        }
    }


    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Recomputed on every edit, so deleting back below four characters disables confirm
            // again.
            updateConfirmButton();

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * 开始倒计时
     */
    private void startCountdown() {
        // Stops any running timer before creating a new one, so only the newest timer drives the
        // status text.
        countdown = 60;
        if (timer != null) {
            timer.stop();
        }
        timer = new AdvanceTimer();
        timer.setTimeChangeListener(timeChangeListener);
        timer.setRemainingSeconds(60);
        timer.start();
        // Set only after start, so the flag turns true only once a send has succeeded.
        timing = true;
    }

    /**
     * 停止倒计时
     */
    private void stopCountdown() {
        if (timer != null) {
            // Cleared before stop, whose onFinish calls this method again.
            AdvanceTimer stopped = timer;
            timer = null;
            stopped.stop();
        }
        timing = false;
    }

    AdvanceTimer.TimeChangeListener timeChangeListener = new AdvanceTimer.TimeChangeListener() {
        @Override
        public void onStart(int downTime) {

        }

        @Override
        public void onTick(int downTime) {
            // Displays the field, not downTime, and the decrement follows the display. The first
            // tick therefore shows 60, the next 59, and so on.
            if (downTime >= 0) {
                showCountdown(countdown);
            }
            countdown--;
        }

        @Override
        public void onFinish(int downTime) {
            // Ending the countdown re-enables the status view and swaps the seconds text for the
            // resend label.
            stopCountdown();
            countdown = 60;
            smsStatusView.setEnabled(true);
            smsStatusView.setText(R.string.login_btn_recode);
            codeExpired = true;
        }
    };

    private void showCountdown(int countdown) {
        // The string resource is used as a format pattern, with the seconds value as its argument.
        smsStatusView.setText(String.format(getString(R.string.text_form_code_time), countdown));
    }

    /**
     * 验证码是否小于4位
     */
    private void updateConfirmButton() {
        int len = smsCodeEdit.getText().toString().length();
        // Only length is checked, not content. "123" leaves confirm disabled and "1234" enables
        // it.
        if (len >= 4) {
            confirmView.setEnabled(true);
        } else {
            confirmView.setEnabled(false);
        }
    }

    /**
     * 验证验证码
     */
    private void verifyCode() {
        String code = smsCodeEdit.getText().toString();
        // Repeats the four-character rule from updateConfirmButton, so the check request is never
        // sent with a shorter code.
        if (code.length() < 4) {
            ToastUtils.showShortToast(getContext(), "请输入正确验证码");
            return;
        }
        loginService.checkVcode(phoneNumber, code,new CheckVcodeListener() {
            @Override
            public void onVcodeCheckStart() {
                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        UIUtils.hideSoftInput(getActivity());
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
                        ToastUtils.showShortToast(getContext(), "验证通过");
                        // The builder keeps the verified mobile and code for the next screen. The
                        // code is read from the field again at this point rather than taken from
                        // the checked value.
                        loginService.getRegistUserInfoBuilder().setMobile(phoneNumber);
                        loginService.getRegistUserInfoBuilder().setVcode(smsCodeEdit.getText().toString());
                        showFragment(ModifyPwdFragment.class,null);
                    }
                });
                // Finishing is posted separately with a 500 ms delay, after the runnable above.
                // ModifyPwdFragment is therefore shown before this fragment closes.
                UiThreadHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 500);
            }

            @Override
            public void onVcodeCheckFailure(BaseObject baseObject) {
                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showContent();
                        // The toast text comes from ErrorManager, built from the failed response's
                        // raw result and error description.
                        String msg = ErrorManager.getInstance().getErrorMessage(baseObject.getRawResult(), baseObject.getErrorDescription());
                        ToastUtils.showShortToast(getContext(), msg);
                    }
                });
            }
        });
    }


    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_sms_status: {
                    // Ignored while a countdown runs, so a code cannot be re-sent before the timer
                    // ends.
                    if (!timing) {
                        requestSmsCode();
                    }
                    break;
                }
                case R.id.tv_confirm:{
                    verifyCode();
                    break;
                }
                default:
                    break;
            }
        }
    };

    private void requestSmsCode() {
        // Callbacks follow the same pattern as in verifyCode. Start hides the keyboard and shows
        // loading. Success hides loading and starts the countdown. Failure hides loading and shows
        // the error toast.
        loginService.sendSmsCode(phoneNumber,new SmsListener() {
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
            public void onSmsSuccess(BaseObject baseObject) {
                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showContent();
                        startCountdown();
                    }
                });
            }

            @Override
            public void onSmsFailure(BaseObject baseObject) {
                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showContent();
                        String msg = ErrorManager.getInstance().getErrorMessage(baseObject.getRawResult(), baseObject.getErrorDescription());
                        ToastUtils.showShortToast(getContext(), msg);
                    }
                });
            }
        });
    }
}
