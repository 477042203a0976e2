package com.cyvorio.rc.commons.services.permission;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.solsabex.framework.service.BaseService;

/**
 * Runtime permissions (service "service_permission"). Results go to the observer's listeners, one
 * call per permission.
 */
public interface PermissionService extends BaseService {

    /**
     * @return whether all the permissions are granted
     */
    boolean hasPermission(Fragment fragment, String... permissions);

    boolean hasPermission(FragmentActivity activity, String... permissions);

    /**
     * Asks for the permissions that are not granted yet; those already granted are reported
     * granted at once. With showRationale and a rationale text, a dialog explains the request
     * first, and its cancel button reports the permissions denied without asking.
     */
    void requestPermissions(FragmentActivity activity, String rationale, boolean showRationale, String... permissions);

    void requestPermissions(Fragment fragment, String rationale, boolean showRationale, String... permissions);

    /**
     * Opens this app's page of the system settings, where a permission denied forever is granted.
     */
    void startAppSettings(Fragment fragment);

    void startAppSettings(FragmentActivity activity);

    void setPermissionDialogClickListener(PermissionDialogClickListener listener);

    PermissionServiceObserver getObserver();
}
