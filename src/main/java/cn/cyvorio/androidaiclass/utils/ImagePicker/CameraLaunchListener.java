/*
 * Starts the system camera from an Activity once a permission grant arrives, writing the photo to
 * a file that the picker names and records in its camera path. The three fields must be set before
 * the listener is registered. Any granted permission string triggers the launch, and denials do
 * nothing.
 */
package cn.cyvorio.androidaiclass.utils.ImagePicker;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

import com.cyvorio.rc.commons.services.permission.PermissionRequestListener;

import java.io.File;

class CameraLaunchListener implements PermissionRequestListener {

    FSImagePicker picker;
    Activity activity;
    int requestCode;

    @Override
    public void onPermissionGranted(String permission) {
        Intent tackIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (tackIntent.resolveActivity(activity.getPackageManager()) != null) {
            File file = picker.createCameraFile(activity);
            // If no file is made, the capture still starts, only without an output target.
            if (file != null) {
                tackIntent.putExtra(MediaStore.EXTRA_OUTPUT, picker.getCameraUri(activity, file));
            }
            activity.startActivityForResult(tackIntent, requestCode);
        }
    }

    @Override
    public void onPermissionDenied(String permission) {}

    @Override
    public void onPermissionDeniedForever(String permission) {}
}
