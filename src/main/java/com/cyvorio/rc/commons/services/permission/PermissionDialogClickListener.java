package com.cyvorio.rc.commons.services.permission;

/**
 * Told which button of the rationale dialog was pressed, with the permissions it asked for.
 */
public interface PermissionDialogClickListener {

    void onPositiveClick(String... permissions);

    void onNegativeClick(String... permissions);
}
