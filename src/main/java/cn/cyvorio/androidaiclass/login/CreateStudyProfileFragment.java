/*
 * Collects a child's name, gender and grade to register a study profile, then carries the parent
 * through authorization and login. The three inputs share one rule that enables the next-step
 * button, and tapping that button calls loadDefaultData(2). onProcess here builds and posts the
 * registration, and onGet then starts checkAuth. checkAuthListener stores the auth info in a field
 * and, when bound, asks loginService for parent login info. loginUserInfoListener then clears
 * WebView cookies, logs the user into the app, and either opens role selection or notifies the
 * login observer. A failure at either stage restores the content and shows a one-button dialog
 * with the returned message.
 */
package cn.cyvorio.androidaiclass.login;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.base.OnlineServices;
import cn.cyvorio.androidaiclass.base.UIFragment;
import cn.cyvorio.androidaiclass.base.dialog.CommonDialog;
import cn.cyvorio.androidaiclass.login.bean.OnlineCheckAuthInfo;
import cn.cyvorio.androidaiclass.login.bean.OnlineParentLoginInfo;
import cn.cyvorio.androidaiclass.login.service.CheckAuthListener;
import cn.cyvorio.androidaiclass.login.service.LoginService;
import cn.cyvorio.androidaiclass.login.service.LoginUserInfoListener;
import cn.cyvorio.androidaiclass.utils.DialogUtils;
import cn.cyvorio.androidaiclass.widgets.CleanableEditText;
import cn.cyvorio.androidaiclass.widgets.MultiRadioGroup;

import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.rc.commons.xutils.FrameDialog;

public class CreateStudyProfileFragment extends UIFragment implements View.OnClickListener {

    /**
     * 性别1女2男默认0
     */
    private int gender = 0;

    /**
     * 年级1一年级2二年级默认0
     */
    private int grade = 0;

    /**
     * Its text length, together with gender and grade, decides whether the next-step button is
     * enabled, and its trimmed text is sent as the child's name on registration.
     */
    private CleanableEditText childNameInput;

    /**
     * Starts disabled and is enabled only by the shared rule in the three input listeners.
     */
    private View nextStepButton;

    /**
     * Fetched by string key in onCreateImpl and used for checkAuth, loadParentLoginInfo and the
     * login observer.
     */
    private LoginService loginService;

    /**
     * Written in onCheckAuthSuccess and read in onLoginInfoSuccess for hasRole, so the auth check
     * must finish before the parent login info arrives. Within this file that holds, because that
     * request is only issued from onCheckAuthSuccess.
     */
    private OnlineCheckAuthInfo authInfo;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(false);
        loginService = (LoginService) getSystemService("com.knownbox.wb.teacher_login_service");
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        View contentView = View.inflate(getActivity(), R.layout.fragment_create_study_profile,
                null);
        return contentView;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        view.findViewById(R.id.iv_back).setOnClickListener(this);
        nextStepButton = view.findViewById(R.id.tv_next_step);
        nextStepButton.setOnClickListener(this);
        // Stays disabled until a name of at least two characters, a gender and a grade are all
        // chosen.
        nextStepButton.setEnabled(false);

        TextView tvHaveAccount = view.findViewById(R.id.tv_have_student_account);
        // setFlags replaces the paint's existing flags with the underline flag alone rather than
        // adding to them.
        tvHaveAccount.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvHaveAccount.setOnClickListener(this);// 已有学生账号，去绑定

        RadioGroup rgGender = view.findViewById(R.id.rg_gender);
        rgGender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than the two buttons, such as -1 when the group is cleared,
                // leaves gender at its previous value.
                switch (checkedId) {
                    case R.id.rb_female:
                        gender = 1;
                        break;
                    case R.id.rb_male:
                        gender = 2;
                        break;
                }
                // Same rule as in the grade and name listeners. For example, the name "Li" (length
                // 2) with gender 2 and grade 3 enables the button, while a one-character name or
                // any selection still at 0 disables it.
                if (childNameInput.getText().length() > 1 && gender > 0 && grade > 0) {
                    nextStepButton.setEnabled(true);
                } else {
                    nextStepButton.setEnabled(false);
                }
            }
        });

        MultiRadioGroup rgGrade = view.findViewById(R.id.rg_grade);
        rgGrade.setOnCheckedChangeListener(new MultiRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(MultiRadioGroup group, int checkedId) {
                // Maps the six grade buttons to 1 through 6; any other id keeps the previous
                // grade.
                switch (checkedId) {
                    case R.id.rb_grade_1:
                        grade = 1;
                        break;
                    case R.id.rb_grade_2:
                        grade = 2;
                        break;
                    case R.id.rb_grade_3:
                        grade = 3;
                        break;
                    case R.id.rb_grade_4:
                        grade = 4;
                        break;
                    case R.id.rb_grade_5:
                        grade = 5;
                        break;
                    case R.id.rb_grade_6:
                        grade = 6;
                        break;
                }
                if (childNameInput.getText().length() > 1 && gender > 0 && grade > 0) {
                    nextStepButton.setEnabled(true);
                } else {
                    nextStepButton.setEnabled(false);
                }
            }
        });

        childNameInput = view.findViewById(R.id.et_child_name);
        // Caps the name at 10 characters and runs input through the user-name filter, so the
        // enable rule never sees more than 10 characters.
        childNameInput.setMaxLength(10);
        childNameInput.setInputType(InputType.TYPE_CLASS_TEXT);
        childNameInput.addInputFilter(new CleanableEditText.UserNameLoginFilter());
        childNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Re-checks on every edit, so deleting down to one character disables the button
                // again even after gender and grade are set.
                if (childNameInput.getText().length() > 1 && gender > 0 && grade > 0) {
                    nextStepButton.setEnabled(true);
                } else {
                    nextStepButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_have_student_account:
                openBindStudentFragment();
                break;
            case R.id.tv_next_step:
                // onProcess below ignores its type argument, so the 2 does not change what is
                // sent.
                loadDefaultData(2);
                break;
        }
    }

    private void openBindStudentFragment() {
        ParentBindStudentFragment fragment = (ParentBindStudentFragment) newFragment(getContext(),
                ParentBindStudentFragment.class);
        // The bind screen is pushed on top; this fragment is not finished here.
        showFragment(fragment);
    }

    @Override
    public BaseObject onProcess(int type, int pageNo, Object... params) {
        DataAcquirer<BaseObject> acquirer = new DataAcquirer<>();
        // Gender and grade are posted as decimal strings along with the trimmed child name. For
        // example, gender 1 and grade 4 become "1" and "4". The response is parsed into a plain
        // BaseObject.
        String url = OnlineServices.getRegisterStudentUrl();
        return acquirer.post(url, OnlineServices.buildRegisterStudentParams(""+gender, childNameInput.getText().trim(), ""+grade), new BaseObject());
    }

    @Override
    public void onGet(int type, int pageNo, BaseObject result, Object... params) {
        super.onGet(type, pageNo, result, params);
        // The registration result is not inspected here. Auth is checked for the account stored
        // under "current_account" in preferences, and progress comes back through
        // checkAuthListener.
        loginService.checkAuth(AppPreferences.getStringValue("current_account"), checkAuthListener);
    }

    private CheckAuthListener checkAuthListener = new CheckAuthListener() {
        @Override
        public void onCheckAuthStart() {
            // View calls in both listeners go through UiThreadHandler rather than running directly
            // in the callback.
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    getLoadingView().showLoading("正在加载");
                }
            });
        }

        @Override
        public void onCheckAuthSuccess(OnlineCheckAuthInfo authInfo) {
            CreateStudyProfileFragment.this.authInfo = authInfo;
            // When hasBind is false, the loading view is cleared and nothing further happens here.
            if (authInfo.hasBind) {
                // Uses the token from the auth response to fetch parent login info; the outcome
                // arrives in loginUserInfoListener.
                loginService.loadParentLoginInfo(authInfo.token, false, loginUserInfoListener);
            } else {
                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showContent();
                    }
                });
            }
        }

        @Override
        public void onCheckAuthFailure(final String errTips) {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Restores the content view before the error dialog, undoing the loading state
                    // set in onCheckAuthStart.
                    showContent();
                    CommonDialog commonDialog = DialogUtils.showCenterDialog(getActivity(), null,
                            "确认", "", errTips, new DialogUtils.OnDialogButtonClickListener() {
                                @Override
                                public void onButtonClick(FrameDialog dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    // The dialog is shown against this fragment only when the one returned by
                    // showCenterDialog is not already showing.
                    if (!commonDialog.isShown()) {
                        commonDialog.show(CreateStudyProfileFragment.this);
                    }
                }
            });



        }
    };

    private LoginUserInfoListener loginUserInfoListener = new LoginUserInfoListener() {
        @Override
        public void onLoginInfoStart() {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    getLoadingView().showLoading("正在加载");
                }
            });
        }

        @Override
        public void onLoginInfoSuccess(final OnlineParentLoginInfo parentLoginInfo) {
            // 清除WebView的cookie
            try {
                // createInstance must run before CookieSyncManager.getInstance, which otherwise
                // throws. Each step is wrapped so that a cookie failure is only logged and login
                // continues.
                CookieSyncManager.createInstance(getActivity());
            } catch (Throwable e) {
                e.printStackTrace();
            }
            try {
                CookieManager cookieManager = CookieManager.getInstance();
                // Cookie clearing runs on the callback's own thread, before the UI work below is
                // posted.
                cookieManager.removeAllCookie();
                CookieSyncManager.getInstance().sync();
            } catch (Throwable e) {
                e.printStackTrace();
            }

            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    ((BaseApp) BaseApp.getAppContext()).onLogin(getActivity(), parentLoginInfo.userItem.toUserInfo());

                    // With no role in the auth info, the parent picks a role first and the login
                    // observer is not notified here. Otherwise the observer gets the user item at
                    // once.
                    if (!authInfo.hasRole) {//没有角色信息时，先选择家长身份
                        SelectParentRoleFragment fragment = (SelectParentRoleFragment) newFragment(getContext(), SelectParentRoleFragment.class);
                        // The user name is passed under "user_name" only when it is present;
                        // otherwise the role fragment gets no arguments.
                        if (parentLoginInfo.userItem.userName != null) {
                            Bundle bundle=new Bundle();
                            bundle.putString("user_name",parentLoginInfo.userItem.userName);
                            fragment.setArguments(bundle);
                        }
                        showFragment(fragment);
                    } else {
                        loginService.getLoginObserver().notifyLogin(parentLoginInfo.userItem);
                    }
                }
            });
        }

        @Override
        public void onLoginInfoFailure(final String errToast) {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Mirrors the auth failure path: the content is restored and the error message
                    // is shown in a one-button dialog.
                    showContent();
                    CommonDialog commonDialog = DialogUtils.showCenterDialog(getActivity(), null,
                            "确认", "", errToast, new DialogUtils.OnDialogButtonClickListener() {
                                @Override
                                public void onButtonClick(FrameDialog dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    if (!commonDialog.isShown()) {
                        commonDialog.show(CreateStudyProfileFragment.this);
                    }
                }
            });

        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the hardware back key, so it never leaves this screen; the back icon, through
        // finish(), is the way out.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
