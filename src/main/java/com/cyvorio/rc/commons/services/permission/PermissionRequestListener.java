package com.cyvorio.rc.commons.services.permission;

/**
 * Told, per permission, how a request through the PermissionService ended.
 */
public interface PermissionRequestListener {

    void onPermissionGranted(String permission);

    void onPermissionDenied(String permission);

    /**
     * The permission was refused with "don't ask again": only the app settings can grant it now.
     * A listener that does not tell the two apart gets {@link #onPermissionDenied}.
     */
    default void onPermissionDeniedForever(String permission) {
        onPermissionDenied(permission);
    }

    /** The request was given up before it was asked (its rationale dialog cancelled). */
    default void onPermissionCanceled(String permission) {
    }
}
