/*
 * Password-reset variant of the parent SMS verification screen. It keeps the inherited
 * verification and changes only two things: where a successful check leads and how back navigation
 * behaves. On success, goToSetPassword logs an event and opens the new-password fragment.
 */
package cn.cyvorio.androidaiclass.login.parentForgetPwd;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import cn.cyvorio.androidaiclass.login.ParentSmsVerifyFragment;

import com.cyvorio.rc.commons.xutils.BoxLogUtils;

public class ParentForgetPwdSmsVerifyFragment extends ParentSmsVerifyFragment {
    @Override
    protected void goToSetPassword() {
        BoxLogUtils.logEvent("njz0010", null, false);
        ParentSetForgetPasswordFragment setFragment = (ParentSetForgetPasswordFragment) newFragment(getContext(), ParentSetForgetPasswordFragment.class);
        showFragment(setFragment);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // Installed after the call to super, so it replaces any listener the parent class set on
        // the inherited backButton.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BoxLogUtils.logEvent("njz0011", null, false);
                if (getParent() != null) {
                    finish();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With a parent fragment it finishes and returns false; without one it returns true and
        // swallows the key. Other keys fall through to the parent class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            BoxLogUtils.logEvent("njz0011", null, false);
            if (getParent() != null) {
                finish();
                return false;
            } else {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
