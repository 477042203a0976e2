/*
 * Shows and edits two parent-control settings stored in AppPreferences, each keyed by the
 * logged-in user's mobile number. The time-limit row shows a minute value, 120 when nothing is
 * stored and blank text for -1, and replaces it with whatever TimeLockDialog returns. The switch
 * row first asks for a password: ParentControlSetPsw when none has been set for this user,
 * ParentControlInputPsw otherwise. Only when that dialog finishes is the stored on flag flipped,
 * the row's selected state updated, and a parent_control_switch_change action sent through
 * ParentControlManager. Cancelling either password dialog leaves everything unchanged.
 */
package cn.cyvorio.androidaiclass.userHomepage;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.base.UIFragment;
import cn.cyvorio.androidaiclass.login.service.LoginService;
import cn.cyvorio.androidaiclass.userHomepage.dialog.ParentControlInputPsw;
import cn.cyvorio.androidaiclass.userHomepage.dialog.ParentControlSetPsw;
import cn.cyvorio.androidaiclass.userHomepage.dialog.TimeLockDialog;
import cn.cyvorio.androidaiclass.utils.ParentControlManager;

import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.utils.AppPreferences;
import com.cyvorio.rc.commons.xutils.FrameDialog;

public class ParentControlFragment extends UIFragment {

    /**
     * These three views are never assigned in this class. The code reads them only after
     * super.onViewCreatedImpl, relying on the annotated ids to bind them.
     */
    @AttachViewId(R.id.rl_time_lock)
    private View timeLockView;
    @AttachViewId(R.id.rl_parent_control)
    private View parentControlView;
    @AttachViewId(R.id.tv_time_lock)
    private TextView timeLockText;

    private LoginService loginService;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
        setTitleStyle(1);
        // Only the logged-in user's mobile is taken from this service, and it ends every
        // preference key below.
        loginService = (LoginService) getSystemService("com.knownbox.wb.teacher_login_service");
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // The toolbar is set up by hand here: it is made visible, given its title, and its back
        // button finishes this fragment.
        view.findViewById(R.id.main_toolbar).setVisibility(View.VISIBLE);
        view.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) view.findViewById(R.id.tv_title)).setText("家长管控");

        // The key is the prefix plus the mobile, e.g. sp_parent_control_time_limit_13812345678.
        // With nothing stored, the row shows 120分钟.
        int timeLimit = AppPreferences.getIntValue(String.format("sp_parent_control_time_limit_%s",
                loginService.getLoginUser().mobile),120);
        // A stored -1 is shown as empty text rather than as a minute count.
        if(timeLimit == -1){
            timeLockText.setText("");
        }else{
            timeLockText.setText(timeLimit + "分钟");
        }


        timeLockView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimeLockDialog dialog = (TimeLockDialog) FrameDialog.createCenterDialog(getActivity(), TimeLockDialog.class, 0);
                dialog.setFinishListener(new TimeLockDialog.OnFinishListener() {
                    @Override
                    public void onFinish(int res) {
                        // The chosen value is displayed and written under the same per-mobile key
                        // read above, so it is what the next visit shows.
                        timeLockText.setText(res + "分钟");
                        AppPreferences.setIntValue(String.format("sp_parent_control_time_limit_%s", loginService.getLoginUser().mobile), res);
                    }
                });
                dialog.show(ParentControlFragment.this);
            }
        });

        // The row's selected state mirrors the stored flag, which is false when absent.
        boolean isSwitchOn = AppPreferences.getBoolValue(String.format("sp_parent_control_on_%s",loginService.getLoginUser().mobile),false);
        parentControlView.setSelected(isSwitchOn);
        parentControlView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This key appends the mobile with no separator, unlike the two sp_ keys. It must
                // be written in the same form elsewhere for this check to see it.
                boolean isPswSet = AppPreferences.getBoolValue("key_password_set"+loginService.getLoginUser().mobile,false);
                if(!isPswSet){
                    // 未设置
                    ParentControlSetPsw dialog = (ParentControlSetPsw) FrameDialog.createCenterDialog(getActivity(), ParentControlSetPsw.class, 0);
                    dialog.setFinishListener(new ParentControlSetPsw.OnFinishListener() {
                        @Override
                        public void onFinish() {
                            // 密码设置完成，开关设置,广播
                            boolean isSwitchOn = AppPreferences.getBoolValue(String.format("sp_parent_control_on_%s",loginService.getLoginUser().mobile),false);
                            // The flag is read again here instead of reusing the value from when
                            // the view was built, so the toggle starts from what is stored now.
                            // Stored false writes true, selects the row and broadcasts true.
                            AppPreferences.setBoolValue(String.format("sp_parent_control_on_%s",loginService.getLoginUser().mobile),!isSwitchOn);
                            parentControlView.setSelected(!isSwitchOn);

                            Bundle bundle = new Bundle();
                            bundle.putBoolean("key_parent_control_switch_on",!isSwitchOn);
                            ParentControlManager.getInstance().getActionService().sendAction("parent_control_switch_change",bundle);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    dialog.show(ParentControlFragment.this);
                }else{
                    // 已设置点开关
                    ParentControlInputPsw dialog = (ParentControlInputPsw) FrameDialog.createCenterDialog(getActivity(), ParentControlInputPsw.class, 0);
                    // The input dialog takes the same listener type as the set dialog. Its finish
                    // handler toggles, stores and broadcasts exactly as the branch above does.
                    dialog.setFinishListener(new ParentControlSetPsw.OnFinishListener() {
                        @Override
                        public void onFinish() {
                            // 密码输入完成，开关设置,广播
                            boolean isSwitchOn = AppPreferences.getBoolValue(String.format("sp_parent_control_on_%s",loginService.getLoginUser().mobile),false);
                            AppPreferences.setBoolValue(String.format("sp_parent_control_on_%s",loginService.getLoginUser().mobile),!isSwitchOn);
                            parentControlView.setSelected(!isSwitchOn);

                            Bundle bundle = new Bundle();
                            bundle.putBoolean("key_parent_control_switch_on",!isSwitchOn);
                            ParentControlManager.getInstance().getActionService().sendAction("parent_control_switch_change",bundle);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    dialog.show(ParentControlFragment.this);
                }
            }
        });
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.fragment_parent_control, null);
    }

}
