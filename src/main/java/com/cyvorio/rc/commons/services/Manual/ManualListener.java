/*
 * Callback for a change in the manual count and its maximum.
 */
package com.cyvorio.rc.commons.services.Manual;

public interface ManualListener {

    void onManualChanged(int count, int maxManualCount);
}
