/*
 * Lets a parent bind to a student account by entering a phone number and password, then loads the
 * parent's login data. Text watchers on both fields show or hide each clear button and call
 * refreshSubmitState, which enables submit only for a valid phone number and a password of six or
 * more characters. Submit calls loadData with what 1, the value that onProcess handles by posting
 * the bind request and onGet handles by asking LoginService for the parent login info. The
 * listener's callbacks post their view work to the UI thread: success clears cookies, logs in and
 * opens SelectParentRoleFragment, and failure shows a dialog.
 */
package cn.cyvorio.androidaiclass.login;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.base.OnlineServices;
import cn.cyvorio.androidaiclass.base.UIFragment;
import cn.cyvorio.androidaiclass.base.dialog.CommonDialog;
import cn.cyvorio.androidaiclass.login.bean.OnlineParentLoginInfo;
import cn.cyvorio.androidaiclass.login.service.LoginService;
import cn.cyvorio.androidaiclass.login.service.LoginUserInfoListener;
import cn.cyvorio.androidaiclass.utils.AESUtils;
import cn.cyvorio.androidaiclass.utils.DialogUtils;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.bean.KeyValuePair;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.rc.commons.xutils.FrameDialog;
import com.cyvorio.rc.commons.xutils.StringUtils;

import java.util.ArrayList;

/**
 * 家长端用户关联学生(登录)
 */
public class ParentBindStudentFragment extends UIFragment {

    /**
     * Set in onCreateImpl and used by onGet once the bind request returns.
     */
    private LoginService loginService;

    private ImageView backButton;
    private TextView submitButton;

    private EditText phoneNumberInput;
    private ImageView clearPhoneButton;

    private EditText passwordInput;
    private ImageView clearPasswordButton;

    /**
     * Hidden by every text change through refreshSubmitState.
     */
    private TextView errorText;

    @Override
    public void onCreateImpl(Bundle arguments) {
        super.onCreateImpl(arguments);
        setSlideable(true);
        // Looks the login service up by a custom name through the activity and casts it, so onGet
        // depends on this running first.
        loginService = (LoginService) getActivity().getSystemService("com.knownbox.wb.teacher_login_service");
    }

    @Override
    public View onCreateViewImpl(Bundle arguments) {
        View view = View.inflate(getActivity(), R.layout.fragment_parent_relation, null);
        return view;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        backButton = (ImageView) view.findViewById(R.id.login_back_btn);
        submitButton = (TextView) view.findViewById(R.id.relation_submit_btn);
        errorText = (TextView) view.findViewById(R.id.tv_show_error);

        phoneNumberInput = (EditText) view.findViewById(R.id.et_phone_number);
        clearPhoneButton = (ImageView) view.findViewById(R.id.iv_clear_phone_number);
        passwordInput = (EditText) view.findViewById(R.id.et_password);
        clearPasswordButton = (ImageView) view.findViewById(R.id.iv_clear_password);

        backButton.setOnClickListener(clickListener);
        submitButton.setOnClickListener(clickListener);
        clearPhoneButton.setOnClickListener(clickListener);
        clearPasswordButton.setOnClickListener(clickListener);

        // Both fields start empty, so submit stays disabled until a watcher finds valid input.
        submitButton.setEnabled(false);

        //输入监听
        phoneNumberInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the field itself rather than s; both hold the same text at this point.
                if (!TextUtils.isEmpty(phoneNumberInput.getText().toString())) {
                    clearPhoneButton.setVisibility(View.VISIBLE);
                } else {
                    clearPhoneButton.setVisibility(View.GONE);
                }
                // Rechecks both fields on each edit, so deleting a character can disable submit
                // again.
                refreshSubmitState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //获取焦点监听
        phoneNumberInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Hides the clear button when focus leaves, even if the field still has text.
                if (hasFocus && !TextUtils.isEmpty(phoneNumberInput.getText().toString())) {
                    clearPhoneButton.setVisibility(View.VISIBLE);
                } else {
                    clearPhoneButton.setVisibility(View.GONE);
                }
            }
        });

        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same pattern as the phone field: the clear button appears only while the
                // password is non-empty.
                if (!TextUtils.isEmpty(passwordInput.getText().toString())) {
                    clearPasswordButton.setVisibility(View.VISIBLE);
                } else {
                    clearPasswordButton.setVisibility(View.GONE);
                }
                refreshSubmitState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus always hides the password clear button.
                if (hasFocus && !TextUtils.isEmpty(passwordInput.getText().toString())) {
                    clearPasswordButton.setVisibility(View.VISIBLE);
                } else {
                    clearPasswordButton.setVisibility(View.GONE);
                }
            }
        });
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.login_back_btn:
                    finish();
                    break;
                case R.id.relation_submit_btn:
                    // Uses what 1, the only value onProcess and onGet handle here; requestCode 2
                    // is only passed along.
                    loadData(1, 2);
                    break;
                case R.id.iv_clear_phone_number:
                    // Clearing the text fires the phone TextWatcher, which hides this button and
                    // disables submit.
                    phoneNumberInput.setText("");
                    break;
                case R.id.iv_clear_password:
                    // Fires the password TextWatcher, so submit is disabled again because the
                    // length drops to 0.
                    passwordInput.setText("");
                    break;
            }
        }
    };


    /**
     * 刷新提交按钮的状态
     */
    private void refreshSubmitState() {
        setErrorVisible(false);
        // Checks only the password length: "12345" keeps submit disabled, while "123456" enables
        // it if the phone number also passes.
        if (StringUtils.isPhoneNumber(phoneNumberInput.getText().toString()) && passwordInput.getText().length() >= 6) {
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
        }
    }

    /**
     * 设置报错信息是否显示
     *
     * @param show
     */
    private void setErrorVisible(boolean show) {
        if (show) {
            errorText.setVisibility(View.VISIBLE);
        } else {
            // Uses INVISIBLE rather than GONE, so the error line keeps its space and the layout
            // does not shift.
            errorText.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public BaseObject onProcess(int what, int requestCode, Object... params) {
        if (what == 1) {
            // Starts from the shared base parameters and adds the two form fields.
            ArrayList<KeyValuePair> pairs = OnlineServices.getBaseKeyValuePairs();
            // The phone number is passed through AESUtils.encodeCode before it is sent.
            pairs.add(new KeyValuePair("mobile", AESUtils.encodeCode(phoneNumberInput.getText().toString())));
            pairs.add(new KeyValuePair("password", passwordInput.getText().toString()));
            // Returns the parsed result to the framework, which then calls onGet with the same
            // what.
            return new DataAcquirer<BaseObject>().post(OnlineServices.getPasswordBindUrl(), pairs,
                    new BaseObject());
        }
        // Any other what is left to the base class.
        return super.onProcess(what, requestCode, params);
    }

    @Override
    public void onGet(int what, int requestCode, BaseObject result, Object... params) {
        // The base class runs first, before the login-info request starts.
        super.onGet(what, requestCode, result, params);
        if (what == 1) {//关联成功，同步登录信息
            // Uses the account stored under "current_account", not the number typed in the form.
            loginService.loadParentLoginInfo(AppPreferences.getStringValue("current_account"), false, loginUserInfoListener);
        }
    }

    private LoginUserInfoListener loginUserInfoListener = new LoginUserInfoListener() {

        @Override
        public void onLoginInfoStart() {
            // The service may call back on any thread, so view changes are posted to the UI
            // thread.
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Disabling submit blocks a second bind while the login info loads.
                    submitButton.setEnabled(false);
                    getLoadingView().showLoading("正在加载");
                }
            });
        }

        @Override
        public void onLoginInfoSuccess(final OnlineParentLoginInfo onlineLoginInfo) {
            //登录成功, 清除所有Cookie, 存储登录数据
            try {
                // Has its own try block, so a failure here still lets the cookie removal below be
                // attempted.
                CookieSyncManager.createInstance(getActivity());
            } catch (Throwable e) {
                e.printStackTrace();
            }

            try {
                // Runs on the callback's thread, before the UI work is posted.
                CookieManager.getInstance().removeAllCookie();
                CookieSyncManager.getInstance().sync();
            } catch (Throwable e) {
                e.printStackTrace();
            }

            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Hides the keyboard before switching to the next fragment.
                    UIUtils.hideSoftInput(getActivity());
                    ((BaseApp) BaseApp.getAppContext()).onLogin(getActivity(), onlineLoginInfo.userItem.toUserInfo());
                    SelectParentRoleFragment successFragment = BaseUIFragment.newFragment(getContext(), SelectParentRoleFragment.class);
                    // Adds arguments only when userName is non-null; otherwise the next fragment
                    // gets none.
                    if (onlineLoginInfo.userItem.userName != null) {
                        Bundle b = new Bundle();
                        b.putString("user_name", onlineLoginInfo.userItem.userName);
                        successFragment.setArguments(b);
                    }
                    showFragment(successFragment);
                }
            });
        }

        @Override
        public void onLoginInfoFailure(final String message) {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Re-enables submit so the user can retry without editing the fields.
                    submitButton.setEnabled(true);
                    // Replaces the loading view shown in onLoginInfoStart.
                    showContent();
                    CommonDialog dialog = DialogUtils.showCenterDialog(getActivity(), null, "确认", "", message,
                            new DialogUtils.OnDialogButtonClickListener() {
                                @Override
                                public void onButtonClick(FrameDialog dialog, int which) {
                                    // The dialog's only button simply dismisses it.
                                    dialog.dismiss();
                                }
                            });
                    // Shows the dialog only if DialogUtils has not already shown it, so it is not
                    // shown twice.
                    if (!dialog.isShown()) {
                        dialog.show(ParentBindStudentFragment.this);
                    }
                }
            });
        }
    };
}
