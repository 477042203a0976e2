/*
 * Downloads a URL into a local file over plain HTTP or HTTPS and returns that File. For HTTPS it
 * first installs a process-wide TLS socket factory via initSslContext, then attaches
 * STRICT_HOSTNAME_VERIFIER, which defers to the platform's default verifier. Nothing is thrown to
 * callers, so the returned File, possibly null, is the only result they see.
 */
package cn.cyvorio.androidaiclass.utils;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;

public class DownloadUtil {
    public static final String TAG = DownloadUtil.class.getSimpleName();
    /**
     * When saveExactPath is true, path is the whole target file; when false, the URL's path part
     * is appended to it. The I/O blocks, so Android will not allow this to run on the main thread.
     */
    public static File downloadFile(final String url, final String path, boolean saveExactPath) {
        Log.d(TAG, "download start");
        File file = null;
        HttpURLConnection conn = null;
        InputStream is = null;
        OutputStream os = null;
        try {
            URL temp_url = new URL(url);
            if (temp_url.getProtocol().toUpperCase().equals("HTTPS")) {
                // https链接时配置SSL与主机名校验
                initSslContext();
                HttpsURLConnection https = (HttpsURLConnection) temp_url
                        .openConnection();
                https.setHostnameVerifier(STRICT_HOSTNAME_VERIFIER);
                conn = https;

            } else {
                conn = (HttpURLConnection) temp_url.openConnection();
            }
            // 30,000 ms limits both the connect phase and each read.
            conn.setConnectTimeout(1000*30);
            conn.setReadTimeout(1000*30);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestProperty("Charset","UTF-8");
            conn.connect(); //连接
            String downloadPath = path;
            if (!saveExactPath) {
                // getFile includes the leading slash and any query string. For example, path
                // "/sdcard" with a URL whose path is /apps/a.apk gives /sdcard/apps/a.apk.
                downloadPath += conn.getURL().getFile();
            }
            is = new BufferedInputStream(conn.getInputStream());//启用缓冲
            Log.d(TAG, "download path:" + downloadPath);
            file = new File(downloadPath);
            // Makes sure the parent is a directory: a plain file in its place is deleted first,
            // then the directory chain is created. The mkdirs results are not checked.
            File parent = file.getParentFile();
            if (parent.exists()) {
                if (!parent.isDirectory()) {
                    parent.delete();
                    parent.mkdirs();
                }
            } else {
                parent.mkdirs();
            }
            // A target that already exists is returned as it is, and the response body is never
            // read.
            if (!file.exists()) {
                file.createNewFile();
                os = new FileOutputStream(file);
                byte[] buf = new byte[1024];
                int length = 0;
                // Copies in 1 KB chunks until read returns -1 at the end of the stream.
                while ((length = is.read(buf)) != -1) {
                    os.write(buf,0,length);
                }
                is.close();
                os.close();
                Log.d(TAG, "download sucess:" + downloadPath);

            }
        } catch (MalformedURLException e) {
            Log.d(TAG, "bbb => " + e.getMessage());
        } catch (IOException e) {
            Log.d(TAG, "aaa =>  IOException on DownloadUtil.173行");
            // os is set only after the target was created and opened, so this branch removes the
            // file only when the failure happened during the copy.
            if (os != null) {
                closeQuietly(os);
                file.delete();
                file = null;
            }
        } finally {
            closeQuietly(is);
            closeQuietly(os);
            if (conn != null) {
                conn.disconnect();
            }
            // 任何异常都不抛出;写入中断时删除不完整的文件并返回null
            return file;
        }
    }
    /**
     * Ignores null and any IOException from close, so the finally block can call it on streams
     * that were already closed or never opened.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }
    public static void initSslContext() {
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            // 使用系统默认的信任管理器校验服务器证书
            sc.init(null, null, new SecureRandom());
            // This replaces the default factory for every HttpsURLConnection created later in the
            // process, not only this download. A failure here is only printed.
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Looks up the default verifier on each call and defers to it, so hostname checks follow the
     * platform's standard rules.
     */
    public static final HostnameVerifier STRICT_HOSTNAME_VERIFIER = new HostnameVerifier() {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    };
}
