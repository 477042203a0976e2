package com.cyvorio.rc.commons.video;

import android.text.TextUtils;

import com.danikula.videocache.HttpProxyCacheServer;
import com.solsabex.framework.utils.BaseApp;

/**
 *   视屏缓存类
 */
public class VideoCacheUtil {
    private static HttpProxyCacheServer proxyServer;

    /**
     * Lazily creates one proxy server on the application context and reuses it afterwards.
     */
    public static HttpProxyCacheServer getProxyServer() {
        HttpProxyCacheServer proxyServer = VideoCacheUtil.proxyServer;
        if (proxyServer == null) {
            proxyServer = new HttpProxyCacheServer(BaseApp.getAppContext());
        }
        VideoCacheUtil.proxyServer = proxyServer;
        return proxyServer;
    }


    public static String getProxyUrl(String videoUrl) {
        HttpProxyCacheServer proxyServer = getProxyServer();
        if (proxyServer != null) {
            return proxyServer.getProxyUrl(videoUrl);
        } else {
            return null;
        }
    }

    public static boolean isCached(String videoUrl) {
        String proxyUrl = getProxyUrl(videoUrl);
        return !TextUtils.isEmpty(proxyUrl) && proxyUrl.contains("file://");
    }

}
