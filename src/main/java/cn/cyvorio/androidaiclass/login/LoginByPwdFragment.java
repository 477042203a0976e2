/*
 * Password login step in the login fragment chain; the phone number is pre-filled from the
 * "params_phone" argument. Text watchers on the phone and password fields set the error text and
 * the login button state. Tapping login hides the keyboard and requires the agreement box to be
 * ticked. If it is not, a confirm dialog is shown, and confirming ticks the box and continues.
 * doLogin calls loginService, shows a loading view while it runs and reports errors inline. After
 * success it may offer a password-change dialog when the password does not mix letters and digits.
 * Forgot-password opens ModifyPwdStep1Fragment; SMS login and back simply close this fragment.
 */
package cn.cyvorio.androidaiclass.login;

import android.os.Bundle;
import androidx.annotation.NonNull;
import android.text.Editable;
import android.text.InputType;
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
import cn.cyvorio.androidaiclass.base.OnlineServices;
import cn.cyvorio.androidaiclass.login.bean.OnlineLoginInfo;
import cn.cyvorio.androidaiclass.login.listener.ActionListener;
import cn.cyvorio.androidaiclass.login.service.LoginService;
import cn.cyvorio.androidaiclass.utils.Utils;
import cn.cyvorio.androidaiclass.widgets.AgreementCheckView;
import cn.cyvorio.androidaiclass.widgets.CleanableEditText;

import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.annotation.SystemService;
import com.solsabex.framework.app.fragment.DialogFragment;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.rc.commons.xutils.FrameDialog;

import java.util.regex.Pattern;

public class LoginByPwdFragment extends LoginChainFragment {

    @AttachViewId(R.id.include_phone)
    CleanableEditText phoneInput;

    @AttachViewId(R.id.include_pwd)
    CleanableEditText pwdInput;

    @AttachViewId(R.id.btn_login)
    Button loginButton;

    @AttachViewId(R.id.tv_error)
    TextView errorText;

    @AttachViewId(R.id.tv_forgot_pwd)
    TextView forgotPwdText;


    @AttachViewId(R.id.tv_sms_login)
    TextView smsLoginText;

    @AttachViewId(R.id.iv_back)
    ImageView backImage;

    @AttachViewId(R.id.agreementCheckView)
    AgreementCheckView agreementView;

    /**
     * This service is the only one used for login, and only from doLogin.
     */
    @SystemService("com.knownbox.wb.teacher_login_service")
    private LoginService loginService;

    /**
     * getActivity() is null while the fragment is detached, hence the guard. ADJUST_PAN pans the
     * window instead of resizing it when the keyboard opens.
     */
    private void adjustSoftInputMode() {
        if (getActivity() != null && getActivity().getWindow() != null) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
    }

    @Override
    public void setVisibleToUser(boolean visible) {
        super.setVisibleToUser(visible);
        // The window's soft-input mode belongs to the whole activity, so it is set again on every
        // visibility change as well as in onCreateImpl.
        adjustSoftInputMode();
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.fragment_login_by_pwd, null);
    }

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        this.setSlideable(true);
        //设置白色状态栏
        setStatusTintBarColor(getResources().getColor(R.color.white));
        adjustSoftInputMode();
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);

        // getArguments() must not be null here. A missing phone key gives an empty field.
        String phone = getArguments().getString("params_phone", "");

        pwdInput.setIsShowEye(true);
        pwdInput.setIsShowClean(false);
        pwdInput.setHint("密码");
        pwdInput.setIsShowEye(true);
        // The password accepts only ASCII letters and digits, with at most 18 characters.
        pwdInput.setDigist("1234567890qwertyuiopasdfghjklzxcvbnmQWERTYUIOPASDFGHJKLZXCVBNM");
        pwdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        pwdInput.setMaxLength(18);
        phoneInput.setText(phone);


        // The button starts disabled and only the text watchers below enable it.
        loginButton.setEnabled(false);

        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty phone field skips these checks, so errorText keeps its previous
                // message.
                if (phoneInput.getText().length() > 0) {
                    phoneInput.setIsShowClean(true);
                    // Only the trimmed text's first character is tested. For example, "2138" shows
                    // the invalid-number message.
                    if (!phoneInput.getText().trim().startsWith("1")) {
                        errorText.setText("手机号号码无效");
                        loginButton.setEnabled(false);
                    } else {
                        errorText.setText("");
                        if (phoneInput.getText().length() > 10) {
                            loginButton.setEnabled(true);
                        } else {
                            loginButton.setEnabled(false);
                        }
                    }
                }
                // This runs on every phone change, after whichever branch above was taken.
                updateLoginButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        pwdInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Password edits re-evaluate the same length rule as phone edits.
                updateLoginButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideKeyboard(getActivity());
                // The keyboard is hidden before either path. An unticked agreement diverts to the
                // confirm dialog, which resumes the login itself.
                if (!agreementView.isChecked()) {
                    showConfirmAgreementDialog();
                    return;
                }
                doLogin();
            }
        });

        smsLoginText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching to SMS login closes this fragment, exactly like the back arrow.
                finish();
            }
        });

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        forgotPwdText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openModifyPwdStep1();
            }
        });
        setupAgreementLinks();
    }

    private void showSuggestModifyDialog(OnlineLoginInfo loginInfo, String phone) {
        // The dialog receives the login result and the phone through its arguments, for its own
        // use after login.
        LoginSuggestModifyPwdDialog suggestModifyPwdDialog = (LoginSuggestModifyPwdDialog) FrameDialog.createCenterDialog(
                getActivity(), LoginSuggestModifyPwdDialog.class, 43);
        Bundle bundle = new Bundle();
        bundle.putSerializable("params_login_info", loginInfo);
        bundle.putString("params_phone", phone);
        suggestModifyPwdDialog.setArguments(bundle);
        suggestModifyPwdDialog.setAnimStyle(DialogFragment.AnimStyle.STYLE_SCALE);
        suggestModifyPwdDialog.show(this);
    }

    private void updateLoginButton() {
        // Each field needs at least 3 characters. For example, phone "138" with password "abc"
        // enables the button, while "ab" disables it.
        if (pwdInput.getText().length() > 2 && phoneInput.getText().length() > 2) {
            loginButton.setEnabled(true);
        } else {
            loginButton.setEnabled(false);
        }
    }

    private void openModifyPwdStep1() {
        ModifyPwdStep1Fragment modifyPwdStep1Fragment = (ModifyPwdStep1Fragment) newFragment(getActivity(),
                ModifyPwdStep1Fragment.class);
        // This is the same Bundle object as this fragment's arguments, so the title key is added
        // here too. The phone entry carries over to the next step.
        Bundle bundle = getArguments();
        bundle.putString("params_modify_pwd_title", "忘记密码？");
        modifyPwdStep1Fragment.setArguments(bundle);
        showFragment(modifyPwdStep1Fragment);
    }

    /**
     * Decides after a successful login whether to suggest a stronger password. The pattern is
     * compiled on each call.
     */
    public static boolean containsLetterAndDigit(String str) {
        // matches() needs the whole string to fit one branch. Either some letter comes before
        // some digit, or some digit comes before some letter. For example, "abc123", "12ab" and
        // "1ab1" match, while "123456" does not.
        Pattern pattern = Pattern.compile(".*[a-zA-Z].*[0-9].*|.*[0-9].*[a-zA-Z].*");
        boolean rs = pattern.matcher(str).matches();
        return rs;
    }

    private void setupAgreementLinks() {

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        // The text is 17 characters long. The first phrase spans [0, 8), "和" sits at index 8, and
        // the second phrase spans [9, 17). The hard-coded 8 and 9 must change if the wording
        // changes.
        spannableStringBuilder.append("《用户服务协议》和《用户隐私政策》");

        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.blue));

        ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(getResources().getColor(R.color.blue));

        //为 《用户服务协议》 设上颜色
        spannableStringBuilder.setSpan(foregroundColorSpan, 0, 8, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        //"《用户隐私政策》" 设上颜色
        spannableStringBuilder.setSpan(foregroundColorSpan2, 9, spannableStringBuilder.length(),
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        ClickableSpan serviceLink = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                getUIFragmentHelper().openUrl(OnlineServices.getServiceAgreementUrl());
            }

            // Not calling super leaves the link colour unapplied, so the blue ForegroundColorSpan
            // decides the colour and only the underline is removed.
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };

        ClickableSpan privacyLink = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                getUIFragmentHelper().openUrl(OnlineServices.getPrivacyPolicyUrl());
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        spannableStringBuilder.setSpan(serviceLink, 0, 8, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableStringBuilder.setSpan(privacyLink, 9, spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        // The finished text, with colours and click targets, is passed to the agreement check view
        // for display.
        agreementView.setContent(spannableStringBuilder);
    }

    private void showConfirmAgreementDialog() {
        final LoginConfirmAgreementDialog dialog = (LoginConfirmAgreementDialog) FrameDialog.createCenterDialog(
                getActivity(), LoginConfirmAgreementDialog.class, 30);
        // Confirming dismisses the dialog, ticks the box so later taps skip this dialog, and logs
        // in straight away.
        dialog.setConfirmListener(new LoginConfirmAgreementDialog.ConfirmAgreementListener() {
            @Override
            public void onAgreementConfirmed() {
                dialog.dismiss();
                agreementView.setChecked(true);
                doLogin();
            }
        });
        dialog.setAnimStyle(DialogFragment.AnimStyle.STYLE_SCALE);
        dialog.show(this);
    }

    private void doLogin() {
        // Both values are trimmed and turned into final Strings, because the callback below reads
        // them after the fields may have changed.
        if (phoneInput.getText() == null || pwdInput.getText() == null) return;
        final String phone = "" + phoneInput.getText().trim();
        final String password = "" + pwdInput.getText().trim();
        loginService.login(phone, "", password, "", new ActionListener<OnlineLoginInfo>() {
            @Override
            public void onStart() {
                errorText.setText("");
                // The loading view shown here is hidden again in both onSuccess and onError.
                getLoadingView().showLoading("正在登录");
            }

            @Override
            public boolean onSuccess(OnlineLoginInfo obj) {
                getLoadingView().setVisibility(View.GONE);
                // The preference key is per user and defaults to true, so the suggestion keeps
                // appearing until false is stored for that user. For example, "123456" or "abcdef"
                // with the key unset shows the dialog and returns true, while "abc123" returns
                // false.
                if (!containsLetterAndDigit(password) && AppPreferences.getBoolean("suggest_modify_pwd" + com.cyvorio.rc.commons.xutils.Utils.getCurrentUserId(), true)) {
                    showSuggestModifyDialog(obj, phone);
                    return true;
                }
                return false;
            }

            @Override
            public void onError(String error) {
                getLoadingView().setVisibility(View.GONE);
                // The generic wrong-credentials message is always shown. Any non-empty error text
                // from the service is also shown as a toast.
                errorText.setText("您的账号或密码错误");
                if (!TextUtils.isEmpty(error)) {
                    ToastUtils.showShortToast(getActivity(), error);
                }
            }
        });
    }
}
