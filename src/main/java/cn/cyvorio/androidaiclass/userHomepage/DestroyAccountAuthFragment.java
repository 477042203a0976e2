/*
 * Confirms account deletion with an SMS code sent to the current user's phone. Action 1 posts the
 * AES-encoded number to the send-code service, stores the result and starts a 60-second countdown
 * on the send button. Confirm enables at four or more typed characters, but a submit also needs a
 * phone and a stored send result. Action 2 then posts the user token and the code to the logoff
 * service. On its result, the user is logged out through the login service and the local database
 * tables are cleared.
 */
package cn.cyvorio.androidaiclass.userHomepage;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.base.OnlineServices;
import cn.cyvorio.androidaiclass.base.UIFragment;
import cn.cyvorio.androidaiclass.login.service.LoginService;
import cn.cyvorio.androidaiclass.utils.AESUtils;
import cn.cyvorio.androidaiclass.utils.Utils;
import cn.cyvorio.androidaiclass.widgets.ChronometerView;
import cn.cyvorio.androidaiclass.widgets.CleanableEditText;

import com.solsabex.framework.bean.KeyValuePair;
import com.solsabex.framework.database.DataBaseManager;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UIUtils;
import com.cyvorio.rc.commons.database.bean.UserItem;

import java.util.ArrayList;
import java.util.List;

public class DestroyAccountAuthFragment extends UIFragment implements View.OnClickListener {

    private CleanableEditText smsCodeEdit;

    private ChronometerView sendCodeButton;

    private TextView confirmButton;

    /**
     * Set only in onGet after a code send and never cleared, so one send on this screen satisfies
     * every later submit check.
     */
    private BaseObject smsResult;

    /**
     * Stays null when the user has no mobile number, which submitDestroyRequest rejects.
     */
    private String phone;

    private LoginService loginService;

    private TextWatcher codeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Four digits is the minimum code length; the field takes the six of a sent code.
            if (smsCodeEdit.getText().length() >= 4) {
                confirmButton.setEnabled(true);
            }else {
                confirmButton.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    public void onCreateImpl(Bundle bundle) {
        super.onCreateImpl(bundle);
        setSlideable(true);
        // Fetched at creation because onGet needs it to log out after deletion.
        loginService = (LoginService) getActivity().getSystemService("com.knownbox.wb.teacher_login_service");
    }

    @Override
    public View onCreateViewImpl(Bundle bundle) {
        return View.inflate(getActivity(), R.layout.fragment_account_destroy_auth, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        getUIFragmentHelper().getTitleBar().setTitle("验证身份");
        confirmButton = (TextView) view.findViewById(R.id.action);
        confirmButton.setOnClickListener(this);
        TextView textView = (TextView) view.findViewById(R.id.account);
        UserItem userItem = Utils.getCurrentUser();
        if (userItem != null && !TextUtils.isEmpty(userItem.mobile)) {
            phone = userItem.mobile;
            // Keeps the first three characters and everything from index 7 on, so an 11-digit
            // number shows its first three digits, four asterisks and its last four; the number
            // needs at least seven characters.
            String maskedPhone = phone.substring(0, 3) +
                    "****" + phone.substring(7, phone.length());
            textView.setText("请验证身份\n" + maskedPhone);
        }
        smsCodeEdit = (CleanableEditText) view.findViewById(R.id.sms_code_edit);
        smsCodeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        smsCodeEdit.setHint("请输入6位验证码");
        smsCodeEdit.setMaxLength(6);
        EditText edit = (EditText) smsCodeEdit.findViewById(R.id.edit_text_edt);
        edit.setHintTextColor(Color.parseColor("#aeb2ba"));
        smsCodeEdit.setBackgroundResource(R.drawable.bg_corner_5_f7f7f7);
        smsCodeEdit.addTextChangedListener(codeWatcher);
        // 获取验证码
        sendCodeButton = (ChronometerView) view.findViewById(R.id.send_sms_code_btn);
        smsCodeEdit.setLeftIcon(R.drawable.regist_icon_confirm);
        sendCodeButton.setOnClickListener(this);
        // Sets 60 seconds per countdown, the same bound the tick listener checks below.
        sendCodeButton.setBaseSeconds(60);
        sendCodeButton.setEnabled(true);
        sendCodeButton.setOnTickChangeListener(new ChronometerView.OnTickChangeListener() {

            @Override
            public void onTickChange(ChronometerView view, long tickValue) {
                // Only ticks strictly between 0 and 60 lock the button and show a seconds label;
                // 0, 60 or any other value restores the enabled send label, so the button frees
                // itself when the count ends.
                if (tickValue < 60 && tickValue > 0) {
                    view.setEnabled(false);
                    view.setText(tickValue + "s");
                } else {
                    view.setEnabled(true);
                    view.setText("获取验证码");
                }
            }
        });
        // Starts disabled because the watcher only reacts to later text changes.
        confirmButton.setEnabled(false);
    }

    @Override
    public BaseObject onProcess(int foreOrBack, int source, Object... params) {
        // foreOrBack picks the request: 1 sends the code, 2 deletes the account, and any other
        // value goes to the base class.
        if (foreOrBack == 1) {//发送验证码
            String cmdUrl = OnlineServices.getSendVcodeUrl();
            // Sending builds on the service's base pairs, while deletion below builds a fresh list
            // holding only token and code.
            List<KeyValuePair> keyValuePairs = OnlineServices.getBaseKeyValuePairs();
            keyValuePairs.add(new KeyValuePair("mobile", AESUtils.encodeCode(phone)));
            return new DataAcquirer<BaseObject>().post(cmdUrl, keyValuePairs, new BaseObject());
        } else if (foreOrBack == 2) {//注销
            String cmdUrl = OnlineServices.getLogoffUrl();
            List<KeyValuePair> keyValuePairs = new ArrayList<KeyValuePair>();
            keyValuePairs.add(new KeyValuePair("token", Utils.getUserToken()));
            keyValuePairs.add(new KeyValuePair("code", smsCodeEdit.getText()));
            return new DataAcquirer<BaseObject>().post(cmdUrl, keyValuePairs, new BaseObject());
        }
        return super.onProcess(foreOrBack, source, params);

    }

    @Override
    public void onGet(int foreBack, int source, BaseObject result, Object... params) {
        super.onGet(foreBack, source, result, params);
        if (foreBack == 1) {
            // Storing the result here is what lets submitDestroyRequest pass its send check.
            smsResult = result;
            // Starts the countdown once the send result arrives.
            sendCodeButton.start();
            ToastUtils.showShortToast(getActivity(), "验证码已发送");
        } else if (foreBack == 2) {
            ToastUtils.showShortToast(getActivity(), "注销成功");
            // Logs out, then clears the local database tables so account data is not kept on the
            // device.
            loginService.logout(null);
            //将本地的账号数据库做清空处理
            DataBaseManager.getInstance().clearTables();
        }

    }

    public void submitDestroyRequest() {
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShortToast(getActivity(), "账号不合法");
            return;
        }
        // A code of four digits or more is not enough on its own. A send must have succeeded on
        // this screen first.
        if (smsResult == null) {
            ToastUtils.showShortToast(getActivity(), "请发送短信验证码");
            return;
        }
        // Uses action id 2, the deletion branch of onProcess and onGet.
        loadData(2, 2);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.send_sms_code_btn://get verification code
                // Uses action id 1, the code-send branch of onProcess and onGet.
                loadData(1, 2);
                break;
            case R.id.action:
                UIUtils.hideKeyboard(getActivity());
                submitDestroyRequest();
                break;
        }
    }
}
