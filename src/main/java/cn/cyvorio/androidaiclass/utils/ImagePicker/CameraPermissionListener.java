/*
 * Starts the system camera from a Fragment after a permission grant, pointing the capture at a
 * file that the picker names and whose path it keeps. The fields must be filled before
 * registration, and both denial callbacks do nothing. The result comes back to the fragment under
 * requestCode.
 */
package cn.cyvorio.androidaiclass.utils.ImagePicker;

import android.Manifest;
import android.content.Intent;
import android.provider.MediaStore;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.cyvorio.rc.commons.services.permission.PermissionRequestListener;

import java.io.File;

class CameraPermissionListener implements PermissionRequestListener {

    Fragment fragment;
    int requestCode;
    FSImagePicker picker;

    @Override
    public void onPermissionGranted(String permission) {
        // The reported permission string must contain both names, so a grant reported for CAMERA
        // alone launches nothing here.
        if(permission.contains(Manifest.permission.CAMERA)
                && permission.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            Intent tackIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            tackIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Nothing starts unless some activity can handle the capture intent.
            if (tackIntent.resolveActivity(fragment.getContext().getPackageManager()) != null) {
                File file = picker.createCameraFile(fragment.getContext());
                if (file != null) {
                    tackIntent.putExtra(MediaStore.EXTRA_OUTPUT, picker.getCameraUri(fragment.getContext(), file));
                    Log.i("picker_log", "=====file ready to take photo:" + file.getAbsolutePath());
                }
                // The result arrives in the fragment's onActivityResult with this requestCode, and
                // the photo's path stays readable through picker.getCameraPath().
                fragment.startActivityForResult(tackIntent, requestCode);
            }
        }
    }

    @Override
    public void onPermissionDenied(String permission) {}

    @Override
    public void onPermissionDeniedForever(String permission) {}
}
