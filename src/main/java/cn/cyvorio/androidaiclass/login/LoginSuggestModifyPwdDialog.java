/*
 * Dialog shown after a successful login that suggests changing the password, with a tick box the
 * user can set to stop the suggestion. Continuing saves the tick-box choice, records the user from
 * the OnlineLoginInfo argument as the logged-in user and notifies the login observer. Choosing to
 * modify opens the first password-change step and hands it this dialog's own arguments.
 */
package cn.cyvorio.androidaiclass.login;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.login.bean.OnlineLoginInfo;
import cn.cyvorio.androidaiclass.login.service.LoginService;

import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.utils.AppPreferences;

/**
 * 登录成功后提醒修改密码
 */
public class LoginSuggestModifyPwdDialog extends LoginChainDialog {

    @AttachViewId(R.id.ll_read)
    private LinearLayout readLayout;
    @AttachViewId(R.id.iv_read)
    private ImageView readIcon;
    @AttachViewId(R.id.btn_continue_login)
    private Button continueButton;
    @AttachViewId(R.id.btn_modify_pwd)
    private Button modifyPwdButton;

    private String phone;
    /**
     * Read from the params_login_info argument; its userItem becomes the logged-in user when the
     * user continues.
     */
    private OnlineLoginInfo loginInfo;

    @Override
    public View onCreateView() {
        return View.inflate(getActivityIn(), R.layout.dialog_suggest_modify_pwd, null);
    }

    @Override
    public void onViewCreatedImpl(View contentView, Bundle savedInstanceState) {
        super.onViewCreatedImpl(contentView, savedInstanceState);

        loginInfo = (OnlineLoginInfo) getArguments().getSerializable("params_login_info");
        phone = getArguments().getString("params_phone", "");

        continueButton.setEnabled(true);

        readLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // The icon's selected state is the only record of the tick box and is read again
                // when continuing.
                readIcon.setSelected(!readIcon.isSelected());

            }
        });

        continueButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {

                // Stored inverted: ticking the box saves false under suggest_modify_pwd, and
                // leaving it unticked saves true.
                AppPreferences.setBooleanValue("suggest_modify_pwd", !readIcon.isSelected());

                LoginService loginService = (LoginService) getSystemService("com.knownbox.wb.teacher_login_service");
                // The user is set before notifying because the observer is handed getLoginUser()
                // rather than the userItem itself.
                loginService.setLoginUser(loginInfo.userItem);
                loginService.getLoginObserver().notifyLogin(loginService.getLoginUser());
            }
        });

        modifyPwdButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                ModifyPwdStep1Fragment fragment =
                        (ModifyPwdStep1Fragment) BaseUIFragment.newFragment(getActivity(), ModifyPwdStep1Fragment.class);

                // getArguments() returns this dialog's own bundle, so the title is added to it and
                // that same bundle, still holding the phone and login info, goes to the next
                // fragment.
                Bundle bundle = getArguments();
                bundle.putString("params_modify_pwd_title", "修改密码");
                fragment.setArguments(bundle);
                showFragment(fragment);
            }
        });

    }
}
