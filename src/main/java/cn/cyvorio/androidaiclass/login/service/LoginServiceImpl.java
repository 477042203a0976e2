/*
 * Implements sign-in, registration, password and phone-code flows against the online services, and
 * keeps track of the signed-in user. The user is cached in loginUser and the session token is kept
 * in the current_account preference. getLoginUser restores the cache by matching that token
 * against stored user rows, so writing current_account and saving a row together decide whether a
 * later lookup finds a user. The listener-based methods run entirely on the network executor and
 * call their listeners from that thread, while the ActionListener methods go through request,
 * which posts callbacks with UiThreadHandler. Registration and some password methods read their
 * input from the shared RegistUserInfoBuilder, so it must be filled before they are called.
 */
package cn.cyvorio.androidaiclass.login.service;

import android.text.TextUtils;

import cn.cyvorio.androidaiclass.base.AIBaseObject;
import cn.cyvorio.androidaiclass.base.OnlineServices;
import cn.cyvorio.androidaiclass.login.bean.OnlineCaptchaInfo;
import cn.cyvorio.androidaiclass.login.bean.OnlineCaptchaNecessityInfo;
import cn.cyvorio.androidaiclass.login.bean.OnlineLoginInfo;
import cn.cyvorio.androidaiclass.login.listener.ActionListener;
import cn.cyvorio.androidaiclass.login.bean.EduyunLoginInfo;
import cn.cyvorio.androidaiclass.login.bean.OnlineCheckAuthInfo;
import cn.cyvorio.androidaiclass.login.bean.OnlineForgetPasswordInfo;
import cn.cyvorio.androidaiclass.login.bean.OnlineParentLoginInfo;
import cn.cyvorio.androidaiclass.login.bean.OnlineTokenInfo;
import cn.cyvorio.androidaiclass.utils.AESUtils;
import cn.cyvorio.androidaiclass.utils.DesEncryptUtil;

import com.solsabex.framework.bean.KeyValuePair;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.database.DataBaseManager;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.error.ErrorManager;
import com.solsabex.framework.service.action.IOHandlerService;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.rc.commons.database.bean.UserItem;
import com.cyvorio.rc.commons.database.tables.UserTable;
import com.cyvorio.rc.commons.widgets.PlayManager;
import com.cyvorio.rc.commons.xutils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.codec.binary.Base64;

public class LoginServiceImpl implements LoginService {

    /**
     * Mutable holder for the number, password and code read by register, resetPassword and
     * setPasswordWithVcode. The service creates one instance and returns it from
     * getRegistUserInfoBuilder, so its values persist between calls until they are overwritten.
     * Setters return this so that calls can be chained.
     */
    public static class RegistUserInfoBuilder{
        private String mobile;
        private String password;
        private String vcode;

        public String getMobile() {
            return mobile;
        }

        public String getPassword() {
            return password;
        }

        public String getVcode() {
            return vcode;
        }

        public RegistUserInfoBuilder setMobile(String mobile) {
            this.mobile = mobile;
            return this;
        }

        public RegistUserInfoBuilder setPassword(String password) {
            this.password = password;
            return this;
        }

        public RegistUserInfoBuilder setVcode(String vcode) {
            this.vcode = vcode;
            return this;
        }
    }

    private LoginServiceObserver loginObserver;
    /**
     * Cached signed-in user; null means not yet loaded or logged out, and getLoginUser refills it
     * from the database when possible.
     */
    private UserItem loginUser;
    private RegistUserInfoBuilder registUserInfoBuilder;
    /**
     * True from the moment eduyunLogin accepts a call until its network task finishes.
     */
    private boolean eduyunLoginRunning = false;

    /**
     * Only the observer and the builder are created here; loginUser stays null until getLoginUser
     * or a sign-in fills it.
     */
    public LoginServiceImpl() {
        loginObserver = new LoginServiceObserver();
        registUserInfoBuilder = new RegistUserInfoBuilder();
    }

    @Override
    public void releaseAll() {
        // Only the cache is dropped; the current_account preference and the stored rows stay, so
        // the next getLoginUser can restore the same user.
        this.loginUser = null;
    }


    /**
     * 检查用户是否登录
     */
    @Override
    public boolean isLoggedIn() {
        // With a cold cache this triggers the database lookup in getLoginUser, so it is more than
        // a field check.
        return getLoginUser() != null;
    }

    @Override
    public UserItem getLoginUser() {
        if (loginUser != null) {
            return loginUser;
        }
        LogUtil.error(LoginServiceImpl.class.getName(), "getLoginUser");
        //如果没有，尝试从数据库查询上次登录的用户信息
        UserTable userTable = DataBaseManager.getInstance().getTable(UserTable.class);
        // The stored value is a token, not an account name, and rows are matched against it by
        // their token field.
        String currentAccount = AppPreferences.getStringValue("current_account");
        if (userTable != null) {
            List<UserItem> users = userTable.queryAll();
            // A linear scan returns the first row whose non-empty token equals current_account.
            // Rows with an empty token, such as logout writes for an account that is not
            // remembered, never match, so an empty current_account also never matches. A missing
            // table or no match returns null and leaves the cache empty.
            for (int i = 0; i < users.size(); i++) {
                UserItem tempUser = users.get(i);
                if (tempUser != null && !TextUtils.isEmpty(tempUser.token)
                        && tempUser.token.equals(currentAccount)) {
                    loginUser = tempUser;
                    return loginUser;
                }
            }
        }
        return null;
    }

    @Override
    public void loadParentLoginInfo(final String account, final boolean remember, final LoginUserInfoListener userInfoListener) {
        // All of the work, including every listener callback, runs on the network executor thread
        // rather than on the caller's thread.
        IOHandlerService ioHandlerService = (IOHandlerService) BaseApp.getAppContext().getSystemService("srv_io_handler_network");
        ioHandlerService.execute(new Runnable() {
            @Override
            public void run() {
                if (userInfoListener != null) {
                    userInfoListener.onLoginInfoStart();
                }
                final DataAcquirer dataAcquirer = new DataAcquirer();
                String url = OnlineServices.getUserInfoUrl(account);
                OnlineParentLoginInfo loginInfo = (OnlineParentLoginInfo) dataAcquirer.get(url, new OnlineParentLoginInfo());
                if (loginInfo.isAvailable()) {
                    // The account passed in is stored as the user's token, so getLoginUser can
                    // later match this row against current_account.
                    loginInfo.userItem.token = account;
                    loginUser = loginInfo.userItem;
                    // Writing the token here, together with the row saved below, is what lets a
                    // later getLoginUser restore this user once the cache has been cleared.
                    AppPreferences.setValue("current_account", loginUser.token);
                    AppPreferences.setValue("config_tab_switch", loginInfo.tabSwitch);
                    // The key is "tabType" followed by the current user id; for example, id 42
                    // gives the key "tabType42".
                    AppPreferences.setValue("tabType" + Utils.getCurrentUserId(), loginInfo.newParentTabType);
                    AppPreferences.setValue("rankSwitch", loginInfo.rankSwitch);

                    //保存到数据表
                    UserTable userTable = DataBaseManager.getInstance().getTable(UserTable.class);
                    // Rows are upserted by loginName: an existing row is updated in place,
                    // otherwise a new row is saved, so signing in again does not duplicate the
                    // user.
                    UserItem itemTemp = userTable.queryByLoginName(loginInfo.userItem.loginName);
                    if (itemTemp != null) {
                        userTable.update(loginInfo.userItem, "LOGINNAME = ? ", new String[]{loginInfo.userItem.loginName});
                    } else {
                        userTable.save(loginInfo.userItem);
                    }
                    if (userInfoListener != null) {
                        userInfoListener.onLoginInfoSuccess(loginInfo);
                    }
                } else {
                    // A fixed fallback text is used when the reply has no raw result; when a raw
                    // result is present, the ErrorManager message is used instead.
                    String text = "网络连接异常，请稍候再试";
                    if (!TextUtils.isEmpty(loginInfo.getRawResult())) {
                        text = ErrorManager.getInstance().getErrorMessage(loginInfo.getRawResult(), loginInfo.getErrorDescription());
                    }
                    if (userInfoListener != null) {
                        userInfoListener.onLoginInfoFailure(text);
                    }
                    StringBuilder log = new StringBuilder();
                    log.append("(statusCode = ").append(loginInfo.getErrorCode());
                    if (!TextUtils.isEmpty(loginInfo.getRawResult())) {
                        log.append( " , rawCode = ").append(loginInfo.getRawResult()).append(")");
                    }else {
                        log.append(")");
                    }
                }
            }
        });
    }

    @Override
    public void resetPassword(final SetPasswordListener passwordListener) {
        IOHandlerService ioHandlerService = (IOHandlerService) BaseApp.getAppContext().getSystemService("srv_io_handler_network");
        ioHandlerService.execute(new Runnable() {
            @Override
            public void run() {
                if (passwordListener != null) {
                    passwordListener.onSetPasswordStart();
                }
                final DataAcquirer dataAcquirer = new DataAcquirer();
                // The builder is read when the task runs, not when resetPassword is called, so
                // values set in between are the ones that get sent.
                String mobile = getRegistUserInfoBuilder().getMobile();
                String password = getRegistUserInfoBuilder().getPassword();
                String remoteUrl = OnlineServices.getForgetPasswordUrl();
                // The list starts from getBaseKeyValuePairs and gets only mobile and password,
                // with no code field.
                ArrayList<KeyValuePair> parameters = OnlineServices.getBaseKeyValuePairs();
                // The number is AES-encoded and the password is DES-encrypted and then
                // Base64-encoded, the same encoding that getRegistParameters, login and
                // modifyPassword use.
                parameters.add(new KeyValuePair("mobile", AESUtils.encodeCode(mobile)));
                String passwordDesc = new String(Base64.encodeBase64(DesEncryptUtil.encryptDes(password)));
                parameters.add(new KeyValuePair("password", passwordDesc));
                OnlineForgetPasswordInfo passwordInfo = (OnlineForgetPasswordInfo) dataAcquirer.post(remoteUrl, parameters, new OnlineForgetPasswordInfo());
                AppPreferences.setValue("current_account", passwordInfo.token);
                if (passwordInfo.isAvailable()) {
                    if (passwordListener != null) {
                        passwordListener.onSetPasswordSuccess(passwordInfo);
                    }
                } else {
                    if (passwordListener != null) {
                        passwordListener.onSetPasswordFailure(passwordInfo);
                    }
                }
            }
        });
    }

    @Override
    public void eduyunLogin(final String account, final EduyunLoginListener eduyunLoginListener) {
        // A call made while the flag is set returns at once, with no start, success or failure
        // callback.
        if (eduyunLoginRunning) {
            return;
        }
        eduyunLoginRunning = true;
        IOHandlerService ioHandlerService = (IOHandlerService) BaseApp.getAppContext().getSystemService("srv_io_handler_network");
        ioHandlerService.execute(new Runnable() {
            @Override
            public void run() {
                if (eduyunLoginListener != null) {
                    eduyunLoginListener.onEduyunLoginStart();
                }
                final DataAcquirer dataAcquirer = new DataAcquirer();
                String url = OnlineServices.getNpssTicketLoginUrl(account);
                EduyunLoginInfo loginInfo = (EduyunLoginInfo) dataAcquirer.get(url, new EduyunLoginInfo());
                if (loginInfo.isAvailable()) {
                    // An empty token leaves current_account untouched, so an earlier stored token
                    // survives.
                    if (!TextUtils.isEmpty(loginInfo.token)) {
                        AppPreferences.setValue("current_account", loginInfo.token);
                    }
                    if (eduyunLoginListener != null) {
                        eduyunLoginListener.onEduyunLoginSuccess(loginInfo);
                    }
                } else {
                    String text = "网络连接异常，请稍候再试!";
                    if (!TextUtils.isEmpty(loginInfo.getRawResult())) {
                        text = ErrorManager.getInstance().getErrorMessage(loginInfo.getRawResult(), loginInfo.getErrorDescription());
                    }
                    if (eduyunLoginListener != null) {
                        eduyunLoginListener.onEduyunLoginFailure(text);
                    }
                }
                // The flag is cleared only after the callbacks return, so a listener that calls
                // eduyunLogin again from inside its own callback is ignored.
                eduyunLoginRunning = false;
            }
        });
    }

    @Override
    public void logout(final LogoutListener logoutListener) {
        IOHandlerService ioHandlerService = (IOHandlerService) BaseApp.getAppContext().getSystemService("srv_io_handler_network");
        ioHandlerService.execute(new Runnable() {
            @Override
            public void run() {
                if (logoutListener != null) {
                    logoutListener.onLogoutStart();
                }
                // Nothing past onLogoutStart happens when no user is cached, and the cache is not
                // refilled from the database here.
                if (loginUser != null) {
                    // The remember flag is stored per login name. When it is false, the row's
                    // token is overwritten with an empty string, which getLoginUser never matches;
                    // a remembered row keeps its token.
                    boolean remember = AppPreferences.getBoolValue("remember_account" + loginUser.loginName, false);
                    if (!remember) {
                        UserTable table = DataBaseManager.getInstance().getTable(UserTable.class);
                        UserItem item = new UserItem();
                        item.loginName = loginUser.loginName;
                        item.token = "";
                        table.update(item, "LOGINNAME = ?", new String[]{loginUser.loginName});
                    }
                    if (logoutListener != null) {
                        logoutListener.onLogoutSuccess();
                    }
                    // current_account is cleared after the success callback and before
                    // notifyLogout. An empty value matches no row, so a later getLoginUser returns
                    // null even for a remembered account.
                    AppPreferences.setValue("current_account", "");
                    // Listeners receive the user before loginUser is nulled on the next line.
                    getLoginObserver().notifyLogout(loginUser);
                    loginUser = null;
                }
            }
        });
        // This runs on the calling thread right after the task is handed to the executor, and it
        // does not wait for the background logout steps.
        PlayManager.getInstance(BaseApp.getAppContext()).stop();
    }

    @Override
    public LoginServiceObserver getLoginObserver() {
        return loginObserver;
    }


    @Override
    public RegistUserInfoBuilder getRegistUserInfoBuilder() {
        return registUserInfoBuilder;
    }

    @Override
    public void updateUserState(int type) {
        // A call is ignored when no user is cached, because the database is not consulted here.
        // Otherwise the new state is saved and sent to listeners as a login notice.
        if(loginUser != null){
            loginUser.userState = type;
            DataBaseManager.getInstance().getTable(UserTable.class).save(loginUser);
            getLoginObserver().notifyLogin(loginUser);
        }
    }

    @Override
    public void setLoginUser(UserItem userItem) {
        // A null user is ignored and the cache stays as it was. Otherwise the user is cached and
        // saved, but current_account is not written here, so a caller that needs getLoginUser to
        // restore this user later must also set that preference, as login's completion does.
        if(userItem != null){
            this.loginUser = userItem;
            DataBaseManager.getInstance().getTable(UserTable.class).save(loginUser);
        }
    }


    @Override
    public void setPasswordWithVcode(final SetPasswordListener passwordListener) {
        IOHandlerService ioHandlerService = (IOHandlerService) BaseApp.getAppContext().getSystemService("srv_io_handler_network");
        ioHandlerService.execute(new Runnable() {
            @Override
            public void run() {
                if (passwordListener != null) {
                    passwordListener.onSetPasswordStart();
                }
                final DataAcquirer dataAcquirer = new DataAcquirer();
                String remoteUrl = OnlineServices.getSetNewPasswordUrl();
                // The builder's number, code and password are sent via getRegistParameters, so all
                // three must be set first.
                OnlineForgetPasswordInfo passwordInfo = (OnlineForgetPasswordInfo) dataAcquirer.post(remoteUrl, getRegistParameters(), new OnlineForgetPasswordInfo());
                AppPreferences.setValue("current_account", passwordInfo.token);
                if (passwordInfo.isAvailable()) {
                    if (passwordListener != null) {
                        passwordListener.onSetPasswordSuccess(passwordInfo);
                    }
                } else {
                    if (passwordListener != null) {
                        passwordListener.onSetPasswordFailure(passwordInfo);
                    }
                }
            }
        });
    }

    @Override
    public void register(final ParentRegisterListener registerListener) {
        IOHandlerService ioHandlerService = (IOHandlerService) BaseApp.getAppContext().getSystemService("srv_io_handler_network");
        ioHandlerService.execute(new Runnable() {
            @Override
            public void run() {
                // The listener is used without a null check, so a non-null listener is required
                // here.
                registerListener.onStart();
                OnlineTokenInfo tokenInfo = new DataAcquirer<OnlineTokenInfo>().post(OnlineServices.getRegisterUrl(),
                        getRegistParameters(), new OnlineTokenInfo());
                if (tokenInfo.isAvailable()) {
                    registerListener.onSuccess(tokenInfo);
                } else {
                    // Unlike the other listener methods, this one takes the error text from
                    // ErrorManager even when the raw result is empty.
                    registerListener.onFail(ErrorManager.getInstance().getErrorMessage(tokenInfo.getRawResult(), tokenInfo.getErrorDescription()));
                }
            }
        });
    }

    /**
     * The builder's number, code and password, encoded as the sign-in sends them.
     */
    private ArrayList<KeyValuePair> getRegistParameters() {
        // This list is built on getBaseKeyValuePairs, while the code and sign-in methods build on
        // getCommonParams.
        ArrayList<KeyValuePair> parameters = OnlineServices.getBaseKeyValuePairs();
        parameters.add(new KeyValuePair("mobile", AESUtils.encodeCode(getRegistUserInfoBuilder().getMobile())));
        parameters.add(new KeyValuePair("vcode", getRegistUserInfoBuilder().getVcode()));
        // The password is DES-encrypted, then Base64-encoded and turned into a String; the number
        // above is AES-encoded; the code is sent as plain text.
        String passwordDesc = new String(Base64.encodeBase64(DesEncryptUtil.encryptDes(getRegistUserInfoBuilder().getPassword())));
        parameters.add(new KeyValuePair("password", passwordDesc));
        return parameters;
    }

    @Override
    public void sendSmsCode(final String account, final SmsListener smsListener) {
        IOHandlerService ioHandlerService = (IOHandlerService) BaseApp.getAppContext().getSystemService("srv_io_handler_network");
        ioHandlerService.execute(new Runnable() {
            @Override
            public void run() {
                if (smsListener != null) {
                    smsListener.onSmsStart();
                }
                final DataAcquirer dataAcquirer = new DataAcquirer();
                String url = OnlineServices.getSendVcodeUrl();
                ArrayList<KeyValuePair> parameters = OnlineServices.getCommonParams();
                parameters.add(new KeyValuePair("mobile", AESUtils.encodeCode(account)));
                recordLoginEvent("send");
                BaseObject baseObject = (BaseObject) dataAcquirer.post(url, parameters, new BaseObject());
                // A null reply counts as a failure and is passed to onSmsFailure as null.
                if (baseObject != null && baseObject.isAvailable()) {
                    if (smsListener != null) {
                        recordLoginEvent("success");
                        smsListener.onSmsSuccess(baseObject);
                    }
                } else {
                    if (smsListener != null) {
                        recordLoginEvent("fail");
                        smsListener.onSmsFailure(baseObject);
                    }
                }
            }
        });
    }

    private void recordLoginEvent(String value){
        HashMap<String, String> params = new HashMap<>();
        params.put("login", value);
    }

    @Override
    public void checkVcode(final String account, final String vcode, final CheckVcodeListener vcodeListener){
        IOHandlerService ioHandlerService = (IOHandlerService) BaseApp.getAppContext().getSystemService("srv_io_handler_network");
        ioHandlerService.execute(new Runnable() {
            @Override
            public void run() {
                if (vcodeListener != null) {
                    vcodeListener.onVcodeCheckStart();
                }
                final DataAcquirer dataAcquirer = new DataAcquirer();
                String url = OnlineServices.getCheckVcodeUrl();
                ArrayList<KeyValuePair> parameters = OnlineServices.getCommonParams();
                parameters.add(new KeyValuePair("mobile", AESUtils.encodeCode(account)));
                // The code is sent as plain text; only the number is AES-encoded.
                parameters.add(new KeyValuePair("vcode", vcode));
                BaseObject baseObject = (BaseObject) dataAcquirer.post(url, parameters, new BaseObject());
                if (baseObject.isAvailable()) {
                    if (vcodeListener != null) {
                        vcodeListener.onVcodeCheckSuccess(baseObject);
                    }
                } else {
                    if (vcodeListener != null) {
                        vcodeListener.onVcodeCheckFailure(baseObject);
                    }
                }
            }
        });
    }

    @Override
    public void checkCaptchaNecessity(final String phone, ActionListener<OnlineCaptchaNecessityInfo> listener) {
        // A GET request with the number built into the url. No completion is passed, so the return
        // value of onSuccess has no effect.
        request(listener, () -> new DataAcquirer<OnlineCaptchaNecessityInfo>()
                .get(OnlineServices.getCaptchaNecessityUrl(phone), new OnlineCaptchaNecessityInfo()), null);
    }

    @Override
    public void fetchCaptcha(final String phone, ActionListener<OnlineCaptchaInfo> listener) {
        // The same GET pattern as checkCaptchaNecessity, with the reply parsed as
        // OnlineCaptchaInfo.
        request(listener, () -> new DataAcquirer<OnlineCaptchaInfo>()
                .get(OnlineServices.getCaptchaUrl(phone), new OnlineCaptchaInfo()), null);
    }

    @Override
    public void sendSmsCode(final String phone, final String captcha, ActionListener<AIBaseObject> listener) {
        // The "captcha" field is added even when the captcha is empty.
        request(listener, () -> postCode(OnlineServices.getSendVcodeUrl(), phone, "captcha", captcha), null);
    }

    @Override
    public void verifySmsCode(final String phone, final String smsCode, ActionListener<AIBaseObject> listener) {
        // The same post as sendSmsCode, but with a "vcode" field sent to the check url, which
        // matches the fields checkVcode sends.
        request(listener, () -> postCode(OnlineServices.getCheckVcodeUrl(), phone, "vcode", smsCode), null);
    }

    /**
     * Posts the encoded phone number with one code (captcha or SMS code) to the url.
     */
    private static AIBaseObject postCode(String url, String phone, String name, String code) {
        ArrayList<KeyValuePair> parameters = OnlineServices.getCommonParams();
        parameters.add(new KeyValuePair("mobile", AESUtils.encodeCode(phone)));
        // name chooses the field: "captcha" when sending a code and "vcode" when verifying one.
        parameters.add(new KeyValuePair(name, code));
        return new DataAcquirer<AIBaseObject>().post(url, parameters, new AIBaseObject());
    }

    @Override
    public void login(final String phone, final String smsCode, final String password, final String channel,
                      ActionListener<OnlineLoginInfo> listener) {
        request(listener, () -> {
            ArrayList<KeyValuePair> parameters = OnlineServices.getCommonParams();
            parameters.add(new KeyValuePair("mobile", AESUtils.encodeCode(phone)));
            parameters.add(new KeyValuePair("channel", channel));
            String url;
            // An empty or null password selects sign-in by code. For example, password "" posts
            // "code" to the code url, while password "abc" posts its DES and Base64 form to the
            // parent login url and ignores smsCode.
            if (TextUtils.isEmpty(password)) {
                url = OnlineServices.getLoginByCodeUrl();
                parameters.add(new KeyValuePair("code", smsCode));
            } else {
                url = OnlineServices.getParentLoginUrl();
                parameters.add(new KeyValuePair("password", new String(Base64.encodeBase64(DesEncryptUtil.encryptDes(password)))));
            }
            return new DataAcquirer<OnlineLoginInfo>().post(url, parameters, new OnlineLoginInfo());
        }, loginInfo -> {
            // The completion runs on the UI thread only when onSuccess returns false. It stores
            // the token, caches and saves the user, and then notifies listeners, so getLoginUser
            // can restore the user after the cache is dropped.
            AppPreferences.setValue("current_account", loginInfo.userItem.token);
            setLoginUser(loginInfo.userItem);
            getLoginObserver().notifyLogin(loginUser);
        });
    }

    @Override
    public void modifyPassword(final String phone, final String smsCode, final String password,
                               ActionListener<AIBaseObject> listener) {
        // The fields match getRegistParameters, but they come from the arguments rather than the
        // builder and are added to getCommonParams.
        request(listener, () -> {
            ArrayList<KeyValuePair> parameters = OnlineServices.getCommonParams();
            parameters.add(new KeyValuePair("mobile", AESUtils.encodeCode(phone)));
            parameters.add(new KeyValuePair("vcode", smsCode));
            parameters.add(new KeyValuePair("password", new String(Base64.encodeBase64(DesEncryptUtil.encryptDes(password)))));
            return new DataAcquirer<AIBaseObject>().post(OnlineServices.getSetNewPasswordUrl(), parameters, new AIBaseObject());
        }, null);
    }

    @Override
    public void onParentRoleSelected(int roleCode) {
        // The login notice is sent again for the current user, and getLoginUser restores the user
        // from the database first if the cache is empty. Nothing happens when no user is found.
        if (getLoginUser() != null) {
            getLoginObserver().notifyLogin(loginUser);
        }
    }

    @Override
    public String getChannel() {
        return cn.cyvorio.androidaiclass.utils.Utils.getChannel();
    }

    @Override
    public String getPendingToken() {
        // Returns "" whenever a user resolves, whether cached or restored. Otherwise it returns
        // the raw current_account value, for example a token stored by checkAuth or eduyunLogin
        // that matches no saved row.
        return isLoggedIn() ? "" : AppPreferences.getStringValue("current_account");
    }

    /**
     * The network work handed to request; it runs on the executor thread, and a null return is
     * reported to the listener as onError with "".
     */
    private interface Request<T> {
        T run();
    }

    /**
     * A follow-up by the service, run on the UI thread after a successful reply when onSuccess
     * returns false.
     */
    private interface Completion<T> {
        void complete(T result);
    }

    /**
     * Runs the request on the network thread and tells the listener on the main thread: onStart,
     * then onSuccess with the reply or onError with its message. When onSuccess returns false, the
     * completion (if any) runs with the reply.
     */
    private <T extends BaseObject> void request(final ActionListener<T> listener, final Request<T> request,
                                                final Completion<T> completion) {
        IOHandlerService ioHandlerService = (IOHandlerService) BaseApp.getAppContext().getSystemService("srv_io_handler_network");
        // onStart is queued for the UI thread before the network task is submitted.
        UiThreadHandler.post(listener::onStart);
        ioHandlerService.execute(() -> {
            final T result = request.run();
            UiThreadHandler.post(() -> {
                // Success needs a non-null reply whose isAvailable is true. A null reply gives
                // onError with "", and any other failure gives the ErrorManager text.
                if (result != null && result.isAvailable()) {
                    // Returning true from onSuccess skips the service's own follow-up; for login,
                    // that means the token and the user are not stored.
                    if (!listener.onSuccess(result) && completion != null) {
                        completion.complete(result);
                    }
                } else {
                    listener.onError(result == null ? "" : ErrorManager.getInstance()
                            .getErrorMessage(result.getRawResult(), result.getErrorDescription()));
                }
            });
        });
    }

    @Override
    public void checkAuth(final String account, final CheckAuthListener authListener) {
        IOHandlerService ioHandlerService = (IOHandlerService) BaseApp.getAppContext().getSystemService("srv_io_handler_network");
        ioHandlerService.execute(new Runnable() {
            @Override
            public void run() {
                if (authListener != null) {
                    authListener.onCheckAuthStart();
                }
                final DataAcquirer dataAcquirer = new DataAcquirer();
                String url = OnlineServices.getCheckAuthUrl(account);
                OnlineCheckAuthInfo authInfo = (OnlineCheckAuthInfo) dataAcquirer.get(url, new OnlineCheckAuthInfo());
                if (authInfo.isAvailable()) {
                    // The token from the reply becomes current_account, but no user row is saved
                    // here. Unless a stored row already carries the same token, getPendingToken
                    // then returns this token.
                    AppPreferences.setValue("current_account", authInfo.token);
                    // Parent name and photo are written only when the reply has parentInfo;
                    // otherwise the earlier values stay.
                    if(authInfo.parentInfo != null){
                        AppPreferences.setValue("parent_name", authInfo.parentInfo.username);
                        AppPreferences.setValue("parent_headphoto", authInfo.parentInfo.headPhoto);
                    }
                    if (authListener != null) {
                        authListener.onCheckAuthSuccess(authInfo);
                    }
                } else {
                    String text = "网络连接异常，请稍候再试";
                    if (!TextUtils.isEmpty(authInfo.getRawResult())) {
                        text = ErrorManager.getInstance().getErrorMessage(authInfo.getRawResult(), authInfo.getErrorDescription());
                    }
                    if (authListener != null) {
                        authListener.onCheckAuthFailure(text);
                    }
                }
            }
        });
    }
}
