/*
 * A bottom dialog offering a choice between album and camera for uploading an image. Each choice
 * checks its permission through a permission service; if it is held, the choice goes straight to
 * the IntentToListener, otherwise a request is made and permissionListener forwards the choice
 * once the grant arrives. Either way the dialog then dismisses itself. permissionListener is
 * registered in onViewCreatedImpl and removed in dismiss, so grants are only acted on while the
 * dialog's view exists.
 */
package cn.cyvorio.androidaiclass.widgets;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.cyvorio.androidaiclass.R;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.live.rtc.view.listener.OnSingleClickListener;
import com.cyvorio.rc.commons.services.permission.PermissionRequestListener;
import com.cyvorio.rc.commons.services.permission.PermissionService;
import com.cyvorio.rc.commons.xutils.FrameDialog;

/**
 * @Package: cn.cyvorio.androidaiclass.widgets
 * @ClassName: UploadSelectImageDialog
 * @Description: 上传图片
 */
public class UploadSelectImageDialog extends FrameDialog {
    public static void show(BaseUIFragment fragment, IntentToListener listener) {
        // Returns without showing anything when there is no fragment or activity to host the
        // dialog.
        if (fragment == null || fragment.getActivity() == null) {
            return;
        }
        // createBottomDialog is given this class and its result cast back to it; a null result
        // skips showing.
        UploadSelectImageDialog dialog = (UploadSelectImageDialog) FrameDialog.createBottomDialog(fragment.getActivity(), UploadSelectImageDialog.class, 0);
        if (dialog != null) {
            dialog.setListener(listener);
            dialog.show(fragment);
        }
    }

    /**
     * May stay null; the notify methods then skip it but still dismiss.
     */
    private IntentToListener listener;
    private TextView albumButton;
    private TextView cameraButton;

    @Override
    public View onCreateView() {
        return LayoutInflater.from(getActivityIn()).inflate(R.layout.dialog_upload_select_image, null);
    }

    public interface IntentToListener {
        void onCameraChosen();
        void onAlbumChosen();
    }

    private PermissionService permissionService;

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // The service is looked up by the name "service_permission" and cast to PermissionService.
        permissionService = (PermissionService) getContext().getSystemService("service_permission");
        // Paired with removeListener in dismiss.
        permissionService.getObserver().addListener(permissionListener);
        albumButton = view.findViewById(R.id.iv_album);
        cameraButton = view.findViewById(R.id.iv_camera);
        // Each button is wired only if the layout contains it.
        if (albumButton != null) {
            albumButton.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    openAlbum();
                }
            });
        }
        if (cameraButton != null) {
            cameraButton.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    openCamera();
                }
            });
        }
    }
    private void openCamera() {
        // A grant arriving later is routed to notifyCamera by permissionListener.
        if (permissionService.hasPermission(this, "android.permission.CAMERA")) {
            notifyCamera();
        } else {
            permissionService.requestPermissions(this, "上传图片需要相机权限", true, "android.permission.CAMERA");
        }
    }

    private void openAlbum() {
        // The album path is gated on the storage write permission.
        if (permissionService.hasPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            notifyAlbum();
        } else {
            permissionService.requestPermissions(this, "上传图片需要存储权限", true, "android.permission.WRITE_EXTERNAL_STORAGE");
        }
    }

    public void setListener(IntentToListener l) {
        this.listener = l;
    }

    private void notifyCamera() {
        if (listener != null) {
            listener.onCameraChosen();
        }
        // Dismissing here also unregisters the permission listener.
        dismiss();
    }

    private void notifyAlbum() {
        if (listener != null) {
            listener.onAlbumChosen();
        }
        dismiss();
    }

    /**
     * permissionService is null if the view was never created, hence the check.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (permissionService != null) {
            permissionService.getObserver().removeListener(permissionListener);
        }
    }

    /**
     * Maps a granted permission name back to the choice that requested it; other names are
     * ignored.
     */
    private final PermissionRequestListener permissionListener = new PermissionRequestListener() {
        @Override
        public void onPermissionGranted(String permissionName) {
            if (TextUtils.equals(permissionName, "android.permission.CAMERA")) {
                notifyCamera();
            } else if (TextUtils.equals(permissionName, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                notifyAlbum();
            }
        }

        // A denial does nothing, leaving the dialog open so the user can pick again.
        @Override
        public void onPermissionDenied(String permissionName) {

        }

        @Override
        public void onPermissionDeniedForever(String permissionName) {

        }
    };
}
