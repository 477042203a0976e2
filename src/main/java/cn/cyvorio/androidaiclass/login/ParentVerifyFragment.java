/*
 * Collects a parent's phone number and asks the login service to send an SMS verification code to
 * it, then moves on to the SMS code screen. Each edit copies the text into mobile, shows or hides
 * the clear icon, and enables submit only while StringUtils.isPhoneNumber accepts the text. Submit
 * calls LoginService.sendSmsCode. Its listener callbacks are posted to the UI thread, where they
 * show loading, store the number on the registration builder and open ParentSmsVerifyFragment, or
 * toast the error. The onProcess/onGet/onFail overrides build a separate request that posts the
 * encoded number itself and passes it to the next screen in a bundle.
 */
package cn.cyvorio.androidaiclass.login;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.base.OnlineServices;
import cn.cyvorio.androidaiclass.base.UIFragment;
import cn.cyvorio.androidaiclass.login.service.LoginService;
import cn.cyvorio.androidaiclass.login.service.SmsListener;
import cn.cyvorio.androidaiclass.utils.AESUtils;
import cn.cyvorio.androidaiclass.utils.Utils;

import com.solsabex.framework.app.activity.NavigateActivity;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.bean.KeyValuePair;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.error.ErrorManager;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.rc.commons.xutils.StringUtils;

import java.util.ArrayList;

public class ParentVerifyFragment extends UIFragment {

    private ImageView backButton;
    private TextView submitButton;
    private EditText phoneNumberInput;
    private ImageView clearButton;
    private TextView errorText;
    /**
     * Looked up in onCreateImpl and used only by the submit click, to send the code and to store
     * the number on its registration builder.
     */
    private LoginService loginService;
    /**
     * Mirrors the input text after every change. Only onProcess and onGet read it; the submit
     * click reads the EditText directly.
     */
    private String mobile;

    /**
     * One listener serves the submit, clear and back views and dispatches on the view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.confirm_submit_btn:
                    // Read at click time. The button is enabled only while this exact text passes
                    // isPhoneNumber, because updateSubmitState runs on every edit.
                    String phone = phoneNumberInput.getText().toString();
                    loginService.sendSmsCode(phone, new SmsListener() {
                        @Override
                        public void onSmsStart() {
                            // Each callback posts its view work through UiThreadHandler, so views
                            // and fragment transitions are touched on the UI thread.
                            UiThreadHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    UIUtils.hideSoftInput(getActivity());
                                    getLoadingView().showLoading(getString(R.string.vertify_phone_code));
                                }
                            });
                        }

                        @Override
                        public void onSmsSuccess(BaseObject baseObject) {
                            UiThreadHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // showContent replaces the loading state that onSmsStart
                                    // showed.
                                    showContent();
                                    // The number travels only through the login service's builder.
                                    // The new fragment gets no arguments on this path.
                                    loginService.getRegistUserInfoBuilder().setMobile(phone);
                                    ParentSmsVerifyFragment fragment = BaseUIFragment.newFragment(getContext(), ParentSmsVerifyFragment.class);
                                    showFragment(fragment);
                                }
                            });
                        }

                        @Override
                        public void onSmsFailure(BaseObject baseObject) {
                            UiThreadHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    showContent();
                                    // ErrorManager turns the raw result and description into the
                                    // message shown. The inline errorText stays hidden on this
                                    // path.
                                    String msg = ErrorManager.getInstance().getErrorMessage(baseObject.getRawResult(),
                                            baseObject.getErrorDescription());
                                    ToastUtils.showShortToast(getContext(), msg);
                                }
                            });
                        }
                    });
                    break;
                case R.id.iv_clear_num:
                    phoneNumberInput.setText("");
                    break;
                case R.id.login_back_btn:
                    // The preference flag is set and the session logged out before either branch
                    // runs.
                    AppPreferences.putBoolean("is_show_profile_cartoon_red_point", true);
                    Utils.logout();
                    // When opened from either login fragment, finish returns to it. Otherwise the
                    // activity's fragments are cleared and a new ParentFastLoginFragment is shown.
                    if (getParent() != null && (getParent() instanceof ParentLoginFragment ||
                            getParent() instanceof ParentFastLoginFragment)) {
                        finish();
                    } else {
                        // The cast requires the host activity to be a NavigateActivity; any other
                        // host throws ClassCastException here.
                        NavigateActivity navigateActivity = (NavigateActivity) getActivity();
                        navigateActivity.removeAllFragment();
                        ParentFastLoginFragment fragment = BaseUIFragment.newFragment(getContext(), ParentFastLoginFragment.class);
                        showFragment(fragment);
                    }
                    break;

            }
        }
    };

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(false);
        // The service is fetched from the activity by string key. SelectParentRoleFragment uses
        // the same key, so both screens talk to whatever object the activity returns for it.
        loginService = (LoginService) getActivity().getSystemService("com.knownbox.wb.teacher_login_service");
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.fragment_parent_verify, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        backButton = (ImageView) view.findViewById(R.id.login_back_btn);
        submitButton = (TextView) view.findViewById(R.id.confirm_submit_btn);
        phoneNumberInput = (EditText) view.findViewById(R.id.et_phone_number);
        clearButton = (ImageView) view.findViewById(R.id.iv_clear_num);
        errorText = (TextView) view.findViewById(R.id.tv_show_error);

        // Starts disabled. onTextChanged re-evaluates it on each edit, so it turns on only once a
        // valid number is present.
        submitButton.setEnabled(false);
        submitButton.setOnClickListener(clickListener);
        clearButton.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);
        phoneNumberInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The clear icon is visible only while there is text. Deleting the last digit
                // hides it; typing one digit shows it again.
                if (!TextUtils.isEmpty(phoneNumberInput.getText().toString())) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }

                mobile = phoneNumberInput.getText().toString();
                updateSubmitState();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    public BaseObject onProcess(int i, int i1, Object... objects) {
        // Builds the send-code request from the common parameters plus mobile, encoded with
        // AESUtils.encodeCode, and the token stored under current_account. It posts the request
        // through DataAcquirer and returns the resulting BaseObject.
        String url = OnlineServices.getSendVcodeUrl();
        ArrayList<KeyValuePair> mValuePairs = OnlineServices.getCommonParams();
        mValuePairs.add(new KeyValuePair("mobile", AESUtils.encodeCode(mobile)));
        mValuePairs.add(new KeyValuePair("token", AppPreferences.getString("current_account")));

        BaseObject baseObject = new DataAcquirer<>().post(url, mValuePairs, new BaseObject());
        return baseObject;
    }

    @Override
    public void onGet(int what, int subAction, BaseObject baseObject, Object... obj) {
        super.onGet(what, subAction, baseObject, obj);
        // Unlike the sendSmsCode path, this path hands the number to ParentSmsVerifyFragment as
        // the bundle_args_mobile argument.
        Bundle bundle = new Bundle();
        ParentSmsVerifyFragment fragment = newFragment(getContext(), ParentSmsVerifyFragment.class);
        bundle.putString("bundle_args_mobile", mobile);
        fragment.setArguments(bundle);
        showFragment(fragment);
    }

    @Override
    public void onFail(int what, int subAction, BaseObject baseObject, Object... obj) {
        super.onFail(what, subAction, baseObject, obj);
        // errorText is made visible only here. The next edit hides it again through
        // updateSubmitState.
        setErrorVisible(true);
    }

    private void updateSubmitState() {
        // Every edit hides the error first, so a failure message disappears as soon as the user
        // types.
        setErrorVisible(false);
        if (StringUtils.isPhoneNumber(phoneNumberInput.getText().toString())) {
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the error's layout space, so surrounding views do not move
     * when it toggles.
     */
    private void setErrorVisible(boolean isVisible) {
        if (isVisible) {
            errorText.setVisibility(View.VISIBLE);
        } else {
            errorText.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return true;
    }
}
