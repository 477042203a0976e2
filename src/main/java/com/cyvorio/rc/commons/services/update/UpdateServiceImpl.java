/*
 * Implements the app version check and the download, check and unpack flow for zipped resources.
 * checkUpdate queues check on the network IO service; check stores the force flag that
 * fetchVersion puts into the check URL, then runs the inherited checkVersion. startUpdate and
 * download both run sync on the caller's thread, differing only in where the zip lies and whether
 * progress is reported, and both hand the status sync returns to the update observer. sync skips
 * the work when the stored version already matches; otherwise it downloads, checks the MD5,
 * unpacks with a path check and then records the version.
 */
package com.cyvorio.rc.commons.services.update;

import android.text.TextUtils;

import com.cyvorio.base.online.Version;
import com.cyvorio.base.service.upgrade.CheckVersionListener;
import com.cyvorio.base.service.upgrade.UpgradeServiceImpl;
import com.cyvorio.rc.commons.xutils.CommonOnlineServices;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.service.action.IOHandlerService;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.HttpHelper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class UpdateServiceImpl extends UpgradeServiceImpl<Version> implements UpdateService {

    /**
     * The one observer getUpdateObserver hands out; both update methods notify it with reason 0.
     */
    private final UpdateObserver updateObserver = new UpdateObserver();

    /**
     * Written only by check and read by fetchVersion; it keeps its value until the next check sets
     * it again.
     */
    private boolean force;

    @Override
    public Version fetchVersion() {
        return new DataAcquirer<Version>().get(CommonOnlineServices.getCheckUpdateUrl(force), new Version());
    }

    @Override
    public void checkUpdate(boolean manual, CheckVersionListener listener) {
        checkUpdate(manual, false, listener);
    }

    /**
     * The check asks the backend, so it runs on the network thread; its results reach the
     * listeners on the UI thread.
     */
    @Override
    public void checkUpdate(final boolean manual, final boolean force, final CheckVersionListener listener) {
        ((IOHandlerService) BaseApp.getAppContext().getSystemService("srv_io_handler_network")).execute(new Runnable() {
            @Override
            public void run() {
                check(manual, force, listener);
            }
        });
    }

    /**
     * Synchronized so that two queued checks cannot interleave, and force holds this call's value
     * for the whole of checkVersion.
     */
    private synchronized void check(boolean manual, boolean force, CheckVersionListener listener) {
        this.force = force;
        checkVersion(manual, listener);
    }

    @Override
    public UpdateObserver getUpdateObserver() {
        return updateObserver;
    }

    @Override
    public int startUpdate(String tempDir, String targetDir, String url, String md5, String localVersionKey,
                           String remoteVersionKey, String remoteVersion, int mode) {
        int status = sync(new File(tempDir, "update.zip"), targetDir, url, md5, localVersionKey, remoteVersionKey, remoteVersion, null);
        updateObserver.notifyUpdateStatusChanged(status, 0);
        return status;
    }

    @Override
    public int download(String targetDir, String zipPath, String url, String md5, String localVersionKey,
                        String remoteVersionKey, String remoteVersion, int mode, HttpHelper.ProgressListener listener) {
        int status = sync(new File(zipPath), targetDir, url, md5, localVersionKey, remoteVersionKey, remoteVersion, listener);
        updateObserver.notifyUpdateStatusChanged(status, 0);
        return status;
    }

    private int sync(File zip, String targetDir, String url, String md5, String localVersionKey,
                     String remoteVersionKey, String remoteVersion, HttpHelper.ProgressListener listener) {
        File target = new File(targetDir);
        // Both must hold: a missing target directory forces a new download even when the stored
        // version matches, and a null remoteVersion never counts as current.
        if (target.isDirectory() && remoteVersion != null
                && remoteVersion.equals(AppPreferences.getStringValue(localVersionKey))) {
            return STATUS_CURRENT;
        }
        // Tested after the version check, so an up-to-date resource with no URL still reports
        // STATUS_CURRENT.
        if (TextUtils.isEmpty(url)) {
            return STATUS_FAILED;
        }
        try {
            zip.getParentFile().mkdirs();
            download(url, zip, listener);
            // An empty md5 skips the check; case is ignored because md5Of returns lowercase hex.
            if (!TextUtils.isEmpty(md5) && !md5.equalsIgnoreCase(md5Of(zip))) {
                return STATUS_FAILED;
            }
            unzip(zip, target);
            // The version is stored only after the unpack succeeds, so any failure leaves the old
            // value and the next call tries again.
            AppPreferences.setStringValue(localVersionKey, remoteVersion);
            if (!TextUtils.isEmpty(remoteVersionKey)) {
                AppPreferences.setStringValue(remoteVersionKey, remoteVersion);
            }
            return STATUS_UPDATED;
        } catch (Exception e) {
            e.printStackTrace();
            return STATUS_FAILED;
        } finally {
            // Runs for every return inside the try, including an MD5 mismatch, so no zip is left
            // behind; the two early returns above never create it.
            zip.delete();
        }
    }

    private static void download(String url, File file, HttpHelper.ProgressListener listener) throws IOException {
        URLConnection connection = new URL(url).openConnection();
        // URLConnection gives -1 when the server sends no length, so the listener may see a total
        // of -1.
        long total = connection.getContentLength();
        try (InputStream in = new BufferedInputStream(connection.getInputStream());
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            long completed = 0;
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                completed += read;
                if (listener != null) {
                    // Reports the running byte count after each chunk of up to 8192 bytes.
                    listener.onProgress(completed, total);
                }
            }
        }
    }

    static String md5Of(File file) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
        }
        // The signum 1 keeps the digest positive and %032x pads it with zeros, so a digest
        // starting with byte 0x00 still gives 32 hex digits.
        return String.format("%032x", new BigInteger(1, digest.digest()));
    }

    static void unzip(File zip, File target) throws IOException {
        String targetPath = target.getCanonicalPath();
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File out = new File(target, entry.getName());
                String outPath = out.getCanonicalPath();
                // Appending the separator matters: with target /data/t, the entry "../t2/x"
                // resolves to /data/t2/x, which starts with "/data/t" but not "/data/t/", so it is
                // rejected, and sync turns the IOException into STATUS_FAILED.
                if (!outPath.equals(targetPath) && !outPath.startsWith(targetPath + File.separator)) {
                    throw new IOException("Zip entry outside target directory: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                } else {
                    // Zips may list a file without its directory entries, so its folders are made
                    // here.
                    out.getParentFile().mkdirs();
                    try (OutputStream os = new FileOutputStream(out)) {
                        // ZipInputStream reads only up to the end of the current entry, and the
                        // stream stays open for the next getNextEntry.
                        copy(in, os);
                    }
                }
            }
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    @Override
    public void releaseAll() {
    }
}
