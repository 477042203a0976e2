package com.cyvorio.rc.commons.services.permission;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.cyvorio.rc.commons.dialog.PermissionDialog;

import java.util.ArrayList;
import java.util.List;

public class PermissionServiceImpl implements PermissionService {

    private static final String REQUEST_FRAGMENT_TAG = "permission_request";
    private static final int REQUEST_CODE = 0x5e;

    private final PermissionServiceObserver observer = new PermissionServiceObserver();
    private PermissionDialogClickListener dialogClickListener;

    /**
     * The dialog that explains a request before the system asks; the app may give its own.
     */
    public PermissionDialog createPermissionDialog(Activity activity) {
        return new PermissionDialog(activity);
    }

    /**
     * The dialog that leads to the app settings after a permission was denied forever.
     */
    public PermissionDialog createSettingDialog(Activity activity) {
        return new PermissionDialog(activity);
    }

    @Override
    public boolean hasPermission(Fragment fragment, String... permissions) {
        Context context = fragment.getContext();
        if (context == null) {
            return false;
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void requestPermissions(Fragment fragment, String rationale, boolean showRationale, String... permissions) {
        FragmentActivity activity = fragment.getActivity();
        if (activity != null) {
            requestPermissions(activity, rationale, showRationale, permissions);
        }
    }

    @Override
    public void requestPermissions(final FragmentActivity activity, String rationale, final boolean showRationale,
                                   String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                observer.notifyGranted(permission);
            } else {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return;
        }
        final String[] asked = missing.toArray(new String[0]);
        if (!showRationale || TextUtils.isEmpty(rationale)) {
            launchRequest(activity, asked, showRationale);
            return;
        }
        PermissionDialog dialog = createPermissionDialog(activity);
        dialog.setContent(rationale);
        dialog.setListener(new PermissionDialog.OnPermissionDialogListener() {
            @Override
            public void onConfirm(Dialog d) {
                d.dismiss();
                if (dialogClickListener != null) {
                    dialogClickListener.onPositiveClick(asked);
                }
                launchRequest(activity, asked, showRationale);
            }

            @Override
            public void onCancel(Dialog d) {
                d.dismiss();
                if (dialogClickListener != null) {
                    dialogClickListener.onNegativeClick(asked);
                }
                for (String permission : asked) {
                    observer.notifyDenied(permission);
                }
            }
        });
        dialog.show();
    }

    private void launchRequest(FragmentActivity activity, String[] permissions, boolean showSettingDialog) {
        RequestFragment fragment = new RequestFragment();
        fragment.service = this;
        fragment.permissions = permissions;
        fragment.showSettingDialog = showSettingDialog;
        activity.getSupportFragmentManager().beginTransaction().add(fragment, REQUEST_FRAGMENT_TAG).commitNowAllowingStateLoss();
    }

    void onRequestResult(final RequestFragment fragment, String[] permissions, int[] grantResults) {
        boolean deniedForever = false;
        for (int i = 0; i < permissions.length; i++) {
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                observer.notifyGranted(permissions[i]);
            } else if (fragment.shouldShowRequestPermissionRationale(permissions[i])) {
                observer.notifyDenied(permissions[i]);
            } else {
                deniedForever = true;
                observer.notifyDeniedForever(permissions[i]);
            }
        }
        final FragmentActivity activity = fragment.getActivity();
        if (deniedForever && fragment.showSettingDialog && activity != null) {
            PermissionDialog dialog = createSettingDialog(activity);
            dialog.setListener(new PermissionDialog.OnPermissionDialogListener() {
                @Override
                public void onConfirm(Dialog d) {
                    d.dismiss();
                    startAppSettings(activity);
                }

                @Override
                public void onCancel(Dialog d) {
                    d.dismiss();
                }
            });
            dialog.show();
        }
        fragment.getParentFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
    }

    @Override
    public void startAppSettings(Fragment fragment) {
        if (fragment.getActivity() != null) {
            startAppSettings(fragment.getActivity());
        }
    }

    private void startAppSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    @Override
    public void setPermissionDialogClickListener(PermissionDialogClickListener listener) {
        this.dialogClickListener = listener;
    }

    @Override
    public PermissionServiceObserver getObserver() {
        return observer;
    }

    @Override
    public void releaseAll() {
        dialogClickListener = null;
    }

    /**
     * A fragment without a view that asks the system for the permissions and hands the answer back.
     */
    public static class RequestFragment extends Fragment {

        PermissionServiceImpl service;
        String[] permissions;
        boolean showSettingDialog;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (service == null) {
                // Recreated by the system without its request: nothing to ask.
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            if (requestCode == REQUEST_CODE && service != null) {
                service.onRequestResult(this, permissions, grantResults);
            }
        }
    }
}
