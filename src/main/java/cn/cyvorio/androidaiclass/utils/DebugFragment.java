/*
 * Debug page that switches which server environment the app talks to and opens a typed URL as a
 * web page. Picking a radio button writes the chosen environment into OnlineServices,
 * ParentOnlineServices and AIClassOnlineServices together. It also stores that environment's
 * number under the preference key "env": online 1, preview 2, debug 3, develop 4. When the view is
 * built, the listener is attached first, and then checkCurrentEnv selects the button matching
 * AIClassOnlineServices' current environment. The two buttons open the same edited URL by two
 * routes: the main module's hybrid web page, or the page helper's own web opener.
 */
package cn.cyvorio.androidaiclass.utils;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.base.OnlineServices;
import cn.cyvorio.androidaiclass.base.UIFragmentHelper;
import cn.cyvorio.androidaiclass.base.services.ParentOnlineServices;

import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.live.base.AIClassOnlineServices;
import com.solsabex.live.rtc.view.listener.OnSingleClickListener;
import com.cyvorio.rc.commons.xutils.CommonOnlineServices;
import com.cyvorio.rc.commons.xutils.WebUtils;

public class DebugFragment extends BaseUIFragment<UIFragmentHelper> {

    /**
     * Bound by id from layout_debug; its checked id is the only input to envCheckedListener.
     */
    @AttachViewId(R.id.debug_radio_group)
    private RadioGroup radioGroup;

    @AttachViewId(R.id.button)
    private Button sendButton;

    /**
     * Holds the URL typed by the user; each click reads it fresh, so edits made after view
     * creation are used.
     */
    @AttachViewId(R.id.editText)
    private EditText urlEditText;

    @Override
    public void onCreateImpl(Bundle bundle) {
        super.onCreateImpl(bundle);
        setSlideable(true);
    }

    @Override
    public View onCreateViewImpl(Bundle bundle) {
        getUIFragmentHelper().getTitleBar().setTitle("Debug模式");
        return View.inflate(getActivity(), R.layout.layout_debug, null);
    }

    @Override
    public void onViewCreatedImpl(View rootView, Bundle bundle) {
        super.onViewCreatedImpl(rootView, bundle);
        // The listener must be attached before checkCurrentEnv, because RadioGroup.check notifies
        // it when the checked button changes. Restoring the selection therefore also re-applies
        // that environment to every service and rewrites the "env" preference.
        radioGroup.setOnCheckedChangeListener(envCheckedListener);
        checkCurrentEnv();
        sendButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                final String url = urlEditText.getText().toString();
                // Opens the text through WebUtils as a hybrid page in the main module; the text is
                // passed on without any check.
                WebUtils.openHybridInMain(DebugFragment.this, url);
            }
        });
        rootView.findViewById(R.id.button_open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same text, opened by the fragment helper's web opener instead.
                getUIFragmentHelper().openWebUrl(urlEditText.getText().toString());
            }
        });
    }

    private RadioGroup.OnCheckedChangeListener envCheckedListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int id) {
            // The id check limits the listener to this radio group; a checked id that is none of
            // the four buttons leaves the environments and the preference untouched.
            if (radioGroup.getId() == R.id.debug_radio_group) {
                if (id == R.id.debug_radio_group_online) {
                    setCommonEnv(CommonOnlineServices.OnlineApiEnv.mode_online);
                    setAiClassEnv(AIClassOnlineServices.OnlineApiEnv.mode_online);
                    AppPreferences.putInt("env", 1);
                } else if (id == R.id.debug_radio_group_preview) {
                    setCommonEnv(CommonOnlineServices.OnlineApiEnv.mode_preview);
                    setAiClassEnv(AIClassOnlineServices.OnlineApiEnv.mode_preview);
                    AppPreferences.putInt("env", 2);
                } else if (id == R.id.debug_radio_group_debug) {
                    setCommonEnv(CommonOnlineServices.OnlineApiEnv.mode_debug);
                    setAiClassEnv(AIClassOnlineServices.OnlineApiEnv.mode_debug);
                    AppPreferences.putInt("env", 3);
                } else if (id == R.id.debug_radio_group_develop) {
                    setCommonEnv(CommonOnlineServices.OnlineApiEnv.mode_develop);
                    setAiClassEnv(AIClassOnlineServices.OnlineApiEnv.mode_develop);
                    AppPreferences.putInt("env", 4);
                }
            }
        }
    };

    private void checkCurrentEnv() {
        // Maps AIClassOnlineServices' environment back to its button; the switch has no default,
        // so any other value leaves the group as it is.
        AIClassOnlineServices.OnlineApiEnv env = AIClassOnlineServices.getApiEnv();
        switch (env) {
            case mode_online:
                radioGroup.check(R.id.debug_radio_group_online);
                break;
            case mode_preview:
                radioGroup.check(R.id.debug_radio_group_preview);
                break;
            case mode_debug:
                radioGroup.check(R.id.debug_radio_group_debug);
                break;
            case mode_develop:
                radioGroup.check(R.id.debug_radio_group_develop);
                break;
        }
    }

    private void setAiClassEnv(AIClassOnlineServices.OnlineApiEnv env) {
        // Stores env, then stores it again after looking it up from its own code through fromCode,
        // so the value kept last is fromCode's result for that code.
        AIClassOnlineServices.setApiEnv(env);
        AIClassOnlineServices.setApiEnv(AIClassOnlineServices.OnlineApiEnv.fromCode(env.getCode()));
    }

    private void setCommonEnv(CommonOnlineServices.OnlineApiEnv env) {
        // The app's OnlineServices and ParentOnlineServices receive the same common environment,
        // keeping the two in step.
        OnlineServices.setEnv(env);
        ParentOnlineServices.setEnv(env);
    }

}
