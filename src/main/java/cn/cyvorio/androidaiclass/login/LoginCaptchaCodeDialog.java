/*
 * Shows an image captcha for the phone passed in "params_phone" and turns a completed
 * four-character entry into an SMS-code request that carries the captcha. The captcha is fetched
 * when the view is created, and again on a tap of the image or after a rejected code. Every fetch
 * goes through captchaListener, which owns the single decoded bitmap and recycles it before each
 * new fetch and on destroy. A successful request either opens the SMS-code input screen or
 * notifies ActionUtils, depending on targetType, and then dismisses the dialog.
 */
package cn.cyvorio.androidaiclass.login;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.base.AIBaseObject;
import cn.cyvorio.androidaiclass.login.bean.OnlineCaptchaInfo;
import cn.cyvorio.androidaiclass.login.listener.ActionListener;
import cn.cyvorio.androidaiclass.login.service.LoginService;
import cn.cyvorio.androidaiclass.utils.ActionUtils;
import cn.cyvorio.androidaiclass.utils.Utils;
import cn.cyvorio.androidaiclass.widgets.VerifyCodeView;

import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.annotation.SystemService;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.utils.ImageFetcher;

public class LoginCaptchaCodeDialog extends LoginChainDialog {

    @AttachViewId(R.id.iv_pic)
    private ImageView captchaImage;    // 图形验证码

    @AttachViewId(R.id.iv_close)
    private ImageView closeButton;

    @AttachViewId(R.id.codeView)
    private VerifyCodeView codeInputView;

    @AttachViewId(R.id.tv_error)
    private TextView errorText;

    /**
     * The only bitmap in use; replaced on each successful fetch and recycled in onStart and
     * onDestroyImpl.
     */
    private Bitmap captchaBitmap = null;
    private String phone;

    /**
     * 1 means a successful request opens the SMS-code input screen; any other value calls
     * ActionUtils.notifyCaptchaVerified instead. LoginBySmsFragment never sets it, so it stays 1
     * on that path.
     */
    public int targetType = 1;

    @SystemService("com.knownbox.wb.teacher_login_service")
    private LoginService loginService;

    /**
     * 获取图形验证码
     */
    private void loadCaptcha(ActionListener actionListener) {
        loginService.fetchCaptcha(phone, actionListener);
    }


    ActionListener captchaListener = new ActionListener<OnlineCaptchaInfo>() {
        @Override
        public void onStart() {
            // The image is hidden before the old bitmap is recycled, since Android throws if a
            // view draws a recycled bitmap.
            captchaImage.setVisibility(View.INVISIBLE);
            if (captchaBitmap != null && !captchaBitmap.isRecycled()) {
                captchaBitmap.recycle();
            }
        }

        @Override
        public boolean onSuccess(OnlineCaptchaInfo data) {
            captchaImage.setVisibility(View.VISIBLE);
            captchaBitmap = Utils.decodeCaptchaBitmap(data.captcha);
            captchaImage.setImageBitmap(captchaBitmap);
            return false;
        }

        @Override
        public void onError(String msg)
        {
            captchaImage.setVisibility(View.VISIBLE);
            // On failure the image is shown again with the error drawable in its place; tapping it
            // still triggers a new fetch.
            ImageFetcher.getInstance().display("", captchaImage, R.drawable.error_10002_title);

        }
    };


    @Override
    public View onCreateView() {
        View view = View.inflate(getActivityIn(), R.layout.dialog_login_captcha_code, null);
        return view;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // Must be read before the first fetch, which sends this phone.
        phone = getArguments().getString("params_phone");
        loadCaptcha(captchaListener);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        captchaImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCaptcha(captchaListener);
            }
        });
        codeInputView.setInputCompleteListener(new VerifyCodeView.InputCompleteListener() {
            @Override
            public void onInputComplete() {
                // Any length other than four is ignored, so nothing is sent for partial input.
                if (codeInputView.getTextContent().length() != 4) {
                    return;
                }
                loginService.sendSmsCode(phone, codeInputView.getTextContent(), new ActionListener<AIBaseObject>() {

                    @Override
                    public boolean onSuccess(AIBaseObject data) {
                        // jumpToSmsInput runs before dismiss and reads the typed captcha from the
                        // input view to forward it.
                        if (targetType == 1)
                            jumpToSmsInput();
                        else
                            ActionUtils.notifyCaptchaVerified(LoginCaptchaCodeDialog.this);
                        LoginCaptchaCodeDialog.this.dismiss();
                        return false;
                    }

                    @Override
                    public void onError(String msg)
                    {
                        // An empty message falls back to the default wrong-code text, and the
                        // error line clears after 1000 ms. The input is emptied and a fresh
                        // captcha fetched, so the next attempt uses a new image.
                        if(TextUtils.isEmpty(msg)) {
                            errorText.setText("验证码错误，请重新输入");
                        } else {
                            errorText.setText("" + msg);
                        }
                        errorText.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                errorText.setText("");
                            }
                        }, 1000);
                        codeInputView.clearInput();
                        loadCaptcha(captchaListener);
                    }

                    @Override
                    public void onStart() {

                    }


                });
            }

            @Override
            public void onInputCleared() {

            }
        });
    }

    private void jumpToSmsInput() {
        LogUtil.error("mingyu", "jumpToSmsInput.......");
        LoginSmsInputFragment smsInputFragment = (LoginSmsInputFragment) newFragment(getActivity(), LoginSmsInputFragment.class);
        Bundle bundle = new Bundle();
        // Tells the SMS input screen a captcha was required, and passes the phone and the
        // four-character code with it.
        bundle.putBoolean("params_is_necessity", true); // 发送验证码时携带图形验证码
        bundle.putString("params_phone", phone);
        bundle.putString("params_captcha_code", codeInputView.getTextContent());
        smsInputFragment.setArguments(bundle);
        showFragment(smsInputFragment);
    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        // Frees the last decoded bitmap after super's teardown, unless onStart already recycled
        // it.
        if (captchaBitmap != null && !captchaBitmap.isRecycled()) {
            captchaBitmap.recycle();
        }
    }

    @Override
    public Class<? extends BaseUIFragment<?>>[] getFriendsTags(Bundle arguments) {
        // Returns a single-entry array naming ModifyPwdStep1Fragment to the base class's
        // getFriendsTags hook.
        return new Class[]{ModifyPwdStep1Fragment.class};
    }
}
