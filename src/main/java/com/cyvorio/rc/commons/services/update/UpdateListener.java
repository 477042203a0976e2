package com.cyvorio.rc.commons.services.update;

public interface UpdateListener {

    /**
     * @param status   {@link UpdateService#STATUS_UPDATED}, {@link UpdateService#STATUS_FAILED} or
     *                 {@link UpdateService#STATUS_CURRENT}
     * @param reason   0, or why the update did not start
     * @param listener this listener, so that it may remove itself
     */
    void onUpdateStatusChanged(int status, int reason, UpdateListener listener);
}
