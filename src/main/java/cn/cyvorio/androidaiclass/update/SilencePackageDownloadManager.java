package cn.cyvorio.androidaiclass.update;

import android.text.TextUtils;

import com.solsabex.framework.service.action.IOHandlerService;
import com.solsabex.framework.utils.BaseApp;
import com.cyvorio.base.online.Version;
import com.cyvorio.base.service.upgrade.CheckVersionListener;
import com.cyvorio.rc.commons.services.update.UpdateService;
import com.cyvorio.rc.commons.xutils.FileUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.net.URL;

/**
 * Downloads, without asking, the package of a newer app version that an update check announces
 * (its "url"), into the app's files as update/&lt;versionCode&gt;.apk, so that the update can be
 * installed at once when the user agrees to it.
 */
public class SilencePackageDownloadManager {

    private static boolean started;

    /**
     * Joins the manager to the update service's checks; later calls do nothing.
     */
    public static synchronized void init() {
        if (started) {
            return;
        }
        started = true;
        UpdateService updateService = (UpdateService) BaseApp.getAppContext().getSystemService("com.cyvorio.wb_update");
        updateService.getObserver().addCheckVersionListener(new CheckVersionListener() {
            @Override
            public void onNewVersion(boolean manual, Version version) {
                download(version);
            }

            @Override
            public void onCheckResult(boolean manual, int code) {
            }
        });
    }

    private static void download(final Version version) {
        final String url;
        try {
            url = new JSONObject(version.toString()).optString("url");
        } catch (JSONException e) {
            return;
        }
        final File file = new File(BaseApp.getAppContext().getFilesDir(), "update/" + version.getVersionCode() + ".apk");
        if (TextUtils.isEmpty(url) || file.exists()) {
            return;
        }
        IOHandlerService ioHandler = (IOHandlerService) BaseApp.getAppContext().getSystemService("srv_io_handler_network");
        ioHandler.execute(() -> {
            File part = new File(file.getPath() + ".part");
            try {
                FileUtils.copyToFile(new URL(url).openStream(), part);
                part.renameTo(file);
            } catch (Exception e) {
                part.delete();
            }
        });
    }
}
