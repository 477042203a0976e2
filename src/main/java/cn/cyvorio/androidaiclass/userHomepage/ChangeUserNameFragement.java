/*
 * Lets the signed-in user edit their display name and submit it to the profile-modify service. The
 * view is filled from the current user. The Save label turns blue and clickable only while the
 * trimmed text is non-empty, and a click hides the keyboard and starts load 2. onProcess posts the
 * field text as a "userName" JSON entry. onGet writes the trimmed name into the cached user, hands
 * it to the login service, broadcasts the change and closes the screen, while onFail shows a toast
 * for a rejected or failed change.
 */
package cn.cyvorio.androidaiclass.userHomepage;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.base.OnlineServices;
import cn.cyvorio.androidaiclass.base.UIFragment;
import cn.cyvorio.androidaiclass.login.bean.OnlineLoginInfo;
import cn.cyvorio.androidaiclass.login.service.LoginService;
import cn.cyvorio.androidaiclass.utils.ActionUtils;
import cn.cyvorio.androidaiclass.utils.Utils;

import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.bean.KeyValuePair;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.rc.commons.database.bean.UserItem;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChangeUserNameFragement extends UIFragment implements View.OnClickListener {
    @AttachViewId(R.id.et_change_user_name)
    private EditText nameEdit;
    @AttachViewId(R.id.iv_close)
    private ImageView closeButton;
    @AttachViewId(R.id.tv_right)
    private TextView saveButton;
    /**
     * Current user, read once when the view is created; null leaves the field empty and makes
     * onGet skip the local update but still close the screen.
     */
    private UserItem user;
    @Override
    public void onCreateImpl(Bundle bundle) {
        super.onCreateImpl(bundle);
        setSlideable(true);
        setTitleStyle(1);
    }

    @Override
    public View onCreateViewImpl(Bundle bundle) {
     return View.inflate(getActivity(),R.layout.fragment_change_username,null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        user = Utils.getCurrentUser();
        initView(view);
    }

    @Override
    public void onClick(View view) {
        // Save has no listener until the text watcher sets one, so the tv_right case only runs
        // while the trimmed text is non-empty.
        switch (view.getId()){
            case R.id.back:
                this.finish();
                break;
            case R.id.iv_close:
                // Clearing the text fires the watcher, which greys out Save again.
                nameEdit.setText("");
                break;
            case R.id.tv_right:
                UIUtils.hideKeyboard(getActivity());
                loadDefaultData(2);
                break;
        }
    }

    @Override
    public BaseObject onProcess(int foreOrBack, int source, Object... params) {
        // DataAcquirer.post returns the parsed OnlineLoginInfo directly; the name sent is the raw
        // field text as it stands when this runs.
        String cmdUrl = OnlineServices.getProfileModifyUrl();
        List<KeyValuePair> keyValuePairs = new ArrayList<KeyValuePair>();
        String json = OnlineServices.buildModifyInfoJson("userName",nameEdit.getText().toString());
        keyValuePairs.add(new KeyValuePair("data", json));
        OnlineLoginInfo info = new DataAcquirer<OnlineLoginInfo>().post(cmdUrl,null, keyValuePairs, new OnlineLoginInfo());
        return info;
    }

    @Override
    public void onGet(int foreOrBack, int source, BaseObject result, Object... params) {
        // An unavailable result does nothing here, leaving the screen open.
        if(result.isAvailable()){
            if(user != null){
                LoginService loginService = (LoginService)getSystemService("com.knownbox.wb.teacher_login_service");
                // The cached UserItem is changed in place, so any holder of the same object sees
                // the new name before the login service and listeners are told.
                user.userName = nameEdit.getText().toString().trim();
                OnlineLoginInfo myLoginInfo = new OnlineLoginInfo();
                myLoginInfo.userItem = user;
                loginService.setLoginUser(user);
                ActionUtils.notifyUserInfoChanged(this,user);
            }
            this.finish();
        }
    }

    @Override
    public void onFail(int foreOrBack, int source, BaseObject result) {
        // The toasts need a live activity, so a result that arrives after the screen is gone or
        // closing is dropped.
        if(getActivity() == null || getActivity().isFinishing()){
            return;
        }
        showContent();
        // A raw result of "10002" gets the name-unavailable message; any other failure gets the
        // generic change-failed one.
        if(result.getRawResult().equals("10002")){
            UiThreadHandler.post( new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getActivity(), "姓名不可用", Toast.LENGTH_SHORT).show();
                }
            });
        }else{
            UiThreadHandler.post( new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getActivity(), "修改失败", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public Class<? extends BaseUIFragment<?>>[] getFriendsTags(Bundle arguments) {
        return new Class[]{UserHomePageFragment.class,ChangeUserInfoFragment.class};
    }
    private void initView(View view){
        view.findViewById(R.id.main_toolbar).setVisibility(View.VISIBLE);
        view.findViewById(R.id.back).setOnClickListener(this);
        ((TextView)view.findViewById(R.id.tv_title)).setText("修改姓名");
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setText("保存");
        saveButton.setTextColor(0xffb0b0b0);
        saveButton.setOnClickListener(null);
        closeButton.setOnClickListener(this);
        // The existing name is set before the watcher is attached below, so filling it in leaves
        // Save grey and unclickable; the user must edit the text before saving.
        if(user!=null && !TextUtils.isEmpty(user.userName)){
            nameEdit.setText(user.userName);
        }
        nameEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        InputFilter filters = new InputFilter(){
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Drops an inserted single space or newline; any other insertion passes through
                // this filter unchanged.
                if (source.equals(" ")  || source.toString().contentEquals("\n")) {
                    return "";
                }else{
                    return null;
                }
            }
        };
        InputFilter lengthSpace = new InputFilter.LengthFilter(12);
        nameEdit.setFilters(new InputFilter[]{filters,lengthSpace});
        nameEdit.addTextChangedListener( new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Trims before the empty check, so text of only whitespace still counts as
                    // empty.
                    if(!TextUtils.isEmpty(nameEdit.getText().toString().trim())){
                        saveButton.setTextColor(0xff009bfa);
                        saveButton.setOnClickListener(ChangeUserNameFragement.this);
                    }else{
                        saveButton.setTextColor(0xffb0b0b0);
                        saveButton.setOnClickListener(null);
                    }
                }
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }
                @Override
                public void afterTextChanged(Editable s) {
                    // Fires on every change that leaves the field at 12 characters, the cap set by
                    // the length filters.
                    if(nameEdit.getText().toString().length()>=12){
                        ToastUtils.showShortToast(getActivity(), "最多输入12个字符或6个汉字");
                    }
                }
            });
        // The 1000 ms delay postpones focus and the soft keyboard until a second after the view is
        // set up.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                nameEdit.setFocusable(true);
                nameEdit.setFocusableInTouchMode(true);
                nameEdit.requestFocus();
                UIUtils.showSoftInput(getActivity());
            }
        },1000);
        // Called last, so its setFilters call decides what the field finally accepts: letters,
        // digits and CJK ideographs, up to 12 characters.
        applyInputFilter(nameEdit);
    }

    public static void applyInputFilter(EditText editText) {
        // 防止传进来的editText是空
        if (editText == null) {
            return;
        }
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Matches any one character outside ASCII letters, digits and the CJK range U+4E00
                // to U+9FA5.
                String speChat = "[^a-zA-Z0-9\u4E00-\u9FA5]";
                Pattern p = Pattern.compile(speChat, Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
                Matcher m = p.matcher(source);
                // One disallowed character rejects the whole insertion. Pasting "ab_1" inserts
                // nothing, while "ab1" passes because returning null keeps the source.
                if (m.find()) {
                    return "";
                }
                return null;
            }
        };
        // Caps the field at 12 characters of any kind.
        InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(12);

        editText.setFilters(new InputFilter[]{filter, lengthFilter});
    }

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
        // Closes the keyboard that the delayed task may have opened.
        UIUtils.hideKeyboard(getActivity());
    }
}
