/*
 * Asks a guardian for the parent-control password when a usage limit is reached, choosing its
 * message by unlockType. A complete six-digit entry is posted to the server for checking on the
 * network IO service; on success, the UI thread records unlock timestamps in AppPreferences for
 * the limit that applies and closes the dialog, and on failure it shows a toast. The "forgot
 * password" link opens ParentControlResetPswDialog over this dialog. setUnlockType has to be
 * called before the view is created, because initViews picks the message from it only once.
 */
package cn.cyvorio.androidaiclass.userHomepage.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.cyvorio.androidaiclass.App;
import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.base.OnlineServices;
import cn.cyvorio.androidaiclass.utils.ParentControlManager;
import cn.cyvorio.androidaiclass.utils.Utils;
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

public class ParentControlTimeUnLockDialog extends FrameDialog implements View.OnClickListener {
    public static final String TAG = ParentControlTimeUnLockDialog.class.getSimpleName();

    @AttachViewId(R.id.tv_forgot_pwd)
    private TextView forgotPwdText;
    @AttachViewId(R.id.tv_error)
    private TextView errorText;
    @AttachViewId(R.id.codeView)
    private VerifyCodeView codeView;
    // 0：每日累计时长限制；1：夜间时段限制
    private int unlockType;
    public interface OnFinishListener {

    }

    public View onCreateView() {
        return View.inflate(getActivityIn(), R.layout.dialog_time_unlock, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // Dims the area behind the dialog and makes the root view non-clickable.
        mRootView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.color_black_60));
        mRootView.setClickable(false);
        initViews();
    }

    /**
     * Read once by initViews for the message, and again by the completion handler each time a
     * password is accepted.
     */
    public void setUnlockType(int unlockType) {
        this.unlockType = unlockType;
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
        int i = view.getId();
        if (i == R.id.tv_forgot_pwd) {
            // No finish listener is set on the reset dialog, so its null checks skip the cancel
            // and finish callbacks.
            ParentControlResetPswDialog dialog = (ParentControlResetPswDialog) FrameDialog.createCenterDialog(getActivity(), ParentControlResetPswDialog.class, 0);
            dialog.show(this);
        }
    }

    private void initViews() {
        forgotPwdText.setOnClickListener(this);
        codeView.setInputCompleteListener(new VerifyCodeView.InputCompleteListener() {
            @Override
            public void onInputComplete() {
                // Ignores completion callbacks until exactly six characters are present.
                if (codeView.getTextContent().length() != 6)
                    return;
                IOHandlerService ioHandlerService = (IOHandlerService) App.getAppContext().getSystemService("srv_io_handler_network");
                ioHandlerService.execute(new Runnable() {
                    public void run() {
                        List<KeyValuePair> pairs = new ArrayList<KeyValuePair>();
                        pairs.add(new KeyValuePair("password", codeView.getTextContent()));
                        final DataAcquirer<AIBaseObject> acquirer = new DataAcquirer<AIBaseObject>();
                        String reqUrl = OnlineServices.buildAIClassUrl("/app/teenager/checkPassword");
                        final AIBaseObject result = acquirer.post(reqUrl, pairs, new AIBaseObject());
                        UiThreadHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                if (result.isAvailable()) {
                                    // For the daily limit, the unlock time and the limit day are
                                    // both stamped with now and the spent time is reset to zero;
                                    // for the night period, only the period unlock time is
                                    // stamped. Any other type records nothing but still closes the
                                    // dialog.
                                    switch (unlockType) {
                                        case 0:
                                            AppPreferences.setLongValue("parent_control_limit_at_time", System.currentTimeMillis());
                                            ParentControlManager.getInstance().getParentControlService().setSpendTime(0L);
                                            AppPreferences.setLongValue("parent_control_limit_day", System.currentTimeMillis());
                                            break;
                                        case 1:
                                            AppPreferences.setLongValue("parent_control_period_at_time", System.currentTimeMillis());
                                            break;
                                    }
                                    dismiss();
                                } else {
                                    ToastUtils.showShortToast(getActivity(), result.getErrorDescription());
                                }
                            }
                        });
                    }
                });
            }

            @Override
            public void onInputChanged() {

            }
        });
        // When unlockType is neither 0 nor 1, errorText keeps whatever the layout gave it.
        switch (unlockType) {
            case 0:
                String phoneId = Utils.getCurrentUser().mobile;
                // Uses the same per-user key as TimeLockDialog, "sp_parent_control_time_limit_"
                // followed by the mobile number; with nothing stored, the message says 120
                // minutes.
                int limitMinutes = AppPreferences.getIntValue(String.format("sp_parent_control_time_limit_%s", phoneId), 120);
                errorText.setText("亲爱的同学，你今日累计使用小盒课堂时间已经超过了" + limitMinutes + "分钟，如果继续使用，可以请监护人输入密码，请保持休息时间。");
                errorText.setTextColor(getResources().getColor(R.color.color_b0b0b0));
                break;
            case 1:
                // The 22:00 to 6:00 window appears only in this text; this dialog does not check
                // the clock itself.
                errorText.setText("亲爱的同学，为了保证充足的休息，每日22:00~次日6:00使用小盒课堂需要监护人输入密码。");
                errorText.setTextColor(getResources().getColor(R.color.color_b0b0b0));
                break;
        }
    }


}
