package cn.cyvorio.androidaiclass.login.service;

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
     * 校验验证码
     */
    void checkVcode(String phone, String vcode, CheckVcodeListener vcodeListener);

    /**
     * 提交修改或注册
     */
    void setPasswordWithVcode(SetPasswordListener passwordListener);

    /***
     * 退出
     */
    void logout(LogoutListener logoutListener);

}
