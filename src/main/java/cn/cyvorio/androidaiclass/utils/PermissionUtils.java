/*
 * Holds one fragment and one PermissionService in static fields and routes camera and storage
 * permission checks and requests through that service with that fragment. init must run before any
 * other method; until then both fields are null and every call throws NullPointerException. A
 * later init replaces both fields, so all calls use the last fragment given.
 */
package cn.cyvorio.androidaiclass.utils;

import android.Manifest;

import androidx.fragment.app.Fragment;

import com.cyvorio.rc.commons.services.permission.PermissionService;

public class PermissionUtils {
    private static PermissionService permissionService;

    private static Fragment fragment;

    public static void init(Fragment fragment, PermissionService permissionService) {
        PermissionUtils.permissionService = permissionService;
        PermissionUtils.fragment = fragment;
    }

    public static boolean hasCameraPermission() {
        return permissionService.hasPermission(fragment, Manifest.permission.CAMERA);
    }

    public static boolean hasStoragePermission() {
        return permissionService.hasPermission(fragment, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static void requestCameraPermission(String rational) {
        permissionService.requestPermissions(fragment, rational, true, Manifest.permission.CAMERA);
    }

    public static void requestStoragePermission(String rational) {
        permissionService.requestPermissions(fragment, rational, true, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }
}
