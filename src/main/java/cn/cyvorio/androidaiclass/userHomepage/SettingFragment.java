/*
 * Drives the settings screen: it opens legal and course documents, the account-security,
 * shipping-address and about pages, checks for updates, logs out, and toggles push notifications
 * and eye-protection mode. Every row is routed through the single onClick switch. The two toggles
 * keep their state in AppPreferences under "isPushOn" and "key_protect_eye_mode_status", and each
 * change reads the stored value rather than the switch. An update check started from onClick is
 * answered through versionListener, which is registered in onCreateImpl and removed in
 * onDestroyViewImpl; onLogoutImpl closes the page.
 */
package cn.cyvorio.androidaiclass.userHomepage;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import cn.cyvorio.androidaiclass.App;
import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.base.OnlineServices;
import cn.cyvorio.androidaiclass.base.UIFragment;
import cn.cyvorio.androidaiclass.base.dialog.SimpleDialog;
import cn.cyvorio.androidaiclass.login.service.LoginService;
import cn.cyvorio.androidaiclass.protectEye.ProtectEyesManager;
import cn.cyvorio.androidaiclass.utils.DialogUtils;
import cn.cyvorio.androidaiclass.utils.EyeProtectionUtils;
import cn.cyvorio.androidaiclass.web.WebFragment;

import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.UiThreadHandler;
import com.solsabex.framework.utils.VersionUtils;
import com.igexin.sdk.PushManager;
import com.cyvorio.base.service.upgrade.CheckVersionListener;
import com.cyvorio.base.online.Version;
import com.cyvorio.rc.commons.services.update.UpdateService;
import com.cyvorio.rc.commons.xutils.FrameDialog;

public class SettingFragment extends UIFragment implements View.OnClickListener {
    private static final String TAG = SettingFragment.class.getSimpleName();

    @AttachViewId(R.id.tv_check_version)
    private TextView versionText;

    private UpdateService updateService;

    @AttachViewId(R.id.profile_setting_push_toggle)
    private SwitchCompat pushSwitch;

    @AttachViewId(R.id.iv_protect_eye_right)
    private SwitchCompat eyeProtectSwitch;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
        // Cast on the assumption that this service name resolves to an UpdateService. The listener
        // is added at once, so any check started later reports to this fragment.
        updateService = (UpdateService) getSystemService("com.cyvorio.wb_update");
        updateService.getObserver().addCheckVersionListener(versionListener);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.fragment_setting, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        getArguments();
        bindViews(view);

        // 用户隐私协议
        view.findViewById(R.id.profile_user_privacy_layout).setOnClickListener(this);
        // 用户服务协议
        view.findViewById(R.id.profile_user_agreement_layout).setOnClickListener(this);
        // 儿童用户隐私政策
        view.findViewById(R.id.profile_user_child_privacy_layout).setOnClickListener(this);
        // 个人信息收集清单
        view.findViewById(R.id.profile_userinfo_collect_layout).setOnClickListener(this);
        // 个人信息共享清单
        view.findViewById(R.id.profile_userinfo_share_layout).setOnClickListener(this);
        // 课程须知
        view.findViewById(R.id.profile_course_info_layout).setOnClickListener(this);
        // 购买合同
        view.findViewById(R.id.profile_course_contract_layout).setOnClickListener(this);
        // 教学点介绍
        view.findViewById(R.id.profile_teacher_info_layout).setOnClickListener(this);
    }

    @Override
    public void onResumeImpl() {
        super.onResumeImpl();
        // Re-read on every resume so the switch matches the stored flag; a missing key reads as
        // off.
        boolean pushSwitchValue = AppPreferences.getBoolean("isPushOn", false);
        //初始化push开关值
        if (pushSwitch!=null){
            pushSwitch.setChecked(pushSwitchValue);
        }
    }

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
        if (updateService != null) {
            // Unregisters versionListener so that update results stop reaching this fragment once
            // its view is gone.
            updateService.getObserver().removeCheckVersionListener(versionListener);
        }
    }

    /**
     * Built as a field initializer, so it already exists when onCreateImpl registers it. Only
     * codes 1 (already up to date) and 2 (check failed) show a toast; any other code shows
     * nothing.
     */
    private CheckVersionListener versionListener = new CheckVersionListener() {

        @Override
        public void onCheckResult(boolean succ, int errorCode) {
            if (errorCode == 1) {
                Toast.makeText(getActivity(), "当前已是最新版本", Toast.LENGTH_SHORT).show();
            } else if (errorCode == 2) {
                Toast.makeText(getActivity(), "检测失败", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onNewVersion(boolean succ, Version info) {
        }
    };

    @Override
    public void onClick(View view) {
        // Every row wired in onViewCreatedImpl or bindViews lands here, keyed by view id.
        switch (view.getId()) {
            // 用户隐私协议
            case R.id.profile_user_privacy_layout:
                // The first five documents open in an in-app WebFragment that takes its page from
                // "weburl" and its heading from "title". Only the privacy policy URL gets
                // "?protocolShow=true" appended.
                Bundle bundle1 = new Bundle();
                String userPrivacyUrl = OnlineServices.getPrivacyPolicyUrl();
                bundle1.putString("weburl", userPrivacyUrl + "?protocolShow=true");
                bundle1.putString("title", "用户隐私协议");
                WebFragment userPrivacyFragment = WebFragment.newFragment(getActivity(), WebFragment.class);
                userPrivacyFragment.setArguments(bundle1);
                showFragment(userPrivacyFragment);
                break;
            // 用户服务协议
            case R.id.profile_user_agreement_layout:
                Bundle bundle2 = new Bundle();
                String userAgreementUrl = OnlineServices.getServiceAgreementUrl();
                bundle2.putString("weburl", userAgreementUrl);
                bundle2.putString("title", "用户服务协议");
                WebFragment userAgreementFragment = WebFragment.newFragment(getActivity(), WebFragment.class);
                userAgreementFragment.setArguments(bundle2);
                showFragment(userAgreementFragment);
                break;
            // 儿童用户隐私政策
            case R.id.profile_user_child_privacy_layout:
                Bundle bundle3 = new Bundle();
                String userChildPrivacyUrl = OnlineServices.getClassroomProtocolUrl();
                bundle3.putString("weburl", userChildPrivacyUrl);
                bundle3.putString("title", "儿童用户隐私政策");
                WebFragment userChildPrivacyFragment = WebFragment.newFragment(getActivity(), WebFragment.class);
                userChildPrivacyFragment.setArguments(bundle3);
                showFragment(userChildPrivacyFragment);
                break;
            // 个人信息收集清单
            case R.id.profile_userinfo_collect_layout:
                Bundle bundle4 = new Bundle();
                String userInfoCollectUrl = OnlineServices.getPersonalClassUrl();
                bundle4.putString("weburl", userInfoCollectUrl);
                bundle4.putString("title", "个人信息收集清单");
                WebFragment userInfoCollectFragment = WebFragment.newFragment(getActivity(), WebFragment.class);
                userInfoCollectFragment.setArguments(bundle4);
                showFragment(userInfoCollectFragment);
                break;
            // 个人信息共享清单
            case R.id.profile_userinfo_share_layout:
                Bundle bundle5 = new Bundle();
                String userInfoShareUrl = OnlineServices.getPermissionSdkUrl();
                bundle5.putString("weburl", userInfoShareUrl);
                bundle5.putString("title", "个人信息共享清单");
                WebFragment userInfoShareFragment = WebFragment.newFragment(getActivity(), WebFragment.class);
                userInfoShareFragment.setArguments(bundle5);
                showFragment(userInfoShareFragment);
                break;
            // 课程须知
            case R.id.profile_course_info_layout:
                // These three are opened through openWebUrl with the bare URL and no title.
                String courseInfoUrl = OnlineServices.getCoursePriceImageUrl();
                getUIFragmentHelper().openWebUrl(courseInfoUrl);
                break;
            // 购买合同
            case R.id.profile_course_contract_layout:
                String courseContractUrl = OnlineServices.getContractUrl();
                getUIFragmentHelper().openWebUrl(courseContractUrl);
                break;
            // 教学点介绍
            case R.id.profile_teacher_info_layout:
                String teacherInfoUrl = OnlineServices.getTeachersInfoUrl();
                getUIFragmentHelper().openWebUrl(teacherInfoUrl);
                break;
            case R.id.tv_login_out:
                showLogoutDialog();
                break;
            case R.id.back:
                finish();
                break;
            case R.id.rl_location_layout:
                String url = OnlineServices.H5Url.getH5ShippingAddressUrl();
                getUIFragmentHelper().openWebUrl(url);
                break;
            case R.id.rl_account_layout:
                showFragment(newFragment(getActivity(), SecurityFragment.class));
                break;
            case R.id.rl_check_version_layout:
                // versionListener, registered on the service's observer, is where the outcome of
                // this check is shown.
                updateService.checkUpdate(false, null);
                break;
            case R.id.rl_about_layout:
                getUIFragmentHelper().openAbout();
                break;
            // 作业推送开关
            case R.id.profile_setting_push_toggle:
                // A detached fragment has no activity for the dialog and no context for
                // PushManager, so the click is ignored.
                if (getActivity() == null){
                    return;
                }
                // The stored flag is what counts here: a SwitchCompat has already flipped itself
                // by the time onClick runs, so every branch sets the switch explicitly from the
                // flag. Turning push off asks for confirmation first; turning it on happens at
                // once, setting switch, flag and push service together.
                boolean pushSwitchValue = AppPreferences.getBoolean("isPushOn", false);
                if (pushSwitchValue){
                    DialogUtils.showNewCommonDialog(getActivity(), "", "关闭后可能错过重要消息的提醒哦~", "确认关闭", "再想想", new DialogUtils.OnDialogButtonClickListener() {
                        @Override
                        public void onButtonClick(FrameDialog maskFrameDialog, int n) {
                            // Button 0 confirms: the switch, the stored flag and the push service
                            // are all set to off. Button 1 restores the switch and closes the dialog.
                            switch (n) {
                                case 0:
                                    pushSwitch.setChecked(!pushSwitchValue);
                                    AppPreferences.setBoolean("isPushOn", !pushSwitchValue);
                                    PushManager.getInstance().turnOffPush(getContext());
                                    maskFrameDialog.dismiss();
                                    break;
                                case 1:
                                    pushSwitch.setChecked(pushSwitchValue);
                                    maskFrameDialog.dismiss();
                                    break;
                            }
                        }
                    }).show(this);
                }else {
                    pushSwitch.setChecked(!pushSwitchValue);
                    AppPreferences.setBoolean("isPushOn", !pushSwitchValue);
                    PushManager.getInstance().turnOnPush(getContext());
                }
                break;
        }
    }

    private void showLogoutDialog() {
        SimpleDialog dialog = (SimpleDialog) FrameDialog.createCenterDialog(
                getActivity(), SimpleDialog.class, 43);
        dialog.setTitle("退出当前账号?");
        dialog.setFinishListener(new SimpleDialog.OnFinishListener() {
            @Override
            public void onConfirm() {
                // Clears the stored eye-protection flag before logging out, so the mode reads as
                // off afterwards. Unlike the switch listener, it sends no action to
                // ProtectEyesManager.
                AppPreferences.setBoolean("key_protect_eye_mode_status", false);

                LoginService loginService = (LoginService) getSystemService("com.knownbox.wb.teacher_login_service");
                loginService.logout(null);
            }
            @Override
            public void onCancel() {
            }
        });
        dialog.show(this);
    }

    @Override
    protected void onLogoutImpl() {
        // finish() is posted rather than called directly, so it runs on the UI thread after this
        // callback has returned.
        super.onLogoutImpl();
        // 在UI线程关闭当前页面
        UiThreadHandler.post(() -> closePage());
    }

    private void closePage() {
        finish();
    }


    /**
     * Wires the toolbar back button and the remaining rows to onClick, then sets the version label
     * and restores the eye-protection switch from its stored flag.
     */
    protected void bindViews(View view) {
        // 一般先设置显示与否 // 再绑定事件监听器
        // 顶部标题
        view.findViewById(R.id.main_toolbar).setVisibility(View.VISIBLE);
        view.findViewById(R.id.back).setOnClickListener(this);
        TextView titleText = view.findViewById(R.id.tv_title);
        titleText.setText("设置");
        // 账号安全
        view.findViewById(R.id.rl_account_layout).setOnClickListener(this);
        // 所在地址
        view.findViewById(R.id.rl_location_layout).setOnClickListener(this);
        // 检测新版本
        view.findViewById(R.id.rl_check_version_layout).setOnClickListener(this);
        // 关于
        view.findViewById(R.id.rl_about_layout).setOnClickListener(this);
        // 作业推送开关
        view.findViewById(R.id.profile_setting_push_toggle).setOnClickListener(this);
        // 退出登录
        view.findViewById(R.id.tv_login_out).setOnClickListener(this);
        // 版本号
        versionText.setText("当前版本 v" + VersionUtils.getVersionName(App.getAppContext()));

        // 护眼模式开关 - 初始化
        boolean eyeProtectOpen = AppPreferences.getBoolean("key_protect_eye_mode_status", false);
        // 根据保存的状态设置开关
        eyeProtectSwitch.setChecked(eyeProtectOpen);
        // 护眼模式开关监听器
        eyeProtectSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // The switch is set from the stored flag before this listener is attached, so
            // restoring the state does not fire it. After that, each change inverts the stored
            // flag instead of reading isChecked: a stored false becomes true, the start time is
            // recorded and true is sent.
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // 获取当前状态
                boolean currentStatus = AppPreferences.getBoolean("key_protect_eye_mode_status", false);
                // 更新按钮显示状态
                eyeProtectSwitch.setSelected(!currentStatus);
                // 保存状态到 AppPreferences
                AppPreferences.setBoolean("key_protect_eye_mode_status", !currentStatus);
                // Switching on starts the study time; the manager and the float ball follow the
                // new state.
                if (!currentStatus) {
                    ProtectEyesManager.getInstance().recordStartTime();
                }
                // Listeners on ProtectEyesManager's action service get the new state under
                // "key_protect_eye_switch_on"; applyEyeProtection then updates the current
                // activity.
                Bundle args = new Bundle();
                args.putBoolean("key_protect_eye_switch_on", !currentStatus);
                ProtectEyesManager.getInstance().getActionService().sendAction("protect_eye_switch_change", args);
                // 应用护眼模式
                EyeProtectionUtils.applyEyeProtection(getActivity());
            }
        });
    }
}
