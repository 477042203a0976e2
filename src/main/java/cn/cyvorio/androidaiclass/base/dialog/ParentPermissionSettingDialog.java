/*
 * Subclasses PermissionDialog and differs from it only by returning the
 * dialog_permission_setting_p layout from getLayoutId.
 */
package cn.cyvorio.androidaiclass.base.dialog;

import android.content.Context;

import cn.cyvorio.androidaiclass.R;

import com.cyvorio.rc.commons.dialog.PermissionDialog;

public class ParentPermissionSettingDialog extends PermissionDialog {

    public ParentPermissionSettingDialog(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_permission_setting_p;
    }
}
