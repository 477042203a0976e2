/*
 * Second step of setting the parental-control password: the user re-enters the password given
 * through setPassword. On an exact match, the password is saved on the server with the login token
 * on the network I/O thread, and the reply is handled on the UI thread. The back key and outside
 * taps are blocked, so the close icon is the only way the user can end it. The closed flag is
 * shared between the close handler and the reply handler, so a reply that arrives after closing
 * doesn't dismiss again or notify the listener a second time. The listener type is the one
 * declared by ParentControlSetPsw.
 */
package cn.cyvorio.androidaiclass.userHomepage.dialog;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.cyvorio.androidaiclass.App;
import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.base.OnlineServices;
import cn.cyvorio.androidaiclass.login.service.LoginService;
import cn.cyvorio.androidaiclass.widgets.VerifyCodeView;

import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.bean.KeyValuePair;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.service.action.IOHandlerService;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.solsabex.live.bean.AIBaseObject;
import com.cyvorio.rc.commons.xutils.FrameDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 家长管控确认密码
 *
 */

public class ParentControlConfirmPsw extends FrameDialog implements View.OnClickListener {

    @AttachViewId(R.id.iv_close)
    private View closeView;
    @AttachViewId(R.id.title)
    private TextView titleView;
    @AttachViewId(R.id.tv_info)
    private TextView infoView;
    @AttachViewId(R.id.tv_error)
    private TextView errorView;
    @AttachViewId(R.id.tv_forgot_pwd)
    private TextView forgotView;
    @AttachViewId(R.id.codeView)
    private VerifyCodeView codeView;

    private ParentControlSetPsw.OnFinishListener finishListener;
    private String password;
    private LoginService loginService;
    private boolean closed;

    @Override
    public View onCreateView() {
        View view = View.inflate(getActivityIn(), R.layout.dialog_parent_control_input_psw, null);
        // The view must be focusable for its key listener to receive the back key. Returning true
        // for KEYCODE_BACK consumes the key, so back cannot close the dialog.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        return view;
    }

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setCanceledOnTouchOutside(false);
        // Used on the I/O thread for the token and on the UI thread for the mobile number in the
        // preference key.
        loginService = (LoginService) getSystemService("com.knownbox.wb.teacher_login_service");
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        mRootView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.color_black_60));
        mRootView.setClickable(false);
        initViews();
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
    public void onClick(View v) {
    }

    public void setFinishListener(ParentControlSetPsw.OnFinishListener listener) {
        this.finishListener = listener;
    }

    /**
     * Must be set before the code view reports input, because the completion handler compares the
     * entry with it directly.
     */
    public void setPassword(String password) {
        this.password = password;
    }

    private void initViews() {
        titleView.setText("确认密码");
        infoView.setVisibility(View.VISIBLE);
        infoView.setText("为家长管控模式设置专属密码，密码由6位数字组成，开启和关闭家长模式时需要输入该密码");
        // The forgot-password link is hidden while a password is still being set.
        forgotView.setVisibility(View.GONE);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recorded before dismissing, so a save reply still in flight sees it and skips
                // the dismiss, the listener call and the toast.
                closed = true;
                dismiss();
                if (finishListener != null) {
                    finishListener.onCancel();
                }
            }
        });

        codeView.setInputCompleteListener(new VerifyCodeView.InputCompleteListener() {
            @Override
            public void onInputComplete() {
                // A prefix test rather than equality, so a partial entry that still matches the
                // start stays quiet. With password 123456, entry 124 shows the mismatch message,
                // 123 shows nothing, and 123456 falls through to the save below.
                if (!password.startsWith(codeView.getTextContent())) {
                    infoView.setVisibility(View.GONE);
                    errorView.setVisibility(View.VISIBLE);
                    errorView.setText("两次输入密码不同");
                }
                // Saves only on an exact match. A complete wrong entry has already shown the error
                // above and sends nothing.
                if (password.equals(codeView.getTextContent())) {
                    final String confirmed = codeView.getTextContent();
                    IOHandlerService ioHandlerService = (IOHandlerService) App.getAppContext()
                            .getSystemService("srv_io_handler_network");
                    ioHandlerService.execute(new Runnable() {
                        @Override
                        public void run() {
                            // Request body: the login token plus the confirmed password, posted to
                            // the savePassword endpoint.
                            List<KeyValuePair> keyValuePairs = new ArrayList<>();
                            // Read on the background thread: the login user's token; the code
                            // text was taken on the UI thread when the entry matched.
                            keyValuePairs.add(new KeyValuePair("token", loginService.getLoginUser().token));
                            keyValuePairs.add(new KeyValuePair("password", confirmed));
                            DataAcquirer dataAcquirer = new DataAcquirer();
                            final AIBaseObject result = (AIBaseObject) dataAcquirer.post(OnlineServices
                                    .buildAIClassUrl("/app/teenager/savePassword"), keyValuePairs,
                                    new AIBaseObject());
                            UiThreadHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // On success the per-account flag is stored even if the user
                                    // has already closed the dialog. The key joins the fixed
                                    // prefix with the login user's mobile, so each account has its
                                    // own flag.
                                    if (result.isAvailable()) {
                                        // The screen asks for this password from now on.
                                        AppPreferences.setBoolValue("key_password_set" + loginService.getLoginUser().mobile, true);
                                        // The user closed the dialog meanwhile, so there is no
                                        // second dismiss, no listener call and no toast.
                                        if (closed) {
                                            return;
                                        }
                                        dismiss();
                                        if (finishListener != null) {
                                            finishListener.onFinish();
                                        }
                                        ToastUtils.showLongToast(getActivityIn(), "设置密码成功！");
                                    } else {
                                        // On failure the dialog stays open, yet the listener still
                                        // gets onCancel and the user sees a failure toast, unless
                                        // the user already closed it.
                                        if (closed) {
                                            return;
                                        }
                                        if (finishListener != null) {
                                            finishListener.onCancel();
                                        }
                                        ToastUtils.showLongToast(getActivityIn(), "设置密码失败！");
                                    }
                                }
                            });
                        }
                    });
                }
            }

            @Override
            public void onInputChanged() {
                // Any edit after an error restores the info line in place of the error line.
                infoView.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.GONE);
            }
        });
    }
}
