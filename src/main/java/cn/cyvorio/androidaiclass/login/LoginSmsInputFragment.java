/*
 * Second step of SMS login: it shows where the code was sent, takes a four-digit code and logs in
 * as soon as all four digits are entered, and lets the user request a new code after a countdown.
 * A TimerHelper drives the countdown. Its callbacks write resendState and countdown, and
 * updateResendButton renders both onto the resend button. The phone number, captcha code and
 * captcha requirement come from the arguments set by whoever opens the fragment. The countdown
 * starts when the view is created, and each successful resend starts it again.
 */
package cn.cyvorio.androidaiclass.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.base.AIBaseObject;
import cn.cyvorio.androidaiclass.login.bean.OnlineLoginInfo;
import cn.cyvorio.androidaiclass.login.listener.ActionListener;
import cn.cyvorio.androidaiclass.login.service.LoginService;
import cn.cyvorio.androidaiclass.utils.TimerHelper;
import cn.cyvorio.androidaiclass.widgets.VerifyCodeView;

import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.annotation.SystemService;
import com.solsabex.framework.app.fragment.DialogFragment;
import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.rc.commons.xutils.FrameDialog;

public class LoginSmsInputFragment extends LoginChainFragment {
    @AttachViewId(R.id.tv_tip2)
    private TextView tipText;
    @AttachViewId(R.id.tv_error)
    private TextView errorText;
    @AttachViewId(R.id.codeView)
    private VerifyCodeView verifyCodeView;
    @AttachViewId(R.id.btn_login)
    private Button resendButton;
    @AttachViewId(R.id.iv_back)
    private ImageView backButton;
    @SystemService("com.knownbox.wb.teacher_login_service")
    private LoginService loginService;

    /**
     * 0 while a countdown runs and 1 once it has finished; only state 1 enables the resend button
     * and lets its click through.
     */
    private int resendState = 0;
    /**
     * Whole seconds left, rewritten on every timer tick.
     */
    private int countdown;
    private String phone;
    private String captchaCode;
    private boolean captchaNecessary;
    private TimerHelper timer;

    @Override
    public void onCreateImpl(Bundle args) {
        super.onCreateImpl(args);
        setSlideable(true);
        setStatusTintBarColor(getResources().getColor(R.color.white));
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.fragment_input_sms, null);
    }

    @Override
    public void onViewCreatedImpl(View contentView, Bundle savedInstanceState) {
        super.onViewCreatedImpl(contentView, savedInstanceState);

        // Each timer start clears any typed code and locks resending, each tick refreshes the
        // seconds shown, and finishing unlocks resending.
        timer = new TimerHelper(new TimerHelper.TimerStateChangeListener()  {
            @Override
            public void onStart(int stateId) {
                super.onStart(stateId);
                verifyCodeView.clearInput();
                resendState = 0;
                updateResendButton();
            }

            @Override
            public void onTick(int remainingMs, int periodMs, boolean first, boolean last) {
                super.onTick(remainingMs, periodMs, first, last);
                // Integer division truncates, so 45999 ms remaining shows as 45.
                countdown = remainingMs / 1000;
                updateResendButton();
            }

            @Override
            public void onFinish(int stateId) {
                super.onFinish(stateId);
                resendState = 1;
                updateResendButton();
            }
        }, null);

        // The arguments bundle must be set before the view is created, because all three values
        // are read from it here.
        captchaNecessary = getArguments().getBoolean("params_is_necessity");
        phone = getArguments().getString("params_phone");
        captchaCode = getArguments().getString("params_captcha_code");

        tipText.setText("短信验证码已发送至" + phone);

        verifyCodeView.setInputCompleteListener(new VerifyCodeView.InputCompleteListener() {
            @Override
            public void onInputComplete() {
                // Any length other than four only refreshes the button; exactly four characters
                // triggers a login with the code as the credential and an empty third argument.
                if(verifyCodeView.getTextContent().length() != 4){
                    updateResendButton();

                }else{

                    String channel = loginService.getChannel();

                    // The service channel is forwarded only when it is non-empty and not
                    // XIAOHEKETANG; in every other case an empty channel is sent.
                    if(!TextUtils.isEmpty(channel) && !TextUtils.equals(channel,"XIAOHEKETANG")) {

                        loginService.login(phone, verifyCodeView.getTextContent() + "", "", channel, loginCallback);

                    }else{
                        loginService.login(phone, verifyCodeView.getTextContent() + "", "", "", loginCallback);


                    }

                }
            }

            @Override
            public void onInputChanged() {
                updateResendButton();

            }
        });

        resendButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The state check repeats the enabled rule, so a click during the countdown does
                // nothing.
                if(resendState == 1){
                    // When the earlier step required a captcha, a new one must be solved through
                    // the dialog; otherwise the captcha code passed in the arguments is reused for
                    // the resend.
                    if(captchaNecessary){
                        showCaptchaDialog();
                    }else{
                        loginService.sendSmsCode(phone, captchaCode, smsCallback);
                    }
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Starts the first countdown right away, matching the tip that a code has already been
        // sent.
        timer.start(60000, 0);
    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();

        // Stopping the timer keeps its callbacks from touching this fragment's views after it is
        // destroyed.
        if(null != timer){
            timer.stop();
        }
    }

    /**
     * Example: resendState 0 with countdown 37 shows a disabled button reading 重新获取(37).
     */
    private void updateResendButton(){
        if(resendState == 1){
            resendButton.setEnabled(true);
            resendButton.setText("重新获取");

        }else{
            resendButton.setEnabled(false);
            resendButton.setText("重新获取(" + countdown + ")");
        }
    }

    /**
     * 显示图片验证码弹窗
     */
    public void showCaptchaDialog() {
        // 43 is passed to the dialog factory as given; the dialog receives only the phone number
        // and is shown from this fragment.
        LoginCaptchaCodeDialog dialog = (LoginCaptchaCodeDialog) FrameDialog.createCenterDialog(getActivity(),
                LoginCaptchaCodeDialog.class, 43);
        Bundle bundle = new Bundle();
        bundle.putString("params_phone", "" + phone);
        dialog.setAnimStyle(DialogFragment.AnimStyle.STYLE_DROP);
        dialog.setArguments(bundle);
        dialog.show(this);
    }

    /**
     * Resend callbacks: onStart hides the previous error and clears the input, and a new countdown
     * starts only when the response reports isAvailable(); errors are toasted only when the
     * message is non-empty.
     */
    private ActionListener<AIBaseObject> smsCallback = new ActionListener<AIBaseObject>(){
        @Override
        public void onStart() {
            tipText.setText("短信验证码接收中");
            errorText.setVisibility(View.INVISIBLE);
            verifyCodeView.clearInput();
            updateResendButton();
        }

        @Override
        public boolean onSuccess(AIBaseObject aiBaseObject) {
            if(aiBaseObject.isAvailable()){
                tipText.setText("短信验证码已发送至" + phone);
                timer.start(60000, 0);
            }

            return false;
        }

        @Override
        public void onError(String msg) {
            if(!TextUtils.isEmpty(msg)){
                ToastUtils.showShortToast(getActivity(), msg);
            }
        }
    };

    /**
     * Login callbacks: onSuccess does nothing in this fragment, while an error is toasted when
     * non-empty, written under the code view and followed by clearing the input for a fresh
     * attempt.
     */
    private ActionListener<OnlineLoginInfo> loginCallback = new ActionListener<OnlineLoginInfo>(){
        @Override
        public void onStart() {
            tipText.setText("");
        }

        @Override
        public boolean onSuccess(OnlineLoginInfo response) {
            return false;
        }

        @Override
        public void onError(String msg) {
            if(!TextUtils.isEmpty(msg)){
                ToastUtils.showShortToast(getActivity(), msg);
            }
            errorText.setText(msg);
            verifyCodeView.clearInput();
        }
    };
}
