/*
 * Shows a parent the choices for binding a student account and, on the direct-bind path, logs the
 * parent in. The has_same_student_mobile argument decides which buttons appear: either direct-bind
 * plus bind-other, or a single go-bind button. The bind-other and go-bind buttons both open
 * ParentBindStudentFragment. Direct bind starts request type 1, which onProcess posts to the bind
 * URL; onGet then runs an auth check, and a bound account goes on to load parent login info. That
 * load clears cookies, logs in through the app, then either opens role selection or notifies the
 * login observer. The listeners share checkAuthInfo and post their UI work through
 * UiThreadHandler.
 */
package cn.cyvorio.androidaiclass.login;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.base.OnlineServices;
import cn.cyvorio.androidaiclass.base.dialog.CommonDialog;
import cn.cyvorio.androidaiclass.login.bean.OnlineCheckAuthInfo;
import cn.cyvorio.androidaiclass.login.bean.OnlineParentLoginInfo;
import cn.cyvorio.androidaiclass.login.service.CheckAuthListener;
import cn.cyvorio.androidaiclass.login.service.LoginService;
import cn.cyvorio.androidaiclass.login.service.LoginUserInfoListener;
import cn.cyvorio.androidaiclass.utils.DialogUtils;

import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.bean.KeyValuePair;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.rc.commons.xutils.CommonUIFragmentHelper;
import com.cyvorio.rc.commons.xutils.FrameDialog;

import java.util.ArrayList;

public class BindStudentAccountFragment extends BaseUIFragment<CommonUIFragmentHelper> {

    @AttachViewId(R.id.back_btn)
    private ImageView backButton;

    @AttachViewId(R.id.tv_go_bind_stu)
    private TextView goBindStuButton;

    @AttachViewId(R.id.tv_bind_stu_direct)
    private TextView bindStuDirectButton;

    @AttachViewId(R.id.tv_bind_other_stu)
    private TextView bindOtherStuButton;

    @AttachViewId(R.id.tv_bind_stu_desc)
    private TextView bindStuDescText;


    /**
     * Read once from the arguments in onCreateImpl and used only when the view is built. It stays
     * false when there are no arguments or the key is absent, because Bundle.getBoolean defaults
     * to false.
     */
    private boolean hasSameStudentMobile;


    @Override
    public void onCreateImpl(Bundle bundle) {
        super.onCreateImpl(bundle);
        setSlideable(false);
        // Must be set before any direct-bind click, because onGet and both listeners call
        // loginService. The field itself is declared further down the class.
        loginService = (LoginService) getActivity().getSystemService("com.knownbox.wb.teacher_login_service");

        Bundle arguments = getArguments();
        if(arguments != null) {
            hasSameStudentMobile = arguments.getBoolean("has_same_student_mobile");
        }
    }

    @Override
    public View onCreateViewImpl(Bundle bundle) {
        return View.inflate(getContext(), R.layout.layout_bind_account_fragment, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle bundle) {
        super.onViewCreatedImpl(view, bundle);
        UIUtils.hideSoftInput(getActivity());
        // setFlags replaces the paint's whole flag set, so the underline flag is the only one left
        // on this text.
        bindOtherStuButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        // The two branches are exclusive: either direct bind and bind-other are shown, or go-bind
        // alone is shown. Listeners are attached only to the buttons that are visible.
        if(hasSameStudentMobile) {
            bindOtherStuButton.setVisibility(View.VISIBLE);
            bindStuDirectButton.setVisibility(View.VISIBLE);
            bindStuDirectButton.setOnClickListener(clickListener);
            bindOtherStuButton.setOnClickListener(clickListener);

            goBindStuButton.setVisibility(View.GONE);

            bindStuDescText.setText(R.string.has_register_stu_account);
        } else {
            bindOtherStuButton.setVisibility(View.GONE);
            bindStuDirectButton.setVisibility(View.GONE);
            goBindStuButton.setVisibility(View.VISIBLE);
            goBindStuButton.setOnClickListener(clickListener);

            bindStuDescText.setText(R.string.has_not_bind_stu_account);
        }


        // The back listener is attached in both cases; the click handler checks getParent() again
        // before finishing.
        if(getParent() != null) {
            backButton.setVisibility(View.VISIBLE);
        } else {
            backButton.setVisibility(View.GONE);
        }
        backButton.setOnClickListener(clickListener);
    }

    @Override
    public BaseObject onProcess(int type, int what, Object... params) {
        // Type 1 is the only request this fragment starts, from the direct-bind click; the value
        // of what is ignored here. Any other type goes to the superclass.
        if (type == 1) {
            ArrayList<KeyValuePair> pairs = OnlineServices.getBaseKeyValuePairs();
            BaseObject baseObject = new DataAcquirer<>().post(OnlineServices.getBindUrl(), pairs, new BaseObject());
            return baseObject;
        }
        return super.onProcess(type, what, params);
    }

    @Override
    public void onGet(int type, int what, BaseObject baseObject, Object... params) {
        super.onGet(type, what, baseObject, params);
        // The result of the type 1 post is not inspected; every type 1 result leads straight to
        // the auth check for the account stored under current_account.
        if (type == 1) {
            // 校验授权，成功后加载家长登录信息
            loginService.checkAuth(AppPreferences.getString("current_account") , checkAuthListener);
        }
    }

    private LoginService loginService;

    /**
     * Null until the first onCheckAuthSuccess; onLoginInfoSuccess reads hasRole from it.
     */
    private OnlineCheckAuthInfo checkAuthInfo;

    private CheckAuthListener checkAuthListener = new CheckAuthListener() {
        @Override
        public void onCheckAuthStart() {
            // Each listener callback here and below posts its view changes through UiThreadHandler
            // instead of touching views directly.
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    getLoadingView().showLoading("正在加载");
                }
            });
        }

        @Override
        public void onCheckAuthSuccess(OnlineCheckAuthInfo checkAuthInfo) {
            // Stored before the parent info load starts, because onLoginInfoSuccess reads hasRole
            // from this field. When hasBind is false the loading view is dismissed and nothing
            // further is started here.
            BindStudentAccountFragment.this.checkAuthInfo = checkAuthInfo;
            // A bound account continues with its token; the false flag is passed through to
            // loadParentLoginInfo unchanged.
            if (checkAuthInfo.hasBind) {
                loginService.loadParentLoginInfo(checkAuthInfo.token, false, loginUserInfoListener);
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
        public void onCheckAuthFailure(String reason) {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Re-enables direct bind so the user can retry after the failure dialog.
                    bindStuDirectButton.setEnabled(true);
                    showContent();
                    CommonDialog dialog = DialogUtils.showCenterDialog(getActivity(), null, "确认", "", reason, new DialogUtils.OnDialogButtonClickListener() {
                        @Override
                        public void onButtonClick(FrameDialog dialog, int button) {
                            dialog.dismiss();
                        }
                    });
                    // The dialog is shown only if it is not already showing, so it is not shown
                    // twice.
                    if (!dialog.isShown()) {
                        dialog.show(BindStudentAccountFragment.this);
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
                    // Disabled while parent info loads so a second tap cannot start another
                    // request; both failure paths enable it again.
                    bindStuDirectButton.setEnabled(false);
                    getLoadingView().showLoading("正在加载");
                }
            });
        }

        @Override
        public void onLoginInfoSuccess(final OnlineParentLoginInfo onlineParentLoginInfo) {
            try {
                // Each cookie step has its own try block, and any Throwable is only printed.
                // Because of this, a cookie failure never stops the login posted below.
                CookieSyncManager.createInstance(getActivity());
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            try {
                // Every cookie is removed before the new parent session starts, and sync pushes
                // the removal through.
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.removeAllCookie();
                CookieSyncManager.getInstance().sync();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    ((BaseApp) BaseApp.getAppContext()).onLogin(getActivity(), onlineParentLoginInfo.userItem.toUserInfo());
                    // Parents without a role are sent to role selection; the login observer is
                    // notified only when hasRole is true.
                    if (!checkAuthInfo.hasRole) {
                        SelectParentRoleFragment selectParentRoleFragment = (SelectParentRoleFragment) newFragment(getContext(), SelectParentRoleFragment.class);
                        // The user name is passed only when it is non-null; otherwise the role
                        // fragment gets no arguments at all.
                        if (onlineParentLoginInfo.userItem.userName != null) {
                            Bundle bundle = new Bundle();
                            bundle.putString("user_name", onlineParentLoginInfo.userItem.userName);
                            selectParentRoleFragment.setArguments(bundle);
                        }
                        showFragment(selectParentRoleFragment);
                    } else {
                        loginService.getLoginObserver().notifyLogin(onlineParentLoginInfo.userItem);
                    }
                }
            });
        }

        @Override
        public void onLoginInfoFailure(final String reason) {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Same recovery as an auth failure: enable the button, restore the content,
                    // then show the reason.
                    bindStuDirectButton.setEnabled(true);
                    showContent();
                    CommonDialog dialog = DialogUtils.showCenterDialog(getActivity(), null, "确认", "", reason, new DialogUtils.OnDialogButtonClickListener() {
                        @Override
                        public void onButtonClick(FrameDialog dialog, int button) {
                            dialog.dismiss();
                        }
                    });
                    if (!dialog.isShown()) {
                        dialog.show(BindStudentAccountFragment.this);
                    }
                }
            });
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Go-bind and bind-other both open the same ParentBindStudentFragment; only which
                // button is visible differs.
                case R.id.tv_go_bind_stu:
                    showParentBindStudent();
                    break;

                case R.id.tv_bind_other_stu:
                    showParentBindStudent();
                    break;

                case R.id.tv_bind_stu_direct:
                    // The first argument, 1, is the type that onProcess and onGet handle; the
                    // second, 2, is the what value, which neither of them reads.
                    loadData(1, 2);
                    break;

                case R.id.back_btn:
                    // Without a parent, the back button is hidden and a click does nothing.
                    if(getParent() != null) {
                        finish();
                    }
                    break;
            }
        }
    };

    private void showParentBindStudent() {
        // The new fragment gets no arguments, whichever button was tapped.
        ParentBindStudentFragment studentFragment = (ParentBindStudentFragment) newFragment(getContext(), ParentBindStudentFragment.class);
        showFragment(studentFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With a parent, back finishes the fragment and returns false; without one, it returns
        // true and does not finish. All other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(getParent() != null) {
                finish();
                return false;
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
