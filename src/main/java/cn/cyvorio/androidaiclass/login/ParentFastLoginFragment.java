/*
 * Runs the one-key sign-in in stages. When the view is built, the fragment asks the gateway for a
 * pre-login, and it enables the button only once that succeeds. A click fetches the gateway token,
 * which goes to onProcess as params[0] and is posted to the quick-login URL. onGet stores the
 * returned token and loads the parent's user info with it. The success listener then tells the app
 * and the login observer, and MainActivity answers that observer by showing the main tabs.
 */
package cn.cyvorio.androidaiclass.login;

import android.os.Bundle;

import android.view.View;
import android.widget.TextView;

import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.base.OnlineServices;
import cn.cyvorio.androidaiclass.base.UIFragment;
import cn.cyvorio.androidaiclass.login.bean.OnlineCheckAuthInfo;
import cn.cyvorio.androidaiclass.login.bean.OnlineParentLoginInfo;
import cn.cyvorio.androidaiclass.login.service.LoginService;
import cn.cyvorio.androidaiclass.login.service.LoginUserInfoListener;

import com.solsabex.framework.bean.KeyValuePair;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.PreLoginResultListener;

import java.util.ArrayList;

/**
 * One-key sign-in: the carrier's gateway gives a token for the phone's own number, which the
 * backend's quick login turns into the user's token. Where the gateway can't, the page says so and
 * the sign-in goes on with another number (ParentLoginFragment).
 */
public class ParentFastLoginFragment extends UIFragment {

    private TextView oneKeyButton;
    private TextView tipView;
    private LoginService loginService;
    /**
     * Created in onViewCreatedImpl; clicks reach it only after the pre-login has enabled the
     * button.
     */
    private PhoneNumberAuthHelper authHelper;

    /**
     * Gateway results are posted to the UI thread before any view or request is touched.
     */
    private final PhoneNumberAuthHelper.TokenResultListener tokenListener = new PhoneNumberAuthHelper.TokenResultListener() {
        @Override
        public void onTokenSuccess(String token) {
            UiThreadHandler.post(() -> loadDefaultData(2, token));
        }

        @Override
        public void onTokenFailed(String reason) {
            UiThreadHandler.post(() -> showUnavailable());
        }
    };

    private final LoginUserInfoListener loginListener = new LoginUserInfoListener() {
        @Override
        public void onLoginInfoStart() {
        }

        @Override
        public void onLoginInfoSuccess(final OnlineParentLoginInfo loginInfo) {
            // The app's onLogin runs before the observer is told, so the user is set up before
            // MainActivity switches to the main scene.
            UiThreadHandler.post(() -> {
                showContent();
                ((BaseApp) BaseApp.getAppContext()).onLogin(getActivity(), loginInfo.userItem.toUserInfo());
                loginService.getLoginObserver().notifyLogin(loginInfo.userItem);
            });
        }

        @Override
        public void onLoginInfoFailure(final String errorDesc) {
            // On failure the backend's message is shown and the button stays usable for another
            // try.
            UiThreadHandler.post(() -> {
                showContent();
                ToastUtils.showShortToast(getContext(), errorDesc);
            });
        }
    };

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(false);
        setTitleStyle(1);
        // This is the same service MainActivity fetches, so both share one login observer.
        loginService = (LoginService) getSystemService("com.knownbox.wb.teacher_login_service");
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.fragment_parent_fast_login, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        oneKeyButton = view.findViewById(R.id.tv_one_key_login);
        tipView = view.findViewById(R.id.tv_one_key_tip);
        // The button stays off until the pre-login reports that the gateway can sign in with this
        // phone's number.
        oneKeyButton.setEnabled(false);
        oneKeyButton.setOnClickListener(v -> authHelper.getLoginToken(getContext(), 5000));
        view.findViewById(R.id.tv_other_login).setOnClickListener(v -> showParentLogin());

        authHelper = PhoneNumberAuthHelper.getInstance(getActivity().getApplicationContext(), tokenListener);
        // A pre-login failure only shows the tip; "other number" stays available.
        authHelper.accelerateLoginPage(5, new PreLoginResultListener() {
            @Override
            public void onTokenSuccess(String vendor) {
                UiThreadHandler.post(() -> oneKeyButton.setEnabled(true));
            }

            @Override
            public void onTokenFailed(String vendor, String reason) {
                UiThreadHandler.post(() -> showUnavailable());
            }
        });
    }

    private void showUnavailable() {
        // Gateway callbacks can arrive after the view is gone, so they must not touch the detached
        // widgets.
        if (getView() == null) {
            return;
        }
        oneKeyButton.setEnabled(false);
        tipView.setVisibility(View.VISIBLE);
    }

    private void showParentLogin() {
        Bundle bundle = new Bundle();
        // Any "intent_verify_code" argument this fragment got is passed on to the other-number
        // sign-in.
        if (getArguments() != null) {
            bundle.putString("intent_verify_code", getArguments().getString("intent_verify_code"));
        }
        showFragment(ParentLoginFragment.class, bundle);
    }

    @Override
    public BaseObject onProcess(int action, int pageNo, Object... params) {
        ArrayList<KeyValuePair> pairs = OnlineServices.getCommonParams();
        // The gateway token is sent as "accessToken" with the common parameters; the reply is
        // parsed into OnlineCheckAuthInfo.
        pairs.add(new KeyValuePair("accessToken", (String) params[0]));
        return new DataAcquirer<OnlineCheckAuthInfo>().post(OnlineServices.getQuickLoginUrl(), pairs, new OnlineCheckAuthInfo());
    }

    @Override
    public void onGet(int action, int pageNo, BaseObject result, Object... params) {
        super.onGet(action, pageNo, result, params);
        OnlineCheckAuthInfo authInfo = (OnlineCheckAuthInfo) result;
        // The backend token is saved as the current account before the user info is loaded with
        // it.
        AppPreferences.putString("current_account", authInfo.token);
        loginService.loadParentLoginInfo(authInfo.token, false, loginListener);
    }
}
