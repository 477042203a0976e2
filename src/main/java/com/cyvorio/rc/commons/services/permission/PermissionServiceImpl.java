/*
 * Checks and requests runtime permissions and reports each permission's outcome through one shared
 * observer. A request first reports the permissions already granted, then asks for the rest,
 * either straight away or after a rationale dialog whose cancel reports them denied. The system's
 * answer arrives through a launcher registered on the activity's result registry under a fresh key
 * and unregistered once the answer came. Refusals are split into denied and denied forever, and a
 * forever-denial can open a dialog that leads to the app settings.
 */
package com.cyvorio.rc.commons.services.permission;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.cyvorio.rc.commons.dialog.PermissionDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PermissionServiceImpl implements PermissionService {

    /**
     * Prefix of the registry key; a running count is appended so each request registers under a
     * key no other pending request uses.
     */
    private static final String REQUEST_KEY = "service_permission#";

    /**
     * One observer for the service's lifetime; releaseAll leaves it and its listeners in place.
     */
    private final PermissionServiceObserver observer = new PermissionServiceObserver();
    private PermissionDialogClickListener dialogClickListener;
    /**
     * Only grows, so each launched request gets a new key, e.g. the third request appends 3.
     */
    private int requestCount;

    /**
     * The dialog that explains a request before the system asks; the app may give its own.
     */
    public PermissionDialog createRationaleDialog(Activity activity) {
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
        // A fragment that has no context reports false without checking.
        Context context = fragment.getContext();
        return context != null && hasPermission(context, permissions);
    }

    @Override
    public boolean hasPermission(FragmentActivity activity, String... permissions) {
        return hasPermission((Context) activity, permissions);
    }

    /**
     * Every permission must be granted: the first one that is not returns false, and an empty list
     * returns true.
     */
    private boolean hasPermission(Context context, String... permissions) {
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
        // Permissions already granted are reported at once, before any dialog or system prompt, so
        // one call can report granted for some permissions and denied later for others.
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                observer.notifyGranted(permission);
            } else {
                missing.add(permission);
            }
        }
        // Nothing left to ask, so neither a dialog nor the system prompt is shown.
        if (missing.isEmpty()) {
            return;
        }
        final String[] asked = missing.toArray(new String[0]);
        // Without showRationale or text the system is asked at once; showRationale is still passed
        // on, as the flag that allows the settings dialog after a forever-denial.
        if (!showRationale || TextUtils.isEmpty(rationale)) {
            launchRequest(activity, asked, showRationale);
            return;
        }
        PermissionDialog dialog = createRationaleDialog(activity);
        dialog.setContent(rationale);
        dialog.setListener(new PermissionDialog.OnPermissionDialogListener() {
            @Override
            public void onConfirm(Dialog d) {
                d.dismiss();
                // The click listener is told before the system is asked.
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
                // Cancel reports every asked permission as denied, never as denied forever,
                // because the system was never asked.
                for (String permission : asked) {
                    observer.notifyDenied(permission);
                }
            }
        });
        dialog.show();
    }

    /**
     * Asks the system through the activity's result registry, under a key of its own that is let
     * go once the answer came.
     */
    private void launchRequest(final FragmentActivity activity, String[] permissions, final boolean showSettingDialog) {
        // A one-element array lets the callback, created before register returns, reach its own
        // launcher; it is filled before launch, so it is set when the answer arrives.
        final ActivityResultLauncher<?>[] launcher = new ActivityResultLauncher<?>[1];
        ActivityResultLauncher<String[]> request = activity.getActivityResultRegistry().register(
                REQUEST_KEY + (++requestCount), new ActivityResultContracts.RequestMultiplePermissions(),
                new ActivityResultCallback<Map<String, Boolean>>() {
                    @Override
                    public void onActivityResult(Map<String, Boolean> result) {
                        // A launcher registered on the registry without a lifecycle owner stays
                        // there until unregistered, so it is let go before the result is handled.
                        launcher[0].unregister();
                        onRequestResult(activity, result, showSettingDialog);
                    }
                });
        launcher[0] = request;
        request.launch(permissions);
    }

    /**
     * Sorts each answered permission: granted is reported granted; a refusal for which the system
     * would still show a rationale is plain denial; any other refusal counts as denied forever.
     * E.g. after a first refusal the rationale check returns true, so the permission is reported
     * denied.
     */
    void onRequestResult(final FragmentActivity activity, Map<String, Boolean> result, boolean showSettingDialog) {
        boolean deniedForever = false;
        for (Map.Entry<String, Boolean> entry : result.entrySet()) {
            String permission = entry.getKey();
            if (Boolean.TRUE.equals(entry.getValue())) {
                observer.notifyGranted(permission);
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                observer.notifyDenied(permission);
            } else {
                deniedForever = true;
                observer.notifyDeniedForever(permission);
            }
        }
        // At most one settings dialog per answer, however many permissions were denied forever,
        // and only when the request was made with showRationale.
        if (deniedForever && showSettingDialog) {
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
    }

    @Override
    public void startAppSettings(Fragment fragment) {
        if (fragment.getActivity() != null) {
            startAppSettings(fragment.getActivity());
        }
    }

    @Override
    public void startAppSettings(FragmentActivity activity) {
        // Opens this package's details page in the system settings.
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
        // Only the dialog click listener is dropped; the observer keeps its listeners.
        dialogClickListener = null;
    }
}
