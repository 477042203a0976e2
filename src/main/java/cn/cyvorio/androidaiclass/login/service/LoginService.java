package cn.cyvorio.androidaiclass.login.service;

import cn.cyvorio.androidaiclass.base.AIBaseObject;
import cn.cyvorio.androidaiclass.login.bean.OnlineCaptchaInfo;
import cn.cyvorio.androidaiclass.login.bean.OnlineCaptchaNecessityInfo;
import cn.cyvorio.androidaiclass.login.bean.OnlineLoginInfo;
import cn.cyvorio.androidaiclass.login.listener.ActionListener;

import com.solsabex.framework.service.BaseService;
import com.cyvorio.rc.commons.database.bean.UserItem;

public interface LoginService extends BaseService {

    UserItem getLoginUser();
    boolean isLoggedIn();

    LoginServiceImpl.RegistUserInfoBuilder getRegistUserInfoBuilder();

    LoginServiceObserver getLoginObserver();

    void updateUserState(int type);

    void setLoginUser(UserItem userItem);

    /**
     * 登录
     */
    void loadParentLoginInfo(String loginInfo, boolean remember, LoginUserInfoListener loginListener);

    /**
     * 忘记密码
     */
    void resetPassword(SetPasswordListener passwordListener);


    /**
     * 云平台登陆
     */
    void eduyunLogin(String phoneNum, EduyunLoginListener eduyunLoginListener);

    /**
     * 校验授权信息
     */
    void checkAuth(String token, CheckAuthListener authListener);

    /***
     * 根据手机号发送验证码
     */
    void sendSmsCode(String phone, SmsListener smsListener);

    /**
     * Checks the code sent to the phone.
     */
    void checkVcode(String phone, String vcode, CheckVcodeListener vcodeListener);

    /**
     * 注册
     */
    void register(ParentRegisterListener registerListener);

    /**
     * 提交修改或注册
     */
    void setPasswordWithVcode(SetPasswordListener passwordListener);

    /***
     * 退出
     */
    void logout(LogoutListener logoutListener);

    /**
     * Whether sending a code to the phone needs an image captcha first.
     */
    void checkCaptchaNecessity(String phone, ActionListener<OnlineCaptchaNecessityInfo> listener);

    /**
     * Fetches the image captcha for the phone.
     */
    void fetchCaptcha(String phone, ActionListener<OnlineCaptchaInfo> listener);

    /**
     * Sends a code to the phone, with the captcha typed (may be empty).
     */
    void sendSmsCode(String phone, String captcha, ActionListener<AIBaseObject> listener);

    /**
     * Checks the code sent to the phone.
     */
    void verifySmsCode(String phone, String smsCode, ActionListener<AIBaseObject> listener);

    /**
     * Signs in with the code or the password; when the listener's onSuccess returns false the sign-in completes at once.
     */
    void login(String phone, String smsCode, String password, String channel, ActionListener<OnlineLoginInfo> listener);

    /**
     * Sets a new password, proven by the code sent to the phone.
     */
    void modifyPassword(String phone, String smsCode, String password, ActionListener<AIBaseObject> listener);

    /**
     * The parent chose a role: the sign-in is complete.
     */
    void onParentRoleSelected(int roleCode);

    String getChannel();

    /**
     * The token of a sign-in still waiting for a phone number to bind, or "".
     */
    String getPendingToken();

}
