/*
 * First step of the parent password reset: it collects a phone number and asks the login service
 * to send an SMS code to it. The submit button is enabled only while the field holds exactly 11
 * characters, and the clear icon follows whether the field will be non-empty after each edit. When
 * the send succeeds, the number is stored on the login service's shared registration builder and
 * the SMS verification fragment opens; when it fails, an error toast appears. Each service
 * callback re-posts its work to the UI thread, and both the back button and the back key finish
 * this fragment.
 */
package cn.cyvorio.androidaiclass.login.parentForgetPwd;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.base.UIFragment;
import cn.cyvorio.androidaiclass.login.service.LoginService;
import cn.cyvorio.androidaiclass.login.service.SmsListener;
import cn.cyvorio.androidaiclass.utils.ToastUtil;
import cn.cyvorio.androidaiclass.widgets.ResizeLayout;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.error.ErrorManager;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;

import java.util.HashMap;

/**
 * 修改密码第一步，输入手机号。
 */

public class ParentForgetPasswordFragment extends UIFragment {
    private View backButton;
    private TextView updateSubmitButton;
    private ImageView clearPhoneButton;
    private EditText phoneInput;
    private ResizeLayout resizeLayout;

    private int step = 1;
    /**
     * Looked up by name from the activity's system services in onCreateImpl; the submit handler
     * calls it with no null check.
     */
    private LoginService loginService;
    private boolean loadingFlag = false;
    private boolean tempFlag = false;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        this.setSlideable(true);
        loginService = (LoginService) getActivity().getSystemService("com.knownbox.wb.teacher_login_service");
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.fragment_parent_forget_pass, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        BoxLogUtils.logEvent("njz0007", null, false);
        resizeLayout = view.findViewById(R.id.login_layout);
        backButton = view.findViewById(R.id.login_back_btn);
        updateSubmitButton = view.findViewById(R.id.confirm_submit_btn);
        phoneInput = view.findViewById(R.id.et_phone_number);
        clearPhoneButton = view.findViewById(R.id.iv_clear_num);

        // One shared listener handles all three buttons and dispatches on view id.
        updateSubmitButton.setOnClickListener(buttonClickListener);
        clearPhoneButton.setOnClickListener(buttonClickListener);
        backButton.setOnClickListener(buttonClickListener);

        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Uses the length the text will have after this edit: current length minus removed
                // plus inserted. Clearing a 3-character number gives 3 - 3 + 0 = 0 and hides the
                // icon; typing the first digit into an empty field gives 0 - 0 + 1 = 1 and shows
                // it.
                if (s.length() - count + after > 0) {
                    clearPhoneButton.setVisibility(View.VISIBLE);
                } else {
                    clearPhoneButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every change, so the button state follows the current text.
                updateSubmitState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        resizeLayout.setOnResizeListener(new ResizeLayout.OnResizeListener() {
            @Override
            public void onResize(int w, int h, int oldw, int oldh) {

            }
        });
        // Any touch on the background layout hides the soft keyboard, and returning true consumes
        // the touch.
        resizeLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                UIUtils.hideSoftInput(getActivity());
                return true;
            }
        });
    }

    private void updateSubmitState() {
        // Only exactly 11 characters enables the button; both 10 and 12 disable it.
        if (phoneInput.getText().toString().length() == 11) {
            updateSubmitButton.setEnabled(true);
        } else {
            updateSubmitButton.setEnabled(false);
        }
    }

    private void goToSmsVerify() {
        // Created through the framework factory and pushed with showFragment, so it opens on top
        // of this fragment.
        ParentForgetPwdSmsVerifyFragment pwdSmsVerifyFragment = (ParentForgetPwdSmsVerifyFragment) BaseUIFragment.newFragment(getContext(), ParentForgetPwdSmsVerifyFragment.class);
        showFragment(pwdSmsVerifyFragment);
    }

    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.login_back_btn:
                    BoxLogUtils.logEvent("njz0009", null, false);
                    finish();
                    break;
                case R.id.iv_clear_num:
                    phoneInput.setText("");
                    break;
                case R.id.confirm_submit_btn:
                    BoxLogUtils.logEvent("njz0008", null, false);
                    final String phone = phoneInput.getText().toString();

                    // A number shorter than 11 characters only shows a toast and sends nothing.
                    if (phone.length() < 11) {
                        ToastUtil.showToast("请输入正确手机号码");
                        return;
                    }
                    // Each callback posts its work through UiThreadHandler, so the loading view,
                    // toasts and navigation run on the UI thread.
                    loginService.sendSmsCode(phone, new SmsListener() {
                        @Override
                        public void onSmsStart() {
                            UiThreadHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The keyboard is hidden before the loading overlay appears.
                                    UIUtils.hideSoftInput(getActivity());
                                    getLoadingView().showLoading(getString(R.string.vertify_phone_code));
                                }
                            });
                        }

                        @Override
                        public void onSmsSuccess(final BaseObject baseObject) {
                            UiThreadHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    showContent();
                                    // The number is kept on the service's shared registration
                                    // builder before navigating. The set-password step later adds
                                    // the password to the same builder and then calls
                                    // setPasswordWithVcode, which takes no phone argument.
                                    loginService.getRegistUserInfoBuilder().setMobile(phone);
                                    goToSmsVerify();
                                    HashMap<String, String> params = new HashMap<String, String>();
                                    // The same event is logged with status 1 here and with status
                                    // 0 on failure.
                                    params.put("status", "1");
                                    BoxLogUtils.logEvent("hzxx1005", params, true);
                                }
                            });
                        }

                        @Override
                        public void onSmsFailure(final BaseObject baseObject) {
                            UiThreadHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    showContent();
                                    // ErrorManager turns the raw result and the error description
                                    // into the hint that is shown; false is passed as the toast's
                                    // result flag.
                                    ToastUtil.showResultToast(ErrorManager.getInstance().getErrorHint(baseObject.getRawResult(), baseObject.getErrorDescription()), false);
                                    HashMap<String, String> params = new HashMap<String, String>();
                                    params.put("status", "0");
                                    BoxLogUtils.logEvent("hzxx1005", params, true);
                                }
                            });
                        }
                    });

                    break;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 acts only on the first press of a held key. Returning true marks
        // that press as handled; every other key returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            BoxLogUtils.logEvent("njz0009", null, false);
            finish();
            return true;
        }
        return false;
    }
}
