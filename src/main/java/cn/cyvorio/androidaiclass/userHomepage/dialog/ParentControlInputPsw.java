/*
 * Checks the parental-control password. Once the code view holds at least six characters, the
 * entry is sent with the login token to the server's check endpoint on the network I/O thread. On
 * the UI thread, the reply then decides whether the dialog finishes and notifies the listener, or
 * shows the error line. The forgot-password link passes the same listener to the reset dialog and
 * closes this one, so a completed reset reports to the original caller. The close icon finishes
 * the dialog without any listener call.
 */
package cn.cyvorio.androidaiclass.userHomepage.dialog;

import android.os.Bundle;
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
import com.solsabex.framework.utils.UiThreadHandler;
import com.solsabex.live.bean.AIBaseObject;
import com.cyvorio.rc.commons.xutils.FrameDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 家长管控输入密码
 *
 */

public class ParentControlInputPsw extends FrameDialog implements View.OnClickListener {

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
    private LoginService loginService;

    @Override
    public View onCreateView() {
        return View.inflate(getActivityIn(), R.layout.dialog_parent_control_input_psw, null);
    }

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        // Must be ready before input completes, since the background request reads the login token
        // from it.
        loginService = (LoginService) getSystemService("com.knownbox.wb.teacher_login_service");
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        mRootView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.color_black_60));
        // Unlike the gender and phone dialogs, the root is left non-clickable here.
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
        if (v.getId() == R.id.tv_forgot_pwd) {
            // The reset dialog gets this dialog's listener and is shown with this dialog as its
            // argument before this one is dismissed.
            ParentControlResetPswDialog dialog = (ParentControlResetPswDialog) FrameDialog.createCenterDialog(getActivity(),
                    ParentControlResetPswDialog.class, 0);
            dialog.setFinishListener(finishListener);
            dialog.show(this);
            dismiss();
        }
    }

    public void setFinishListener(ParentControlSetPsw.OnFinishListener listener) {
        this.finishListener = listener;
    }

    private void initViews() {
        titleView.setText("输入密码");

        forgotView.setOnClickListener(this);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing notifies no listener, unlike ParentControlConfirmPsw, where close calls
                // onCancel.
                finish();
            }
        });

        codeView.setInputCompleteListener(new VerifyCodeView.InputCompleteListener() {
            @Override
            public void onInputComplete() {
                // A short entry sends no request: 5 characters returns at once, while 6 or more
                // are checked with the server.
                if (codeView.getTextContent().length() < 6) {
                    return;
                }
                IOHandlerService ioHandlerService = (IOHandlerService) App.getAppContext()
                        .getSystemService("srv_io_handler_network");
                ioHandlerService.execute(new Runnable() {
                    @Override
                    public void run() {
                        List<KeyValuePair> keyValuePairs = new ArrayList<>();
                        keyValuePairs.add(new KeyValuePair("token", loginService.getLoginUser().token));
                        // The code text is read here on the I/O thread, after the length check has
                        // already run on the UI thread.
                        keyValuePairs.add(new KeyValuePair("password", codeView.getTextContent()));
                        DataAcquirer dataAcquirer = new DataAcquirer();
                        final AIBaseObject result = (AIBaseObject) dataAcquirer.post(OnlineServices
                                        .buildAIClassUrl("/app/teenager/checkPassword"), keyValuePairs,
                                new AIBaseObject());
                        UiThreadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // A correct password calls finish before onFinish, so the listener
                                // is notified only after the dialog has been told to close.
                                if (result.isAvailable()) {
                                    finish();
                                    if (finishListener != null) {
                                        finishListener.onFinish();
                                    }
                                } else {
                                    // A wrong password keeps the dialog open and swaps the info
                                    // line for the error line. The next edit swaps them back
                                    // through onInputChanged.
                                    infoView.setVisibility(View.GONE);
                                    errorView.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    }
                });
            }

            @Override
            public void onInputChanged() {
                infoView.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.GONE);
            }
        });
    }
}
