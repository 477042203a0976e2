/*
 * Holds the permission listeners, without null or duplicate entries, and tells each of them the
 * outcome for one permission at a time. Each notify calls the first name of its outcome on the
 * listener, and the listener's default methods pass it on to whichever name the listener
 * overrides. The notify methods are package-private, so only code in this package, such as the
 * service implementation, can send results.
 */
package com.cyvorio.rc.commons.services.permission;

import java.util.ArrayList;
import java.util.List;

public class PermissionServiceObserver {

    private final List<PermissionRequestListener> listeners = new ArrayList<>();

    public void addListener(PermissionRequestListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(PermissionRequestListener listener) {
        listeners.remove(listener);
    }

    // Copies, so that a listener may remove itself while being told.
    void notifyGranted(String permission) {
        for (PermissionRequestListener listener : new ArrayList<>(listeners)) {
            listener.onPermissionGranted(permission);
        }
    }

    void notifyDenied(String permission) {
        for (PermissionRequestListener listener : new ArrayList<>(listeners)) {
            listener.onPermissionDenied(permission);
        }
    }

    void notifyDeniedForever(String permission) {
        for (PermissionRequestListener listener : new ArrayList<>(listeners)) {
            listener.onPermissionDeniedForever(permission);
        }
    }
}
