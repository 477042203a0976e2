/*
 * Shows a phone number in a dimmed overlay and, on confirm, dials it directly with ACTION_CALL
 * when the CALL_PHONE permission is already held; otherwise it asks for that permission through
 * the permission service on behalf of the caller's fragment. Callers set the number, the fragment
 * and the listener before the view is created, because initViews copies the number into the title
 * only once. The confirm path dismisses the dialog in both branches and then notifies the
 * listener.
 */
package cn.cyvorio.androidaiclass.userHomepage.dialog;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import cn.cyvorio.androidaiclass.R;

import com.solsabex.framework.annotation.AttachViewId;
import com.cyvorio.rc.commons.services.permission.PermissionService;
import com.cyvorio.rc.commons.xutils.FrameDialog;
import com.nineoldandroids.animation.Animator;

/**
 * 拨打电话弹窗
 *
 */

public class CallPhoneDialog extends FrameDialog implements View.OnClickListener {

    public final static String tagName = CallPhoneDialog.class.getSimpleName();

    @AttachViewId(R.id.iv_close)
    private ImageView closeView;
    @AttachViewId(R.id.title)
    private TextView titleView;
    @AttachViewId(R.id.tv_confirm)
    private TextView confirmView;

    private PermissionService permissionService;
    private CharSequence phoneNumber;
    private Fragment requestFragment;
    private OnFinishListener finishListener;

    @Override
    public View onCreateView() {
        return View.inflate(getActivityIn(), R.layout.dialog_call_phone, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // Dims everything behind the dialog. Making the root clickable lets the dim area consume
        // taps, so they don't reach the screen underneath.
        mRootView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.color_black_60));
        mRootView.setClickable(true);
        // Looked up only once the view exists, so the confirm handler works only after
        // onViewCreatedImpl has run.
        permissionService = (PermissionService) getSystemService("service_permission");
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
    public Animator getOutAnimator() {
        return null;
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Close only dismisses the dialog. The finish listener is not notified on this path.
        if (i == R.id.iv_close) {
            dismiss();

        } else if (i == R.id.tv_confirm) {
            //使用隐式intent拨打电话
            if (permissionService.hasPermission(requestFragment, Manifest.permission.CALL_PHONE)) {
                // The number is joined to the tel: scheme as plain text, so 4001234567 gives
                // tel:4001234567.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
                getActivity().startActivity(intent);
                dismiss();
            } else {
                // Without the permission nothing is dialed. The request is made for
                // requestFragment, and the dialog closes at once without waiting for the user's
                // answer.
                permissionService.requestPermissions(requestFragment, "联系客服需要拨打电话权限", true,
                        Manifest.permission.CALL_PHONE);
                dismiss();
            }
            // Runs after either branch, so the listener fires whether a call was started or only
            // the permission was requested.
            if (finishListener != null) {
                finishListener.onFinish();
            }
        }
    }

    @Override
    public void setTitle(String phoneNumber) {
        if (phoneNumber instanceof CharSequence) {
            setPhoneNumber((CharSequence) phoneNumber);
        } else {
            this.phoneNumber = phoneNumber;
        }
    }

    public void setPhoneNumber(CharSequence phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /**
     * Both values are read only when confirm is tapped. requestFragment is the target of both the
     * permission check and the permission request.
     */
    public void setCallback(Fragment requestFragment, OnFinishListener onFinishListener) {
        this.requestFragment = requestFragment;
        this.finishListener = onFinishListener;
    }

    private void initViews() {
        titleView.setText(phoneNumber);
        closeView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
    }

    public interface OnFinishListener {

        void onFinish();
    }
}
