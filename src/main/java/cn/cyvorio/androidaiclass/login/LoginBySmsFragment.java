/*
 * Runs the SMS-login entry screen. The user types a phone number and must accept the service
 * agreement and privacy policy. The screen then sends the user either to an image-captcha dialog
 * or straight to the SMS-code input screen. A tap on login hides the keyboard and goes through the
 * agreement dialog when the box is unticked. It then calls checkCaptchaNecessity, which asks
 * LoginService whether a captcha is needed; if none is needed, it requests the SMS code itself
 * with an empty captcha. The typed number goes to each next screen or dialog under "params_phone".
 * When LoginService reports a pending value, the same screen is relabeled for binding instead of
 * login.
 */
package cn.cyvorio.androidaiclass.login;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.base.AIBaseObject;
import com.solsabex.live.base.AIUser;
import cn.cyvorio.androidaiclass.base.AIUserTable;
import cn.cyvorio.androidaiclass.base.OnlineServices;
import cn.cyvorio.androidaiclass.login.bean.OnlineCaptchaNecessityInfo;
import cn.cyvorio.androidaiclass.login.listener.ActionListener;
import cn.cyvorio.androidaiclass.login.service.LoginService;
import cn.cyvorio.androidaiclass.utils.Consts;
import cn.cyvorio.androidaiclass.utils.Utils;
import cn.cyvorio.androidaiclass.widgets.AgreementCheckView;
import cn.cyvorio.androidaiclass.widgets.CleanableEditText;

import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.annotation.SystemService;
import com.solsabex.framework.app.fragment.DialogFragment;
import com.solsabex.framework.database.DataBaseManager;
import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.rc.commons.xutils.FrameDialog;
import com.cyvorio.rc.commons.xutils.StringUtils;

public class LoginBySmsFragment extends LoginChainFragment {

    @AttachViewId(R.id.tv_pwd_login)
    private TextView pwdLoginText;

    @AttachViewId(R.id.include_phone)
    CleanableEditText phoneEditText;

    @AttachViewId(R.id.tv_error)
    TextView errorText;

    @AttachViewId(R.id.tv_bottom_2)
    TextView serviceAgreementText;    // 用户服务协议

    @AttachViewId(R.id.tv_bottom_3)
    TextView privacyPolicyText;    // 用户隐私政策

    @AttachViewId(R.id.btn_login)
    Button loginButton;

    @AttachViewId(R.id.iv_back)
    ImageView backButton;

    @AttachViewId(R.id.agreementCheckView)
    AgreementCheckView agreementCheckView;  // 协议勾选

    @SystemService("com.knownbox.wb.teacher_login_service")
    private LoginService loginService;
    /**
     * Holds what getPendingToken returned; the code only tests it for emptiness, which decides
     * whether the screen shows its binding labels.
     */
    private String boundPhone;


    /**
     * Makes the soft keyboard pan the host window's content rather than resize it; the null checks
     * skip this while the fragment has no activity or window.
     */
    private void applyAdjustPanMode(){
        if(getActivity()!=null&&getActivity().getWindow()!=null){
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
    }

    @Override
    public void setVisibleToUser(boolean isVisibleToUser){
        super.setVisibleToUser(isVisibleToUser);
        // Reapplied on every visibility change, so pan mode is back in force whenever this screen
        // is shown again, not only at creation.
        applyAdjustPanMode();
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_login_by_sms, null);
        return view;
    }

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
        applyAdjustPanMode();
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // A user row found for the stored token means someone is already logged in. The phone is
        // prefilled and login enabled directly, because the text watcher is attached only
        // afterwards and so never sees this setText.
        String token = Utils.getUserToken();
        AIUser user = DataBaseManager.getInstance().getTable(AIUserTable.class).getUserByToken(token);
        if (user != null) {
            // 如果已登录, 填写手机号
            phoneEditText.setText(user.phone);
            loginButton.setEnabled(true);
        }
        phoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Validation runs on every edit, and this first block decides the error text. At
                // exactly 11 characters, a number not starting with "1" gets the invalid-number
                // message and any other number clears it. The clear icon is turned on at 11 and is
                // not turned off here when the length drops.
                if (phoneEditText.getText().length() == 11) {
                    phoneEditText.setIsShowClean(true);
                    if (!phoneEditText.getText().trim().startsWith("1")) {
                        errorText.setText("手机号号码无效");
                        loginButton.setEnabled(false);
                    } else {
                        errorText.setText("");
                        loginButton.setEnabled(true);
                    }
                } else {
                    errorText.setText("");
                    loginButton.setEnabled(false);
                }

                // The button's final state comes from this second check, which overrides whatever
                // the first block set. The button is enabled only for 11 characters that
                // StringUtils.isPhoneNumber accepts. For example, "1" followed by ten digits
                // enables it if isPhoneNumber agrees, while 10 characters disable it.
                if(phoneEditText.getText().length() == 11
                    && StringUtils.isPhoneNumber(phoneEditText.getText().toString())) {
                    loginButton.setEnabled(true);
                } else {
                    loginButton.setEnabled(false);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideKeyboard(getActivity());
                // An unticked agreement box stops here; the confirm dialog ticks it and continues
                // the same flow, so the user need not tap login again.
                if(!agreementCheckView.isChecked()) {
                    showConfirmAgreementDialog();
                    return;
                }
                checkCaptchaNecessity();
            }
        });
        pwdLoginText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideKeyboard(getActivity());
                jumpToPwdLogin();
            }
        });
        // Underlines the two standalone agreement labels through their paint flags.
        serviceAgreementText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        privacyPolicyText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        serviceAgreementText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built from the URL map entry plus the shared query string; these labels use
                // Consts.UrlConfig, while the spans in setAgreementContent use OnlineServices' own
                // URL getters.
                String url = Consts.UrlConfig.urlMap.get("servicePolicy") + OnlineServices.getCommonUrlQuery();
                getUIFragmentHelper().openUrl(url);
            }
        });
        privacyPolicyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = Consts.UrlConfig.urlMap.get("privacyPolicy") + OnlineServices.getCommonUrlQuery();
                getUIFragmentHelper().openUrl(url);
            }
        });

        // A non-empty pending value switches the screen to binding mode. It sets a new title and
        // bottom prefix, hides the description and the password-login link, and relabels the
        // button.
        boundPhone = loginService.getPendingToken();
        if(!TextUtils.isEmpty(boundPhone)){
            ((TextView)view.findViewById(R.id.tv_top_title)).setText("手机验证码绑定");
            ((TextView)view.findViewById(R.id.tv_bottom_1)).setText("绑定即代表同意");
            view.findViewById(R.id.tv_top_desc).setVisibility(View.GONE);
            view.findViewById(R.id.tv_pwd_login).setVisibility(View.GONE);
            loginButton.setText("绑定");

        }

        setAgreementContent();
    }

    /**
     * Opens the password-login screen, passing the current text under "params_phone"; the + ""
     * turns it into a String.
     */
    private void jumpToPwdLogin() {
        LoginByPwdFragment fragment = (LoginByPwdFragment) newFragment(getActivity(), LoginByPwdFragment.class);
        Bundle bundle = new Bundle();
        bundle.putString("params_phone", phoneEditText.getText() + "");
        fragment.setArguments(bundle);
        showFragment(fragment);
    }

    /**
     * Opens the SMS-code input screen with the phone under "params_phone"; reached only after the
     * code was requested without a captcha.
     */
    private void jumpToSmsInput() {
        LoginSmsInputFragment smsInputFragment = (LoginSmsInputFragment) newFragment(getActivity(), LoginSmsInputFragment.class);
        Bundle bundle = new Bundle();
        bundle.putString("params_phone", phoneEditText.getText() + "");
        smsInputFragment.setArguments(bundle);
        showFragment(smsInputFragment);
    }

    /**
     * 显示图形验证码弹框
     */
    public void showCaptchaDialog() {
        // Shown when the service says a captcha is required; the dialog receives the phone and
        // requests the SMS code itself once the captcha is entered.
        LoginCaptchaCodeDialog captchaDialog = (LoginCaptchaCodeDialog) FrameDialog.createCenterDialog(getActivity(),
                LoginCaptchaCodeDialog.class, 43);
        Bundle bundle = new Bundle();
        bundle.putString("params_phone", phoneEditText.getText() + "");
        captchaDialog.setAnimStyle(DialogFragment.AnimStyle.STYLE_DROP);
        captchaDialog.setArguments(bundle);
        captchaDialog.show(this);
    }

    /**
     * 设置协议内容
     */
    private void setAgreementContent() {
        // Builds the agreement sentence with two coloured, clickable titles. The first bracketed
        // title is 8 characters at indices 0–7, so the first spans cover [0, 8). The joining
        // character sits at 8, and the second spans run from 9 to the end.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("《用户服务协议》和《用户隐私政策》");
        ForegroundColorSpan span1 = new ForegroundColorSpan(getResources().getColor(R.color.blue));
        ForegroundColorSpan span2 = new ForegroundColorSpan(getResources().getColor(R.color.blue));
        // 变色
        builder.setSpan(span1, 0, 8, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        builder.setSpan(span2, 9, builder.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        // 点击
        ClickableSpan span3 = new ClickableSpan() {
            @Override
            public void onClick(View v) {
                getUIFragmentHelper().openUrl(OnlineServices.getUserAgreementUrl());
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan span4 = new ClickableSpan() {
            @Override
            public void onClick(View v) {
                getUIFragmentHelper().openUrl(OnlineServices.getPrivacyPolicyUrl());
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        // The click spans reuse the colour spans' ranges. Their updateDrawState only turns the
        // underline off, without the default link styling, so the titles keep the blue from the
        // ForegroundColorSpans.
        builder.setSpan(span3, 0, 8, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        builder.setSpan(span4, 9, builder.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        agreementCheckView.setContent(builder);
    }

    /**
     * 显示协议确认弹框
     */
    private void showConfirmAgreementDialog() {
        // Confirming dismisses the dialog, ticks the agreement box and resumes
        // checkCaptchaNecessity, so one confirmation both records consent and sends the request.
        final LoginConfirmAgreementDialog confirmAgreementDialog = (LoginConfirmAgreementDialog) FrameDialog.createCenterDialog(
                getActivity(), LoginConfirmAgreementDialog.class, 30);
        confirmAgreementDialog.setConfirmListener(new LoginConfirmAgreementDialog.ConfirmAgreementListener() {
            @Override
            public void onAgreementConfirmed() {
                confirmAgreementDialog.dismiss();
                agreementCheckView.setChecked(true);
                checkCaptchaNecessity();
            }
        });
        confirmAgreementDialog.setAnimStyle(DialogFragment.AnimStyle.STYLE_SCALE);
        confirmAgreementDialog.show(this);
    }

    /**
     * 检验图形验证码是否必要
     */
    private void checkCaptchaNecessity() {
        // Returns quietly when the field yields no text. Otherwise the number captured here is
        // reused by the nested SMS request, so edits made while the request runs do not change
        // which number is sent.
        if(phoneEditText.getText() == null)
            return;
        final String phone = phoneEditText.getText();
        loginService.checkCaptchaNecessity(phone, new ActionListener<OnlineCaptchaNecessityInfo>() {
            @Override
            public boolean onSuccess(OnlineCaptchaNecessityInfo data) {
                // True hands over to the captcha dialog. False requests the code at once with an
                // empty captcha string and opens the code-input screen only after that request
                // succeeds. A failure at either step shows the service message as a toast.
                if(data.necessity) {
                    showCaptchaDialog();
                } else {
                    loginService.sendSmsCode(phone, "", new ActionListener<AIBaseObject>() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public boolean onSuccess(AIBaseObject object) {
                            jumpToSmsInput();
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

            @Override
            public void onStart() {

            }
        });
    }
}
