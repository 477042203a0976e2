/*
 * Sets the new password at the end of the parent forgot-password flow and then logs the parent in.
 * The submit button is enabled only when both inputs hold at least six characters, and a tap goes
 * on only when the two match. onProcess posts the mobile and SMS code held in LoginService's
 * register-info builder together with the encrypted password, and onGet passes the returned token
 * to checkAuth. A successful check loads parent login info after a short delay, while a failed
 * check reuses the login-info failure dialog. On success, cookies are cleared, the app's onLogin
 * runs and SelectParentRoleFragment is shown.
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
import cn.cyvorio.androidaiclass.login.bean.OnlineCheckAuthInfo;
import cn.cyvorio.androidaiclass.login.bean.OnlineParentLoginInfo;
import cn.cyvorio.androidaiclass.login.bean.OnlineSetPasswordResult;
import cn.cyvorio.androidaiclass.login.service.CheckAuthListener;
import cn.cyvorio.androidaiclass.login.service.LoginService;
import cn.cyvorio.androidaiclass.login.service.LoginUserInfoListener;
import cn.cyvorio.androidaiclass.utils.AESUtils;
import cn.cyvorio.androidaiclass.utils.DesEncryptUtil;
import cn.cyvorio.androidaiclass.utils.DialogUtils;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.bean.KeyValuePair;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.rc.commons.xutils.FrameDialog;

import java.util.ArrayList;

import org.apache.commons.codec.binary.Base64;

/**
 * 家长登陆流程，忘记密码中设置新密码
 */

public class ParentSetPasswordFragment extends UIFragment {

    /**
     * Shared login service fetched in onCreateImpl; its register-info builder carries the mobile
     * and the code stored by the SMS verify screen, both read in onProcess.
     */
    private LoginService loginService;
    private ImageView backButton;
    private TextView submitButton;
    private EditText firstPasswordInput;
    private EditText againPasswordInput;
    private TextView errorView;
    private ImageView clearFirstPasswordButton;
    private ImageView clearAgainPasswordButton;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
        // The service is looked up by a custom name through the activity's getSystemService and
        // cast, so it must exist before onProcess or any listener runs.
        loginService = (LoginService) this.getActivity().getSystemService("com.knownbox.wb.teacher_login_service");
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.fragment_parent_set_new_pass, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        backButton = (ImageView) view.findViewById(R.id.login_back_btn);
        submitButton = (TextView) view.findViewById(R.id.confirm_submit_btn);
        firstPasswordInput = (EditText) view.findViewById(R.id.first_password);
        clearFirstPasswordButton = (ImageView) view.findViewById(R.id.iv_clear_first_password);
        againPasswordInput = (EditText) view.findViewById(R.id.again_password);
        clearAgainPasswordButton = (ImageView) view.findViewById(R.id.iv_clear_again_password);
        errorView = (TextView)view.findViewById(R.id.tv_show_error);

        clearFirstPasswordButton.setOnClickListener(clickListener);
        clearAgainPasswordButton.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);
        submitButton.setOnClickListener(clickListener);

        // Each edit updates the clear button and re-runs refreshSubmitButton, which also hides the
        // mismatch error while the user is typing.
        firstPasswordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(firstPasswordInput.getText().toString())) {
                    clearFirstPasswordButton.setVisibility(View.GONE);
                } else {
                    clearFirstPasswordButton.setVisibility(View.VISIBLE);
                }
                refreshSubmitButton();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The clear button shows only while this field has focus and is not empty; losing focus
        // always hides it.
        firstPasswordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (TextUtils.isEmpty(firstPasswordInput.getText().toString())) {
                        clearFirstPasswordButton.setVisibility(View.GONE);
                    } else {
                        clearFirstPasswordButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    clearFirstPasswordButton.setVisibility(View.GONE);
                }
            }
        });

        // Mirrors the first field's watcher, so an edit to either field re-checks both lengths.
        againPasswordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(againPasswordInput.getText().toString())) {
                    clearAgainPasswordButton.setVisibility(View.GONE);
                } else {
                    clearAgainPasswordButton.setVisibility(View.VISIBLE);
                }
                refreshSubmitButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        againPasswordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (TextUtils.isEmpty(againPasswordInput.getText().toString())) {
                        clearAgainPasswordButton.setVisibility(View.GONE);
                    } else {
                        clearAgainPasswordButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    clearAgainPasswordButton.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public BaseObject onProcess(int type, int flag, Object... objects) {
        // onProcess ignores type, so every load in this fragment builds this same request on top
        // of the shared base parameters.
        ArrayList<KeyValuePair> arrayList = OnlineServices.getBaseKeyValuePairs();
        //  手机号
        arrayList.add(new KeyValuePair("mobile", AESUtils.encodeCode(loginService.getRegistUserInfoBuilder().getMobile())));
        //  短信验证码
        arrayList.add(new KeyValuePair("vcode", loginService.getRegistUserInfoBuilder().getVcode()));
        // 密码
        byte[] unCode = DesEncryptUtil.encryptDes(firstPasswordInput.getText().toString().trim());
        // The encrypted bytes become a Base64 string with Apache Commons Codec, since raw cipher
        // bytes cannot go in a form value.
        String enCode = new String(Base64.encodeBase64(unCode));
        arrayList.add(new KeyValuePair("password", enCode));

        return new DataAcquirer<OnlineSetPasswordResult>().post(OnlineServices.getVcodeBindUrl(), arrayList, new OnlineSetPasswordResult());
    }

    @Override
    public void onGet(int type, int flag, BaseObject baseObject, Object... objects) {
        super.onGet(type, flag, baseObject, objects);
        // The cast assumes onGet only ever receives the OnlineSetPasswordResult built in
        // onProcess.
        OnlineSetPasswordResult result = (OnlineSetPasswordResult) baseObject;
        // 拿token登录
        loginService.checkAuth(result.token, checkAuthListener);
    }

    private CheckAuthListener checkAuthListener = new CheckAuthListener() {
        @Override
        public void onCheckAuthStart() {

        }

        // Hides the keyboard, then waits 500 ms before loading login info, using the token from
        // the auth check rather than the one from the password result.
        @Override
        public void onCheckAuthSuccess(OnlineCheckAuthInfo onlineCheckAuthInfo) {
            final OnlineCheckAuthInfo checkAuthInfo = onlineCheckAuthInfo;
            UIUtils.hideSoftInput(ParentSetPasswordFragment.this.getActivity());
            UiThreadHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loginService.loadParentLoginInfo(checkAuthInfo.token, false, loginUserInfoListener);
                }
            }, 500L);
        }

        // An auth failure goes to the login-info failure handler, so both failures re-enable
        // submit and show the same dialog.
        @Override
        public void onCheckAuthFailure(String s) {
            loginUserInfoListener.onLoginInfoFailure(s);
        }
    };

    /**
     * 登录成功后获取用户信息
     */
    private LoginUserInfoListener loginUserInfoListener = new LoginUserInfoListener() {
        @Override
        public void onLoginInfoStart() {
            // Callbacks may arrive off the main thread, so the view changes are posted; submit
            // stays disabled until a failure re-enables it.
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    submitButton.setEnabled(false);
                    getLoadingView().showLoading("正在加载");
                }
            });
        }

        @Override
        public void onLoginInfoSuccess(final OnlineParentLoginInfo onlineLoginInfo) {
            // CookieSyncManager.createInstance must run before its getInstance on the next lines;
            // each step catches Throwable so a cookie error cannot stop the login.
            try {
                CookieSyncManager.createInstance(ParentSetPasswordFragment.this.getActivity());
            } catch (Throwable e) {
                e.printStackTrace();
            }
            try {
                CookieManager.getInstance().removeAllCookie();
                CookieSyncManager.getInstance().sync();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            final OnlineParentLoginInfo parentLoginInfo = onlineLoginInfo;
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    ((BaseApp) BaseApp.getAppContext()).onLogin(getActivity(), parentLoginInfo.userItem.toUserInfo());
                    SelectParentRoleFragment fragment = BaseUIFragment.newFragment(getContext(), SelectParentRoleFragment.class);
                    if (onlineLoginInfo.userItem.userName != null) {
                        Bundle args = new Bundle();
                        args.putString("user_name", onlineLoginInfo.userItem.userName);
                        fragment.setArguments(args);
                    }
                    showFragment(fragment);
                }
            });
        }

        @Override
        public void onLoginInfoFailure(final String msg) {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    submitButton.setEnabled(true);
                    showContent();
                    // Shows the server message with a single confirm button that just dismisses
                    // the dialog; show is skipped when this dialog is already on screen.
                    CommonDialog dialog = DialogUtils.showCenterDialog(getActivity(),
                            null, "确认", "", msg, new DialogUtils.OnDialogButtonClickListener() {
                                @Override
                                public void onButtonClick(FrameDialog frameDialog, int id) {
                                    frameDialog.dismiss();
                                }
                            });
                    if (!dialog.isShown()) {
                        dialog.show(ParentSetPasswordFragment.this);
                    }
                }
            });
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.login_back_btn:
                    ParentSetPasswordFragment.this.finish();
                    break;

                case R.id.confirm_submit_btn:
                    // A mismatch shows the error label and sends nothing; a match hides the
                    // keyboard and starts load type 2.
                    if (passwordsMatch()) {
                        UIUtils.hideSoftInput(ParentSetPasswordFragment.this.getActivity());
                        loadDefaultData(2);
                    }
                    break;

                case R.id.iv_clear_first_password:
                    // Setting empty text fires the TextWatcher, which hides this clear button and
                    // disables submit again.
                    firstPasswordInput.setText("");
                    break;

                case R.id.iv_clear_again_password:
                    againPasswordInput.setText("");
                    break;
            }
        }
    };

    /**
     * 刷新确定按钮状态
     */
    private void refreshSubmitButton() {
        setErrorVisible(false);
        if (firstPasswordInput.getText().length() < 6 || againPasswordInput.getText().length() < 6) {
            submitButton.setEnabled(false);
        } else {
            submitButton.setEnabled(true);
        }
    }

    /**
     * INVISIBLE, not GONE, keeps the label's space in the layout, so showing the error does not
     * shift the other views.
     */
    private void setErrorVisible(boolean visible) {
        if (visible) {
            errorView.setVisibility(View.VISIBLE);
        } else {
            errorView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Both texts must be identical, and on any difference the error label is shown before
     * returning false, so callers need not show it.
     */
    private boolean passwordsMatch() {
        if (firstPasswordInput.getText().length() == againPasswordInput.getText().length()
                && TextUtils.equals(firstPasswordInput.getText(), againPasswordInput.getText())) {
            return true;
        } else {
            setErrorVisible(true);
            return false;
        }
    }
}
