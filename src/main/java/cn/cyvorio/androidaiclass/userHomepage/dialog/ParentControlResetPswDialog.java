/*
 * Runs the "forgot password" step of parent control, confirming the logged-in user by an SMS code
 * before letting a new password be set. Tapping the fetch link posts the user's token on the
 * network IO service and, on success, starts a 60-second countdown on the UI thread. The timer
 * callbacks, the text watcher and refreshViewState share countdownSeconds, timerPhase and
 * smsFetchEnabled, which decide the link's label, colour and clickability and whether "next" is
 * enabled. "Next" posts the token and code for verification; success opens ParentControlSetPsw
 * with the same finish listener and closes this dialog.
 */
package cn.cyvorio.androidaiclass.userHomepage.dialog;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyvorio.androidaiclass.App;
import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.base.OnlineServices;
import cn.cyvorio.androidaiclass.login.service.LoginService;
import cn.cyvorio.androidaiclass.utils.TimerHelper;
import cn.cyvorio.androidaiclass.utils.Utils;
import cn.cyvorio.androidaiclass.widgets.CleanableEditText;

import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.bean.KeyValuePair;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.service.action.IOHandlerService;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.solsabex.live.bean.AIBaseObject;
import com.cyvorio.rc.commons.xutils.FrameDialog;

import java.util.ArrayList;
import java.util.List;

public class ParentControlResetPswDialog extends FrameDialog {
    @AttachViewId(R.id.include_phone)
    TextView phoneText;
    @AttachViewId(R.id.include_sms_code)
    CleanableEditText smsCodeInput;
    @AttachViewId(R.id.btn_next_step)
    Button nextButton;
    @AttachViewId(R.id.tv_error)
    TextView errorText;
    @AttachViewId(R.id.tv_fetch_sms_code)
    TextView fetchSmsCodeText;
    @AttachViewId(R.id.iv_back)
    ImageView backButton;
    private LoginService loginService;
    /**
     * Whole seconds left in the countdown, shown as "<n>s" while timerPhase is 0.
     */
    private int countdownSeconds;
    /**
     * 0 before the first countdown or while one is running, 1 once it has finished; it is reset to
     * 0 by each new start.
     */
    private int timerPhase = 0;
    /**
     * True only until the first countdown starts; nothing in this class sets it back to true, so
     * later states rely on timerPhase.
     */
    private boolean smsFetchEnabled = true;
    private ParentControlSetPsw.OnFinishListener finishListener;
    /**
     * Declared above smsTimer on purpose, because Java runs field initialisers in text order and
     * smsTimer takes this listener in its constructor.
     */
    private TimerHelper.TimerStateChangeListener listener = new TimerHelper.TimerStateChangeListener(){
        @Override
        public void onStart(int times) {
            super.onStart(times);
            // Clears any old code on each (re)start; the refresh below then disables "next"
            // because the length is 0.
            smsCodeInput.setText("");
            timerPhase = 0;
            smsFetchEnabled = false;
            refreshViewState();
        }

        @Override
        public void onTick(int tillFinish, int times, boolean isSet,
                           boolean isPause) {
            super.onTick(tillFinish, times, isSet, isPause);
            // tillFinish is in milliseconds and integer division drops the remainder, so 45999
            // shows as "45s" and anything under 1000 shows "0s".
            countdownSeconds = tillFinish / 1000;
            refreshViewState();
        }

        @Override
        public void onFinish(int times) {
            super.onFinish(times);
            // Leaves smsFetchEnabled false, so refreshViewState shows the "fetch again" label and
            // the click guard lets taps through.
            timerPhase = 1;
            refreshViewState();
        }
    };
    // 倒计时工具类
    private TimerHelper smsTimer = new TimerHelper(listener, null);

    @Override
    public View onCreateView() {
        View v = View.inflate(getActivityIn(), R.layout.dialog_reset_psw, null);
        v.setFocusable(true);
        v.setFocusableInTouchMode(true);
        // Consumes every back-key event, both down and up, so the hardware back key never closes
        // this dialog; only the back icon does.
        v.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // 处理返回按钮系统事件
                    return true;
                } else {
                    return false;
                }
            }
        });
        return v;
    }

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setCanceledOnTouchOutside(false);
        // Supplies the phone number and token; onViewCreatedImpl depends on this running before
        // it.
        loginService = (LoginService) getSystemService("com.knownbox.wb.teacher_login_service");
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);

        smsCodeInput.setIsShowEye(false);
        smsCodeInput.setIsShowClean(false);
        phoneText.setText(loginService.getLoginUser().mobile);
        nextButton.setEnabled(false);
        smsCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Re-evaluates on each edit, so "next" follows the typed length live.
                refreshViewState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        fetchSmsCodeText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Ignores taps only while a countdown is running: the first tap passes because
                // smsFetchEnabled is true, and taps after a countdown ends pass because timerPhase
                // is 1.
                if (!smsFetchEnabled && timerPhase == 0) {
                    return;
                }
                Utils.hideKeyboard(getActivity());
                errorText.setText("");
                // The request runs on the IO service's thread and its result is posted back to the
                // UI thread, because only the UI thread may touch the views and start the timer.
                IOHandlerService ioHandlerService = (IOHandlerService) App.getAppContext().getSystemService("srv_io_handler_network");
                ioHandlerService.execute(new Runnable() {
                    public void run() {
                        List<KeyValuePair> pairs = new ArrayList<KeyValuePair>();
                        KeyValuePair pair = new KeyValuePair("token", loginService.getLoginUser().token);
                        pairs.add(pair);
                        final DataAcquirer<AIBaseObject> acquirer = new DataAcquirer<AIBaseObject>();
                        // The token pair is given to the URL builder and also sent in the posted
                        // body.
                        String reqUrl = OnlineServices.buildAIClassUrl("/app/teenager/getSmsCode", pair);
                        final AIBaseObject result = acquirer.post(reqUrl, pairs, new AIBaseObject());
                        UiThreadHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                // On failure only a toast is shown and no timer starts, so the
                                // link stays tappable for another try.
                                if (!result.isAvailable()) {
                                    ToastUtils.showShortToast(getActivity(), result.getErrorDescription());
                                    return;
                                }
                                smsTimer.start(60000, 0);
                            }
                        });
                    }
                });
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideKeyboard(getActivity());
                // Read on the UI thread before the background task starts, so the request carries
                // the code as it was when "next" was tapped.
                final String smsCode = "" + smsCodeInput.getText().trim();
                errorText.setText("");
                IOHandlerService ioHandlerService = (IOHandlerService) App.getAppContext().getSystemService("srv_io_handler_network");
                ioHandlerService.execute(new Runnable() {
                    public void run() {
                        List<KeyValuePair> pairs = new ArrayList<KeyValuePair>();
                        KeyValuePair pair = new KeyValuePair("token", loginService.getLoginUser().token);
                        pairs.add(pair);
                        pairs.add(new KeyValuePair("smsCode", "" + smsCode));
                        final DataAcquirer<AIBaseObject> acquirer = new DataAcquirer<AIBaseObject>();
                        String reqUrl = OnlineServices.buildAIClassUrl("/app/teenager/verifySmsCode");
                        final AIBaseObject result = acquirer.post(reqUrl, pairs, new AIBaseObject());
                        UiThreadHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                // A rejected code leaves the dialog open with the server's
                                // description in errorText, which is cleared again on the next
                                // tap.
                                if (result.isAvailable()) {
                                    showSetPswDialog();
                                } else {
                                    errorText.setText(result.getErrorDescription());
                                }
                            }
                        });
                    }
                });
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then reports the cancel, skipping the report when no listener
                // was set.
                dismiss();
                if (finishListener != null) {
                    finishListener.onCancel();
                }
            }
        });
    }

    /**
     * Must be called before a code is verified, because showSetPswDialog passes on whatever
     * listener is held at that moment.
     */
    public void setFinishListener(ParentControlSetPsw.OnFinishListener finishListener){
        this.finishListener = finishListener;
    }

    private void showSetPswDialog() {
        // Passes the listener down the chain so that a cancel or finish in later steps reaches the
        // same caller.
        ParentControlSetPsw dialog = (ParentControlSetPsw) FrameDialog.createCenterDialog(getActivity(), ParentControlSetPsw.class, 0);
        dialog.setFinishListener(finishListener);
        dialog.show(this);
        // Runs after the next dialog has been shown with this one passed in.
        finish();
    }

    private void refreshViewState() {
        // Needs at least four characters: "123" keeps "next" disabled and "1234" enables it.
        if (smsCodeInput.getText().length() > 3) {
            nextButton.setEnabled(true);
        } else {
            nextButton.setEnabled(false);
        }

        if (smsFetchEnabled) {
            fetchSmsCodeText.setText("获取验证码");
            fetchSmsCodeText.setTextColor(Color.parseColor("#43a5f4"));
        } else {
            // With fetching disabled, phase 0 means the countdown is live and phase 1 means it has
            // ended.
            if (timerPhase == 0) {
                fetchSmsCodeText.setText(countdownSeconds + "s");
                fetchSmsCodeText.setTextColor(Color.parseColor("#f86e73"));
            } else {
                fetchSmsCodeText.setText("重新获取");
                fetchSmsCodeText.setTextColor(Color.parseColor("#43a5f4"));
            }
        }
    }

    @Override
    public void onFriendsDataChange(Intent data) {
        super.onFriendsDataChange(data);
        // A friends-data-change delivery restarts the 60-second countdown, which through onStart
        // also clears the typed code.
        smsTimer.start(60000, 0);
    }
}
