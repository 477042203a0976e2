package com.cyvorio.rc.commons.services.permission;

/**
 * Told, per permission, how a request through the PermissionService ended. Listeners name the
 * three outcomes in several ways; the observer tells the first name of each, which hands on down
 * the others, so that a listener gets the one it overrides.
 */
public interface PermissionRequestListener {

    default void onPermissionGranted(String permission) {
        onGranted(permission);
    }

    default void onGranted(String permission) {
        onPermissionResult(permission);
    }

    default void onPermissionResult(String permission) {
    }

    default void onPermissionDenied(String permission) {
        onDenied(permission);
    }

    default void onDenied(String permission) {
        onPermissionRequest(permission);
    }

    default void onPermissionRequest(String permission) {
    }

    /**
     * The permission was refused with "don't ask again": only the app settings can grant it now.
     * A listener that does not tell the two apart gets {@link #onPermissionDenied}.
     */
    default void onPermissionDeniedForever(String permission) {
        onDeniedForever(permission);
    }

    default void onDeniedForever(String permission) {
        onForeverDenied(permission);
    }

    default void onForeverDenied(String permission) {
        onNeverAskAgain(permission);
    }

    default void onNeverAskAgain(String permission) {
        onPermissionNeverAsk(permission);
    }

    default void onPermissionNeverAsk(String permission) {
        onPermissionNeverAskAgain(permission);
    }

    default void onPermissionNeverAskAgain(String permission) {
        onForbidden(permission);
    }

    default void onForbidden(String permission) {
        onCancelled(permission);
    }

    default void onCancelled(String permission) {
        onPermissionCancel(permission);
    }

    default void onPermissionCancel(String permission) {
        onPermissionCanceled(permission);
    }

    default void onPermissionCanceled(String permission) {
        onPermissionIgnored(permission);
    }

    default void onPermissionIgnored(String permission) {
        onPermissionRationale(permission);
    }

    default void onPermissionRationale(String permission) {
        onShowRationale(permission);
    }

    default void onShowRationale(String permission) {
        onRequestPermission(permission);
    }

    default void onRequestPermission(String permission) {
        onPermissionDenied(permission);
    }
}
