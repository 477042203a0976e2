/*
 * Lets the user pick a daily usage limit of 40, 60, 90 or 120 minutes. When the view is built, the
 * option matching the stored per-user limit (default 120) is highlighted and selectedMinutes
 * starts at that value. Option taps move the highlight so exactly one option is marked, and they
 * update selectedMinutes. Confirm hands the chosen minutes to the finish listener and dismisses,
 * while cancel only dismisses; this class never writes the choice to preferences itself.
 */
package cn.cyvorio.androidaiclass.userHomepage.dialog;

import android.os.Bundle;
import android.view.View;

import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.login.service.LoginService;

import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.utils.AppPreferences;
import com.cyvorio.rc.commons.xutils.FrameDialog;
import com.nineoldandroids.animation.Animator;

public class TimeLockDialog extends FrameDialog implements View.OnClickListener {
    public static final String TAG = TimeLockDialog.class.getSimpleName();
    @AttachViewId(R.id.time_lock_fourty)
    private View fortyOption;
    @AttachViewId(R.id.time_lock_sixty)
    private View sixtyOption;
    @AttachViewId(R.id.time_lock_ninety)
    private View ninetyOption;
    @AttachViewId(R.id.time_lock_hours)
    private View hoursOption;
    @AttachViewId(R.id.cancel)
    private View cancelButton;
    @AttachViewId(R.id.confirm)
    private View confirmButton;
    /**
     * Used only for the mobile number that builds the preference key, so it must be set in
     * onCreateImpl before onViewCreatedImpl runs.
     */
    private LoginService loginService;
    /**
     * Holds the stored value until an option is tapped, then 40, 60, 90 or 120.
     */
    private int selectedMinutes;
    private OnFinishListener finishListener;
    public interface OnFinishListener {
        void onFinish(int minutes);
    }

    @Override
    public View onCreateView() {
        return View.inflate(getActivityIn(), R.layout.dialog_time_lock, null);
    }

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        loginService = (LoginService) getSystemService("com.knownbox.wb.teacher_login_service");

    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // A stored value outside the four choices highlights no option but still becomes
        // selectedMinutes; for example, a stored 75 with no tap makes confirm report 75.
        int lockTime = AppPreferences.getIntValue(String.format("sp_parent_control_time_limit_%s", loginService.getLoginUser().mobile), 120);
        selectedMinutes = lockTime;
        switch (lockTime) {
            case 40:
                fortyOption.setSelected(true);
                break;
            case 60:
                sixtyOption.setSelected(true);
                break;
            case 90:
                ninetyOption.setSelected(true);
                break;
            case 120:
                hoursOption.setSelected(true);
                break;
        }
        fortyOption.setOnClickListener(this);
        sixtyOption.setOnClickListener(this);
        ninetyOption.setOnClickListener(this);
        hoursOption.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public Animator getOutAnimator() {
        return null;
    }

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                dismiss();
                break;
            case R.id.confirm:
                // The listener is called before dismiss; with no listener set, the choice is
                // dropped.
                if (finishListener != null) {
                    finishListener.onFinish(selectedMinutes);
                }
                dismiss();
                break;
            case R.id.time_lock_fourty:
                // Every option branch sets all four selected flags, so a highlight left from the
                // initial state or an earlier tap is cleared.
                fortyOption.setSelected(true);
                sixtyOption.setSelected(false);
                ninetyOption.setSelected(false);
                hoursOption.setSelected(false);
                selectedMinutes = 40;
                break;
            case R.id.time_lock_sixty:
                fortyOption.setSelected(false);
                sixtyOption.setSelected(true);
                ninetyOption.setSelected(false);
                hoursOption.setSelected(false);
                selectedMinutes = 60;
                break;
            case R.id.time_lock_ninety:
                fortyOption.setSelected(false);
                sixtyOption.setSelected(false);
                ninetyOption.setSelected(true);
                hoursOption.setSelected(false);
                selectedMinutes = 90;
                break;
            case R.id.time_lock_hours:
                fortyOption.setSelected(false);
                sixtyOption.setSelected(false);
                ninetyOption.setSelected(false);
                hoursOption.setSelected(true);
                selectedMinutes = 120;
                break;
        }
    }

    /**
     * Needs to be set before confirm is tapped, or the selection is not reported.
     */
    public void setFinishListener(OnFinishListener listener) {
        finishListener = listener;
    }

    @Override
    public void setTitle(String text) {

    }
}
