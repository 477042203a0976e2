/*
 * Shows the first step of setting a parent-control password, asking for a six-digit code under a
 * fixed title and explanation. Once the code view reports a complete six-character entry, it opens
 * ParentControlConfirmPsw with that password and the same finish listener, then dismisses itself.
 * The close icon dismisses the dialog and reports a cancel; the hardware back key is swallowed, so
 * the close icon is the only way out. OnFinishListener is the callback type that the reset, set
 * and confirm dialogs hand from one step to the next.
 */
package cn.cyvorio.androidaiclass.userHomepage.dialog;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.login.service.LoginService;
import cn.cyvorio.androidaiclass.widgets.VerifyCodeView;

import com.solsabex.framework.annotation.AttachViewId;
import com.cyvorio.rc.commons.xutils.FrameDialog;

public class ParentControlSetPsw extends FrameDialog implements View.OnClickListener {
    private LoginService loginService;
    private OnFinishListener finishListener;

    @AttachViewId(R.id.iv_close)
    private View closeButton;

    @AttachViewId(R.id.title)
    private TextView titleText;

    @AttachViewId(R.id.tv_info)
    private TextView infoText;

    @AttachViewId(R.id.codeView)
    private VerifyCodeView codeView;

    @AttachViewId(R.id.tv_error)
    private TextView errorText;

    @AttachViewId(R.id.tv_forgot_pwd)
    private TextView forgotPwdText;

    /**
     * onCancel is raised from close or back icons in this chain of dialogs; one instance is
     * carried through every step.
     */
    public interface OnFinishListener {
        void onCancel();
        void onFinish();
    }

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setCanceledOnTouchOutside(false);
        // Obtained here but not read anywhere in this class.
        loginService = (LoginService) getSystemService("com.knownbox.wb.teacher_login_service");
    }

    @Override
    public View onCreateView() {
        View view = View.inflate(getActivityIn(), R.layout.dialog_parent_control_input_psw, null);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        // Returning true for every back-key event keeps the hardware back key from closing the
        // dialog.
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        return view;

    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // Dims the area behind the dialog and makes the root view non-clickable.
        mRootView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.color_black_60));
        mRootView.setClickable(false);

        initViews();
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
    }

    public void setFinishListener(OnFinishListener finishListener) {
        this.finishListener = finishListener;
    }

    private void initViews() {
        titleText.setText("设置密码");
        infoText.setVisibility(View.VISIBLE);
        // Hides the "forgot password" and error areas shared with the other password layouts,
        // since neither applies when a new password is first being set.
        errorText.setVisibility(View.GONE);
        infoText.setText("为家长管控模式设置专属密码，密码由6位数字组成，开启和关闭家长模式时需要输入该密码");
        forgotPwdText.setVisibility(View.GONE);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (finishListener != null) {
                    finishListener.onCancel();
                }
            }
        });
        codeView.setInputCompleteListener(new VerifyCodeView.InputCompleteListener() {
            @Override
            public void onInputComplete() {
                // Rechecks the length so that a completion callback with fewer than six characters
                // does nothing.
                if (codeView.getTextContent().length() == 6) {
                    ParentControlConfirmPsw dialog = (ParentControlConfirmPsw) FrameDialog.
                            createCenterDialog(getActivity(), ParentControlConfirmPsw.class, 0);
                    // Listener and password are handed over before show, so the confirm step
                    // already has them when it appears; this dialog is dismissed only afterwards.
                    dialog.setFinishListener(finishListener);
                    dialog.setPassword(codeView.getTextContent());
                    dialog.show(ParentControlSetPsw.this);
                    dismiss();
                }
            }

            @Override
            public void onInputChanged() {

            }
        });
    }
}
