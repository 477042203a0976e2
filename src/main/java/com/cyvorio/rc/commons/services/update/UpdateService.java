package com.cyvorio.rc.commons.services.update;

import com.cyvorio.base.service.upgrade.CheckVersionListener;
import com.cyvorio.base.service.upgrade.UpgradeService;
import com.solsabex.framework.utils.HttpHelper;

/**
 * Updates of the app and of downloaded resources (service "com.cyvorio.wb_update").
 */
public interface UpdateService extends UpgradeService {

    /** The resource was downloaded and unpacked. */
    int STATUS_UPDATED = 1;
    /** The download, its check or the unpacking failed. */
    int STATUS_FAILED = 2;
    /** The resource was already at the wanted version. */
    int STATUS_CURRENT = 3;

    /**
     * Checks for a newer app version; the listener, when given, and the observer are told.
     */
    void checkUpdate(boolean manual, CheckVersionListener listener);

    /**
     * The same check, asking the backend to force the update when {@code force} holds.
     */
    void checkUpdate(boolean manual, boolean force, CheckVersionListener listener);

    /**
     * Brings a zipped resource to a version: downloads it to {@code tempDir}, checks its MD5 when
     * one is given, unpacks it into {@code targetDir} and keeps the version under
     * {@code localVersionKey}. Runs on the calling thread; the update observer is told the result.
     *
     * @return one of the STATUS values
     */
    int startUpdate(String tempDir, String targetDir, String url, String md5, String localVersionKey,
                    String remoteVersionKey, String remoteVersion, int mode);

    /**
     * The same for a resource of a screen (a map, a book): kept in {@code zipPath} while it
     * downloads, unpacked into {@code targetDir}, the listener, when given, told how many bytes of
     * how many came.
     *
     * @return one of the STATUS values
     */
    int download(String targetDir, String zipPath, String url, String md5, String localVersionKey,
                 String remoteVersionKey, String remoteVersion, int mode, HttpHelper.ProgressListener listener);

    UpdateObserver getUpdateObserver();
}
