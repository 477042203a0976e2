/*
 * First step of changing a password: the user enters a phone number, fetches an SMS code and
 * submits it for server verification before moving on. Fetching first asks the login service
 * whether a captcha is needed. If so, a captcha dialog takes over; otherwise the SMS is sent
 * directly and a countdown starts on success. One TimerHelper and the fields timerState, countdown
 * and canFetchSms hold the fetch state, and updateButtons renders them, together with the input
 * lengths, onto the next button and the fetch label. A successful verification passes the phone
 * and code to the second step.
 */
package cn.cyvorio.androidaiclass.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.base.AIBaseObject;
import cn.cyvorio.androidaiclass.login.bean.OnlineCaptchaNecessityInfo;
import cn.cyvorio.androidaiclass.login.listener.ActionListener;
import cn.cyvorio.androidaiclass.login.service.LoginService;
import cn.cyvorio.androidaiclass.utils.TimerHelper;
import cn.cyvorio.androidaiclass.utils.Utils;
import cn.cyvorio.androidaiclass.widgets.CleanableEditText;

import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.annotation.SystemService;
import com.solsabex.framework.app.fragment.DialogFragment;
import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.rc.commons.xutils.FrameDialog;

/**
 * 修改密码第一步，输入手机号、短信验证码
 */
public class ModifyPwdStep1Fragment extends LoginChainFragment {

    @AttachViewId(R.id.include_phone)
    CleanableEditText phoneEdit;
    @AttachViewId(R.id.include_sms_code)
    CleanableEditText smsCodeEdit;
    @AttachViewId(R.id.btn_next_step)
    Button nextButton;
    @AttachViewId(R.id.tv_error)
    TextView errorText;
    @AttachViewId(R.id.tv_fetch_sms_code)
    TextView fetchCodeText;
    @AttachViewId(R.id.iv_back)
    ImageView backButton;
    @AttachViewId(R.id.tv_title)
    private TextView titleText;

    @SystemService("com.knownbox.wb.teacher_login_service")
    private LoginService loginService;

    private String title;
    /**
     * 0 while a countdown runs and 1 after it finishes; it only matters once canFetchSms is false.
     */
    private int timerState = 0;
    private int countdown;
    /**
     * True until the first countdown starts and never set back, so the label reads 获取验证码 only
     * before any code has been sent.
     */
    private boolean canFetchSms = true;
    /**
     * Built when the field is initialised, but its callbacks touch bound views, so it must only be
     * started after onViewCreatedImpl; each start clears the code field and locks fetching.
     */
    private TimerHelper timer = new TimerHelper(new TimerHelper.TimerStateChangeListener()  {
        @Override
        public void onStart(int stateId) {
            super.onStart(stateId);
            smsCodeEdit.setText("");
            timerState = 0;
            canFetchSms = false;
            updateButtons();
        }

        @Override
        public void onTick(int remainingMs, int periodMs, boolean first, boolean last) {
            super.onTick(remainingMs, periodMs, first, last);
            // Integer seconds, for example 9500 ms left shows as 9s.
            countdown = remainingMs / 1000;
            updateButtons();
        }

        @Override
        public void onFinish(int stateId) {
            super.onFinish(stateId);
            timerState = 1;
            updateButtons();
        }
    }, null);

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.fragment_modify_pwd_step_1, null);
    }

    @Override
    public void onCreateImpl(Bundle args){
        super.onCreateImpl(args);
        setSlideable(true);
        setStatusTintBarColor(getResources().getColor(R.color.white));
    }

    @Override
    public void onViewCreatedImpl(View contentView, Bundle savedInstanceState){
        super.onViewCreatedImpl(contentView, savedInstanceState);
        String phone = getArguments().getString("params_phone", "");
        // Falls back to 修改密码 when no title was passed.
        title = getArguments().getString("params_modify_pwd_title", "修改密码");

        titleText.setText(title);

        smsCodeEdit.setIsShowEye(false);
        smsCodeEdit.setIsShowClean(false);
        phoneEdit.setText(phone);
        // Starts disabled; updateButtons re-evaluates it on every text change in either field.
        nextButton.setEnabled(false);
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                updateButtons();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        smsCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                updateButtons();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        fetchCodeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String phone = "" + phoneEdit.getText().trim();
                // Numbers shorter than 11 characters or not starting with "1" are
                // rejected here. Anything else goes on to the captcha check.
                if(phone.length() < 11 || !phone.startsWith("1")){
                    ToastUtils.showShortToast(getActivity(), "请输入正确的手机号");
                    return;
                }

                // The server decides per phone number whether a captcha must be solved before an
                // SMS is sent.
                loginService.checkCaptchaNecessity(phone, new ActionListener<OnlineCaptchaNecessityInfo>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public boolean onSuccess(OnlineCaptchaNecessityInfo onlineCaptchaNecessityInfo) {
                        if(onlineCaptchaNecessityInfo.necessity){
                            // This branch sends no SMS itself; apart from a successful direct
                            // send, the only place in this class that starts the countdown is
                            // onFriendsDataChange.
                            showCaptchaDialog();

                        }else{
                            // An empty captcha string is sent because none was required.
                            loginService.sendSmsCode(phone, "", new ActionListener<AIBaseObject>() {
                                @Override
                                public void onStart() {
                                    Utils.hideKeyboard(getActivity());
                                    errorText.setText("");
                                }

                                @Override
                                public boolean onSuccess(AIBaseObject aiBaseObject) {
                                    // The countdown starts only after the send succeeds, so a
                                    // failed send leaves the fetch state unchanged.
                                    timer.start(60000, 0);
                                    return false;
                                }

                                @Override
                                public void onError(String msg) {
                                    ToastUtils.showShortToast(getActivity(), msg);
                                }
                            });
                        }
                        return false;
                    }

                    @Override
                    public void onError(String msg) {
                        ToastUtils.showShortToast(getActivity(), msg);
                    }
                });
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                Utils.hideKeyboard(getActivity());

                // The trimmed values are both verified and passed to step 2, so the next step
                // receives exactly what the server accepted.
                final String phone = "" + phoneEdit.getText().trim();
                final String smsCode = "" + smsCodeEdit.getText().trim();

                loginService.verifySmsCode(phone, smsCode, new ActionListener<AIBaseObject>() {
                    @Override
                    public void onStart() {
                        errorText.setText("");
                    }

                    @Override
                    public boolean onSuccess(AIBaseObject aiBaseObject) {
                        // Only a successful verification moves on; errors stay on this screen in
                        // errorText.
                        navigateToStep2(phone, smsCode);
                        return false;
                    }

                    @Override
                    public void onError(String msg) {
                        errorText.setText(msg);
                    }
                });
            }
        });

        backButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onFriendsDataChange(Intent intent) {
        super.onFriendsDataChange(intent);

        timer.start(60000, 0);
    }

    public void showCaptchaDialog() {
        LoginCaptchaCodeDialog dialog = (LoginCaptchaCodeDialog) FrameDialog.createCenterDialog(getActivity(), LoginCaptchaCodeDialog.class, 43);
        // targetType and 43 are passed to the dialog as given; the phone is taken from the field
        // without trimming.
        dialog.targetType = 2;
        Bundle bundle = new Bundle();
        bundle.putString("params_phone", "" + phoneEdit.getText());
        dialog.setAnimStyle(DialogFragment.AnimStyle.STYLE_DROP);
        dialog.setArguments(bundle);
        dialog.show(this);
    }

    private void navigateToStep2(String phone, String smsCode){
        // Step 2 gets a new bundle holding only the phone and SMS code, so the title argument is
        // not carried forward.
        ModifyPwdStep2Fragment fragment = (ModifyPwdStep2Fragment) newFragment(getActivity(), ModifyPwdStep2Fragment.class);
        Bundle bundle = new Bundle();
        bundle.putString("params_phone", phone);
        bundle.putString("params_sms_code", smsCode);

        fragment.setArguments(bundle);
        showFragment(fragment);
    }

    private void updateButtons(){
        // Example: an 11-character phone with a 4-character code enables next, while a
        // 10-character phone disables both next and fetch.
        if(smsCodeEdit.getText().length() > 3 && phoneEdit.getText().length() > 10){
            nextButton.setEnabled(true);
        }else{
            nextButton.setEnabled(false);
        }

        // Fetch is enabled only with a long enough phone and while no countdown is running.
        fetchCodeText.setEnabled(phoneEdit.getText().length() > 10 && (canFetchSms || timerState == 1));
        // Label precedence: before any fetch it shows 获取验证码, during a countdown it shows the
        // seconds such as 42s in a separate colour, and after the countdown it shows 重新获取.
        if(canFetchSms){
            fetchCodeText.setText("获取验证码");
            fetchCodeText.setTextColor(0xFF43A5F4);

        }else if(timerState == 0){
            fetchCodeText.setText(countdown + "s");
            fetchCodeText.setTextColor(0xFFF86E73);

        }else{
            fetchCodeText.setText("重新获取");
            fetchCodeText.setTextColor(0xFF43A5F4);
        }
    }
}
