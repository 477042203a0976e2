/*
 * A base dialog that inflates the layout returned by getLayoutResId and routes clicks on the
 * confirm and cancel views to a single onClick handler. Subclasses can change the layout or the
 * click handling by overriding those two methods.
 */
package com.cyvorio.rc.commons.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cyvorio.rc.commons.R;

public class PermissionSettingDialog extends Dialog implements View.OnClickListener {

    private TextView confirmView;
    private TextView contentView;
    private TextView cancelView;

    /**
     * The constructor is protected, so instances come from subclasses or from this package.
     */
    protected PermissionSettingDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The overridable getLayoutResId is read here, so a subclass layout decides which of the
        // ids below exist.
        setContentView(getLayoutResId());

        contentView = (TextView)findViewById(R.id.dialog_common_content);
        confirmView = (TextView) findViewById(R.id.dialog_common_confirm);
        cancelView = (TextView) findViewById(R.id.dialog_common_cancel);
        // The null checks let a layout leave out the confirm or cancel view.
        if (confirmView != null) {
            confirmView.setOnClickListener(this);
        }
        if (cancelView != null) {
            cancelView.setOnClickListener(this);
        }
    }

    public int getLayoutResId() {
        return R.layout.dialog_permission;
    }

    @Override
    public void onClick(View view) {

    }
}
