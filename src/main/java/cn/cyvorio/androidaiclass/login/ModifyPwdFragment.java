/*
 * Takes a new password twice, validates it, submits it through LoginService and stores the
 * encrypted result. The shared textWatcher enables the confirm button once both fields hold more
 * than five characters. A click then runs checkInput, hides the keyboard and calls submitPassword,
 * which calls resetPassword for type 1 and setPasswordWithVcode otherwise. setPasswordListener
 * handles the reply: type 1 only saves the encrypted password to preferences, while other types
 * also write the new password and token into the logged-in user's UserTable row. finish() reports
 * to any OnPasswordSetListener before the screen closes.
 */
package cn.cyvorio.androidaiclass.login;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.cyvorio.androidaiclass.App;
import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.base.UIFragment;
import cn.cyvorio.androidaiclass.login.bean.OnlineForgetPasswordInfo;
import cn.cyvorio.androidaiclass.login.service.LoginService;
import cn.cyvorio.androidaiclass.login.service.SetPasswordListener;
import cn.cyvorio.androidaiclass.utils.DesEncryptUtil;
import cn.cyvorio.androidaiclass.widgets.CleanableEditText;

import com.google.android.material.textfield.TextInputLayout;
import com.solsabex.framework.database.DataBaseManager;
import com.solsabex.framework.error.ErrorManager;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.rc.commons.database.bean.UserItem;
import com.cyvorio.rc.commons.database.tables.UserTable;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.commons.xutils.UiHelper;

import java.util.regex.Pattern;

import org.apache.commons.codec.binary.Base64;

/**
 * 设置新密码
 *
 */
public class ModifyPwdFragment extends UIFragment implements View.OnClickListener {

    /**
     * Taken from the activity in onCreateImpl. submitPassword puts the password on its user-info
     * builder before either request.
     */
    private LoginService loginService;

    private CleanableEditText newPasswordView;
    private CleanableEditText secondPasswordView;

    private View confirmButton;

    /**
     * Read from the type argument. Without arguments it stays 0, which takes the verification-code
     * path in submitPassword and the database branch on success.
     */
    private int type;

    /**
     * A single listener, set by setOnPasswordSetListener; each later call replaces it.
     */
    private OnPasswordSetListener passwordSetListener;

    SetPasswordListener setPasswordListener = new SetPasswordListener() {
        @Override
        public void onSetPasswordStart() {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    getLoadingView().showLoading();
                }
            });
        }

        @Override
        public void onSetPasswordSuccess(final OnlineForgetPasswordInfo info) {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    showContent();
                    // Set to 1 on every successful change, whatever the type.
                    AppPreferences.setIntValue("config_password_safe", 1);
                    // Stored as the sign-in stores it, encrypted, never in plain text.
                    String encryptPassword = new String(Base64.encodeBase64(DesEncryptUtil.encryptDes(newPasswordView.getText().trim())));
                    // Type 1 only saves the encrypted password and closes; the logged-in user
                    // record is not touched.
                    if (type == 1) {
                        AppPreferences.setStringValue("preference_mobile_psw", encryptPassword);
                        BoxLogUtils.logEvent("hzxx991");
                        finish();
                    } else {
                        // Fetches the service again from the activity instead of using the
                        // loginService field; both use the same key.
                        final LoginService passportService = (LoginService) getActivity().
                                getSystemService("com.knownbox.wb.teacher_login_service");
                        // The current user gets the new encrypted password and the server's new
                        // token, both on the stored row and on App.getUserInfo().
                        UserItem userItem = passportService.getLoginUser();
                        userItem.password = encryptPassword;
                        userItem.token = info.token;
                        App.getUserInfo().token = info.token;
                        DataBaseManager dbManager = DataBaseManager.getInstance();
                        // Updates the row whose USERID matches. A result of -1 is treated as
                        // failure: nothing more is stored and the screen stays open, with the
                        // loading view already hidden.
                        int i = dbManager.getTable(UserTable.class).update(userItem,
                                "USERID = ?", new String[]{userItem.userId});
                        if (i != -1) {
                            // This inner post is queued behind the runnable that is running now.
                            // So the preference_mobile_psw write and finish() below run before
                            // current_account gets the token and before the toast shows.
                            UiThreadHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    AppPreferences.setStringValue("current_account",
                                            info.token);
                                    Toast.makeText(getActivity(), "修改成功", Toast.LENGTH_SHORT)
                                            .show();
                                }
                            });
                            // The same encrypted value as encryptPassword, read back from the user
                            // item.
                            AppPreferences.setStringValue("preference_mobile_psw", userItem.password);
                            finish();
                        }
                    }
                }
            });
        }

        @Override
        public void onSetPasswordFailure(final OnlineForgetPasswordInfo passwordInfo) {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    showContent();
                    // Builds the hint with ErrorManager from the failed reply's raw result and
                    // error description.
                    String errorMsg = ErrorManager.getInstance().getErrorHint(passwordInfo.getRawResult(),
                            passwordInfo.getErrorDescription());
                    ToastUtils.showLongToast(getContext(), errorMsg);
                }
            });
        }
    };

    @Override
    public void onCreateImpl(Bundle bundle) {
        super.onCreateImpl(bundle);
        setSlideable(true);
        loginService = (LoginService) getActivity().getSystemService("com.knownbox.wb.teacher_login_service");
        // type is read only when arguments exist.
        if (getArguments() != null) {
           type = getArguments().getInt("type");
        }
    }

    @Override
    public View onCreateViewImpl(Bundle bundle) {
        getTitleBar().setTitle("设置新密码");
        return View.inflate(getActivity(), R.layout.layout_changepwd, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle bundle) {
        super.onViewCreatedImpl(view, bundle);
        confirmButton = view.findViewById(R.id.tv_confirm);
        confirmButton.setOnClickListener(this);

        newPasswordView = view.findViewById(R.id.new_password);
        TextInputLayout newInputLayout = newPasswordView.findViewById(R.id.til_text);
        secondPasswordView = view.findViewById(R.id.secondary_password);
        TextInputLayout secondInputLayout = secondPasswordView.findViewById(R.id.til_text);
        // The hint's 8-20 range matches setMaxLength(20) and the upper bound of the regex in
        // isValidPassword.
        newInputLayout.setHint("新密码（8-20位）");
        newInputLayout.setHintTextAppearance(R.style.label_hint);
        secondInputLayout.setHint("确认新密码");
        secondInputLayout.setHintTextAppearance(R.style.label_hint);
        newPasswordView.addTextChangedListener(textWatcher);
        // Both fields get the same allowed-characters string, password input type and 20-character
        // cap.
        newPasswordView.setDigist("1234567890qwertyuiopasdfghjklzxcvbnm"
                + "QWERTYUIOPASDFGHJKLZXCVBNM");
        newPasswordView.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        newPasswordView.setMaxLength(20);
        secondPasswordView.addTextChangedListener(textWatcher);
        secondPasswordView.setDigist("1234567890qwertyuiopasdfghjklzxcvbnm"
                        + "QWERTYUIOPASDFGHJKLZXCVBNM");
        secondPasswordView.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        secondPasswordView.setMaxLength(20);
        // The button starts disabled, and only textWatcher turns it on.
        setConfirmEnabled(false);
    }

    /**
     * Called only after checkInput passes. The trimmed new password is put on the builder first,
     * because both service calls below take only the listener.
     */
    private void submitPassword() {
        loginService.getRegistUserInfoBuilder().setPassword(newPasswordView.getText().trim());
        if (type == 1) {
            loginService.resetPassword(setPasswordListener);
        } else {
            loginService.setPasswordWithVcode(setPasswordListener);
        }
    }

    private void setConfirmEnabled(boolean isEnabled) {
        confirmButton.setEnabled(isEnabled);
    }

    /**
     * The checks run in order (empty new, invalid new, empty second, invalid second, mismatch) and
     * stop at the first failure, so one click shows at most one toast.
     */
    private boolean checkInput() {
        if (isEmpty(newPasswordView.getEditText())) {
            return false;
        }
        if (!isValidPassword(newPasswordView.getEditText())) {
            return false;
        }

        if (isEmpty(secondPasswordView.getEditText())) {
            return false;
        }
        if (!isValidPassword(secondPasswordView.getEditText())) {
            return false;
        }
        return isPasswordMatch(newPasswordView.getEditText(),
                secondPasswordView.getEditText());
    }

    /**
     * Runs the listener callback on every finish, including both success paths, before the
     * fragment closes.
     */
    @Override
    public void finish() {
        if (passwordSetListener != null) {
            passwordSetListener.onPasswordSet();
        }
        super.finish();
    }

    /**
     * Returns true for empty text, after queuing a shake of the field and a toast.
     */
    private boolean isEmpty(final EditText editText) {
        if (editText.getText().toString().equals("")) {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    UiHelper.shakeView(editText);
                    Toast.makeText(getActivity(), "密码不能为空", Toast.LENGTH_SHORT).show();
                }
            });
            return true;
        }
        return false;
    }

    /**
     * The lookahead rejects text made only of digits, only of letters, or only of the listed
     * symbols. The body allows word characters, hyphen and the listed symbols, 8 to 20 long. For
     * example, 12345678 fails as digits only, abcdefgh fails as letters only, and abc12345 passes
     * with two kinds in 8 characters. The Pattern is compiled again on each call.
     */
    private boolean isValidPassword(final EditText editText) {
        // /^(?!^(\d+|[a-zA-Z]+|[-/:;()$&@".,?!'\[\]{}#%^*+=_\\|~<>€£¥•]+)$)^[\w-/:;()$&@".
        // ,?!'\[\]{}#%^*+=_\\|~<>€£¥•]{8,20}$/
        Pattern pwdPattern = Pattern.compile("(?!^(\\d+|[a-zA-Z]+|[-/:;()$&@\".,?!'\\[\\]{}#%^*+=_\\\\|~<>€£¥•]+)$)^[\\w-/:;()$&@\".,?!'\\[\\]{}#%^*+=_\\\\|~<>€£¥•]{8,20}$");
        // matches() needs the whole text to fit, so anything shorter than 8 or longer than 20
        // characters fails here.
        if(!pwdPattern.matcher(editText.getText()).matches()) {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    UiHelper.shakeView(editText);
                    Toast.makeText(getActivity(), "密码由8-20位字母、数字或符号组成，至少含2种字符", Toast.LENGTH_SHORT).show();
                }
            });
            return false;
        }
        return true;
    }

    /**
     * Compares the full text of both fields. On a mismatch it shows a toast but, unlike the other
     * checks, does not shake a field.
     */
    private boolean isPasswordMatch(EditText original,EditText targer) {
        if (!original.getText().toString().equals(targer.getText().toString())) {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getActivity(), "两次输入密码不一致，请重新输入", Toast.LENGTH_SHORT)
                            .show();
                }
            });
            return false;
        }
        return true;

    }

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
        // Hides the soft keyboard whenever the view is destroyed, however the screen is left.
        UIUtils.hideKeyboard(getActivity());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_confirm) {
            // checkInput shows its own toast when it fails, so nothing else happens here in that
            // case.
            if (checkInput()) {
                UIUtils.hideKeyboard(getActivity());
                submitPassword();
            }
        }
    }

    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Each field needs six or more characters to enable the button, while the regex needs
            // 8. So with 6 or 7 characters a click reaches isValidPassword and shows the
            // password-rule toast.
            if (newPasswordView.getText().length() > 5
                    && secondPasswordView.getText().length() > 5) {
                setConfirmEnabled(true);
            } else {
                setConfirmEnabled(false);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    public void setOnPasswordSetListener(OnPasswordSetListener l) {
        passwordSetListener = l;
    }

    /**
     * Implemented by the caller to learn when this screen closes; it is called from finish().
     */
    public interface OnPasswordSetListener {
        void onPasswordSet();
    }
}
