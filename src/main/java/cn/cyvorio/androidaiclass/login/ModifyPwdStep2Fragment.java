/*
 * Runs the second step of a password reset: it takes the phone number and SMS code passed in the
 * arguments, collects a new password twice, and submits it. Both password fields are set up in
 * onViewCreatedImpl. The submit button stays disabled until updatePwdState sees at least 8
 * characters in each field, and isValidPassword checks content on focus and on submit. A passing
 * submit calls loginService.modifyPassword, and on its success logs in with the same phone, code
 * and new password. After that login, showSuggestModifyDialog may offer a further change depending
 * on a per-user preference.
 */
package cn.cyvorio.androidaiclass.login;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.base.AIBaseObject;
import cn.cyvorio.androidaiclass.login.bean.OnlineLoginInfo;
import cn.cyvorio.androidaiclass.login.listener.ActionListener;
import cn.cyvorio.androidaiclass.login.service.LoginService;
import cn.cyvorio.androidaiclass.utils.Utils;
import cn.cyvorio.androidaiclass.widgets.CleanableEditText;

import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.annotation.SystemService;
import com.solsabex.framework.app.fragment.DialogFragment;
import com.solsabex.framework.utils.AppPreferences;
import com.cyvorio.rc.commons.xutils.FrameDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ModifyPwdStep2Fragment extends LoginChainFragment {

    @AttachViewId(R.id.include_pwd)
    CleanableEditText pwdInput;

    @AttachViewId(R.id.include_confirm_pwd)
    CleanableEditText confirmPwdInput;

    @AttachViewId(R.id.btn_login)
    Button submitBtn;

    @AttachViewId(R.id.tv_error)
    TextView errorText;

    @AttachViewId(R.id.iv_back)
    ImageView backBtn;

    @SystemService("com.knownbox.wb.teacher_login_service")
    private LoginService loginService;

    /**
     * Read once from the fragment arguments; both phone and smsCode are reused unchanged by
     * modifyPassword and by the chained login.
     */
    private String phone;
    private String smsCode;

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.fragment_modify_pwd_step_2, null);
    }

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);

        setSlideable(true);
        setStatusTintBarColor(getResources().getColor(R.color.white));
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);

        // A missing argument becomes the empty string, not null, so the later service calls always
        // get a String.
        phone = getArguments().getString("params_phone", "");
        smsCode = getArguments().getString("params_sms_code", "");

        // Starts disabled; only updatePwdState turns it on, after both fields reach the minimum
        // length.
        submitBtn.setEnabled(false);

        pwdInput.setHint("请输入8-18位数字和大小写字母");
        pwdInput.setIsShowEye(true);
        // Both fields get the same character set and an 18-character cap, matching the upper bound
        // that isValidPassword accepts.
        pwdInput.setDigist("1234567890qwertyuiopasdfghjklzxcvbnmQWERTYUIOPASDFGHJKLZXCVBNM");
        pwdInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        pwdInput.setMaxLength(18);

        confirmPwdInput.setHint("请重复您设置的新密码");
        confirmPwdInput.setIsShowEye(true);
        confirmPwdInput.setDigist("1234567890qwertyuiopasdfghjklzxcvbnmQWERTYUIOPASDFGHJKLZXCVBNM");
        confirmPwdInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        confirmPwdInput.setMaxLength(18);

        pwdInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Each edit of the first field re-checks the button and clears any shown error;
                // edits in the confirm field re-check the button but leave the error text alone.
                updatePwdState();

                errorText.setText("");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The listener goes on the inner view with id edit_text_edt inside the confirm widget.
        // Moving into the confirm field validates the trimmed first password, and only the first
        // failing check sets a message. For example, "abc12345" has 8 characters but no uppercase
        // letter, so it gets the third message.
        confirmPwdInput.findViewById(R.id.edit_text_edt).setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    String pwd = pwdInput.getText() + "";
                    pwd = pwd.trim();

                    if (pwd.length() < 8) {
                        errorText.setText("您的密码少于8位");
                    } else if (pwd.length() > 18) {
                        errorText.setText("您的密码超过了18位");
                    } else if (!isValidPassword(pwd)) {
                        errorText.setText("您的密码必须包含数字、大写字母和小写字母");
                    }
                }
            }
        });

        confirmPwdInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                updatePwdState();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Utils.hideKeyboard(getActivity());

                // The first password is trimmed before use, and this trimmed value is what
                // modifyPassword and login receive. Both values are compared after trimming.
                final String pwd = (pwdInput.getText() + "").trim();
                final String confirmPwd = confirmPwdInput.getText() + "";
                // A mismatch is reported before any rule check, so two equal but weak passwords
                // reach the second branch, which shows the general 8–18 hint.
                if (!pwd.trim().equals(confirmPwd.trim())) {
                    errorText.setText("密码不一致，请重新输入");
                    return;
                } else if (pwd.trim().length() < 8 || !isValidPassword(pwd.trim()) || pwd.trim().length() > 18) {
                    errorText.setText("请输入8-18位数字和大小写字母");
                    return;
                }

                // The server call runs only after both local checks pass; its errors appear in
                // errorText.
                loginService.modifyPassword(phone, smsCode, pwd, new ActionListener<AIBaseObject>() {
                    @Override
                    public void onStart() {

                        errorText.setText("");
                    }

                    @Override
                    public boolean onSuccess(AIBaseObject aiBaseObject) {

                        // The new password is used to log in straight away, with the same phone
                        // and SMS code and an empty fourth argument.
                        loginService.login(phone, smsCode, pwd, "", new ActionListener<OnlineLoginInfo>() {
                            @Override
                            public void onStart() {

                                errorText.setText("");
                            }

                            @Override
                            public boolean onSuccess(OnlineLoginInfo onlineLoginInfo) {

                                getLoadingView().setVisibility(View.GONE);

                                // The suggestion dialog appears only if the password fails the
                                // rule and the per-user flag "suggest_modify_pwd" plus the current
                                // user id is true, which is its default. In that case onSuccess
                                // returns true; otherwise it returns false.
                                if (!isValidPassword(pwd)
                                        && AppPreferences.getBoolean("suggest_modify_pwd" + com.cyvorio.rc.commons.xutils.Utils.getCurrentUserId(), true)) {
                                    showSuggestModifyDialog(onlineLoginInfo, phone);
                                    return true;
                                } else {
                                    return false;
                                }
                            }

                            @Override
                            public void onError(String s) {

                                errorText.setText(s + "");
                            }
                        });

                        return false;
                    }

                    @Override
                    public void onError(String s) {

                        errorText.setText(s);
                    }
                });

            }
        });

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });
    }

    /**
     * Compares raw, untrimmed lengths and ignores whether the two fields match or meet the content
     * rule. For example, with 8 characters in the first field and 7 in the confirm field, the
     * button stays disabled.
     */
    private void updatePwdState() {

        if (pwdInput.getText().length() < 8
                || confirmPwdInput.getText().length() < 8) {
            submitBtn.setEnabled(false);
        } else {
            submitBtn.setEnabled(true);
        }
    }


    /**
     * The three lookaheads each require at least one digit, one uppercase and one lowercase ASCII
     * letter, and matches() applies .{8,18} to the whole string. "Abc12345" passes, "abcd1234"
     * fails for lack of an uppercase letter, and "Ab1" fails on length. The pattern is compiled
     * again on every call.
     */
    public static boolean isValidPassword(String password) {
        String pattern = "(?=.*[0-9].*)(?=.*[A-Z].*)(?=.*[a-z].*).{8,18}$";

        Pattern r = Pattern.compile(pattern);
        Matcher m = r.matcher(password);

        return m.matches();
    }

    /**
     * Builds a centred LoginSuggestModifyPwdDialog and passes it the login result, which must be
     * Serializable to go into the Bundle, plus the phone. It is shown with a scale animation and
     * this fragment as host.
     */
    private void showSuggestModifyDialog(OnlineLoginInfo loginInfo, String phone) {
        LoginSuggestModifyPwdDialog suggestModifyPwdDialog = (LoginSuggestModifyPwdDialog) FrameDialog.createCenterDialog(
                getActivity(), LoginSuggestModifyPwdDialog.class, 43);

        Bundle args = new Bundle();
        args.putSerializable("params_login_info", loginInfo);
        args.putString("params_phone", phone);
        suggestModifyPwdDialog.setArguments(args);
        suggestModifyPwdDialog.setAnimStyle(DialogFragment.AnimStyle.STYLE_SCALE);
        suggestModifyPwdDialog.show(this);
    }
}
