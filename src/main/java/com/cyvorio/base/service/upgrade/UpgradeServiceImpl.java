/*
 * Checks a fetched Version against the installed app's version code, stores the outcome under the
 * "version_ifs" preference, and reports it to an optional per-call listener and then the shared
 * observer. checkVersion calls fetchVersion on the caller's thread, and only the notifications are
 * posted to the UI thread.
 */
package com.cyvorio.base.service.upgrade;

import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.UiThreadHandler;
import com.solsabex.framework.utils.VersionUtils;
import com.cyvorio.base.online.Version;

public abstract class UpgradeServiceImpl <T extends Version> implements UpgradeService {

    /**
     * Set only when the fetched version is newer than the installed one, through an unchecked cast
     * to T.
     */
    private T lastVersion;

    private UpgradeServiceObserver observer = new UpgradeServiceObserver();

    boolean checking = false;

    public UpgradeServiceObserver getObserver() {
        return observer;
    }

    /**
     * The manual flag is passed unchanged to every callback, so receivers can tell user-triggered
     * checks from automatic ones.
     */
    protected final void checkVersion(boolean manual, CheckVersionListener listener){
        Version version = fetchVersion();
        if (version.isAvailable()) {

            // Example: installed code 40 and minCode 42 take the update branch and store the
            // version string; installed code 42 reports code 1 and clears the stored value.
            int minCode = version.getVersionCode();
            // a negative version code means there is no usable update
            if (minCode < 0) {
                AppPreferences.setStringValue("version_ifs", "");
                notifyCode(manual, 2, listener);
            } else if (VersionUtils.getVersionCode(BaseApp.getAppContext()) < minCode) {
                AppPreferences.setStringValue("version_ifs", version.toString());
                lastVersion = (T) version;
                notifyVersion(manual, version, listener);
            } else {
                AppPreferences.setStringValue("version_ifs", "");
                notifyCode(manual, 1, listener);
            }
        } else {
            // An unavailable version also reports code 2, but unlike the negative-code branch it
            // leaves "version_ifs" as it was.
            notifyCode(manual, 2, listener);
        }
    }

    private void notifyVersion(final boolean manual, final Version version, final CheckVersionListener listener) {
        // The listener is optional; the observer is always notified, after the listener, on the
        // UI thread.
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onNewVersion(manual, version);
                }
                getObserver().onNewVersion(manual, version);
            }
        });
    }

    /**
     * Same ordering as notifyVersion, but carries a numeric result code instead of a version.
     */
    private void notifyCode(final boolean manual, final int code, final CheckVersionListener listener) {
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onCheckResult(manual, code);
                }
                getObserver().onCheckResult(manual, code);
            }
        });
    }
}
