/*
 * Download task for a single audio URL. When it completes, it renames the temporary file derived
 * from that URL to the final audio path and only then passes completion to the base class. A
 * missing temp file or a failed rename goes to reportError instead.
 */
package com.cyvorio.rc.commons.services.engrole;

import com.solsabex.framework.download.Downloader;
import com.solsabex.framework.download.task.UrlTask;
import com.cyvorio.rc.commons.xutils.FileUtils;

import java.io.File;

public class AudioDownloadTask extends UrlTask {

    private String url;

    private String localPath;

    @Override
    public String a() {
        return url;
    }

    @Override
    public String b() {
        return localPath;
    }

    @Override
    public int f() {
        return super.f();
    }

    @Override
    public int c() {
        return b;
    }

    @Override
    public void b(Downloader downloader) {
        // 下载完成后将临时文件重命名为正式音频文件
        File file = new File(FileUtils.getAudioTempFilePath(a()));
        // Both paths come from a(), which returns url, so the temp file and the final file are
        // always paired by the same URL.
        if (file.exists()) {
            if (file.renameTo(new File(FileUtils.getAudioFilePath(a())))) {
                super.b(downloader);
            } else {
                reportError();
            }
        } else {
            reportError();
        }
    }

    private void reportError() {
        if (d() != null) {
            d().a(this, 3);
        }
    }


    protected AudioDownloadTask() {
        super(null);
    }
}
