/*
 * Callback telling a listener that a new online config was applied.
 */
package com.cyvorio.rc.commons.services.config;

public interface OnlineConfigChangeListener {

    void onConfigChanged();
}
